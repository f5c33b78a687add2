/*
 * Lists the refund records handed over in the "refund_list" extra. setAdapter creates the list and
 * binds RefundAdapter to it; initRefundList then copies the extras into that same list and
 * notifies the adapter, so setAdapter must run first. With no extras or no list, the screen stays
 * empty.
 */
package com.talberio.v2pay.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.adapter.user.RefundAdapter;
import com.talberio.v2pay.model.response.user.RsOrderDetailModel;
import com.talberio.v2pay.view.CommonTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class RefundListActivity extends BasicActivity {
	@BindView(R.id.rl_title)
	CommonTitleLayout mRlTitle;
	@BindView(R.id.lv_refund)
	ListView mLvRefund;
	private List<RsOrderDetailModel.RefundListEntity> mRefundList;
	private RefundAdapter mRefundAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_list);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		setTitle();
		setAdapter();
		initRefundList();
	}

	private void initRefundList() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ArrayList<RsOrderDetailModel.RefundListEntity> refundList = bundle.getParcelableArrayList
					("refund_list");
			if (refundList != null) {
				// The adapter holds this list instance, so the list is cleared and refilled rather
				// than replaced.
				mRefundList.clear();
				mRefundList.addAll(refundList);
			}
		}
		mRefundAdapter.notifyDataSetChanged();
	}

	private void setTitle() {
		mRlTitle.setTitle(getString(R.string.title_activity_refund_list));
	}

	private void setAdapter() {
		mRefundList = new ArrayList<>();
		mRefundAdapter = new RefundAdapter(this, mRefundList);
		mLvRefund.setAdapter(mRefundAdapter);
	}
}
