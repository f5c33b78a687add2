/*
 * Shows saved login accounts in a list, one row per TbLoginAccount, reusing row views through a
 * ViewHolder that ButterKnife fills from the row layout. The account flagged as last logged in is
 * drawn in the selected colour and all others in the normal one. When an IAccountClick callback is
 * set, tapping a name or the delete icon reports that row's position to it.
 */
package com.talberio.v2pay.adapter.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talberio.v2pay.R;
import com.talberio.v2pay.room.entity.TbLoginAccount;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<TbLoginAccount> {

    private int selectedColor;
    private int normalColor;
    private List<TbLoginAccount> accountList;
    private IAccountClick iAccountClick;

    public AccountAdapter(Context context, List<TbLoginAccount> list) {
        // Resource id 0 is passed because getView below inflates its own layout and never uses the
        // base class's one.
        super(context, 0, list);
        selectedColor = context.getColor(R.color.blue);
        normalColor = context.getColor(R.color.gray);
        accountList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_popup_login_account, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TbLoginAccount account = accountList.get(position);
        viewHolder.tvAccount.setText(account.userName);
        // Each bind sets the colour explicitly, so a recycled row never keeps the colour of its
        // previous account.
        viewHolder.tvAccount.setTextColor(account.isLastLogin ? selectedColor : normalColor);

        // With no callback set, rows get no listeners; a recycled row may still hold listeners
        // from an earlier bind.
        if (null != iAccountClick) {
            viewHolder.tvAccount.setOnClickListener(v -> {
                // The lambda captures this call's position, so each rebind replaces the old
                // listener with one for the current row.
                iAccountClick.clickAccount(position);
            });
            viewHolder.ivDelete.setOnClickListener(v -> {
                iAccountClick.clickDelete(position);
            });
        }

        return convertView;
    }

    /**
     * Only rows bound after this call get listeners; rows already on screen pick them up when
     * redrawn.
     */
    public void setAccountClick(IAccountClick iAccountClick) {
        this.iAccountClick = iAccountClick;
    }

    static class ViewHolder {
        ViewHolder(View view) {
            // Fills tvAccount and ivDelete by looking up their ids in the inflated row.
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.tv_content)
        TextView tvAccount;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
    }
}
