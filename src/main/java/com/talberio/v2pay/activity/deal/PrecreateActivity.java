/*
 * Shows the QR code image and amount for an order and polls the server until the order is paid.
 * initData displays the intent's values and sends a first status request. The result comes back to
 * MyHandler as message 202 with the order detail or 203 with an error text. Status "0" opens
 * PaySuccessActivity and closes this screen, status "4" schedules another request five seconds
 * later, and any other status ends the polling. onDestroy removes a pending poll so no request is
 * sent after the screen is gone.
 */
package com.talberio.v2pay.activity.deal;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.model.response.deal.RsPayModel;
import com.talberio.v2pay.model.response.user.RsOrderDetailModel;
import com.talberio.v2pay.request.user.OrderDetailRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;

import java.util.HashMap;
import java.util.Map;

public class PrecreateActivity extends BasicActivity {

    /*********************************** 常量定义区域 ***********************************/
    private static final int SEARCH_PAY_RESULT = 0;

    /*********************************** UI变量区域 ***********************************/

    CommonTitleLayout mRlTitle;

    ImageView mIvPrecreateCode;

    TextView mTvPayMoney;

    TextView mTvPayType;

    TextView mTvPayTypeCn;

    /*********************************** 内部变量 ***********************************/

    private MyHandler mHandler = new MyHandler(this);
    private String mOrderId;

    /*********************************** Activity生命周期 ***********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precreate);
        ButterKnife.bind(this);

        initData();

        init();
    }

    /*********************************** 界面初始化 ***********************************/

    private void initData() {

        mRlTitle.setTitle(getString(R.string.title_activity_precreate));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOrderId = bundle.getString("order_id");
            // Money and currency are joined with no space; for example, "12.50" and "CNY" give
            // "12.50CNY".
            mTvPayMoney.setText(bundle.getString("money") + bundle.getString("currency"));

            int payType = bundle.getInt("pay_type");
            // 0 selects the deal_type_alipay strings and 1 the deal_type_wepay strings; any other
            // value leaves both views as laid out.
            if (payType == 0) {
                mTvPayType.setText(getString(R.string.deal_type_alipay));
                mTvPayTypeCn.setText(getString(R.string.deal_type_alipay_cn));
            } else if (payType == 1) {
                mTvPayType.setText(getString(R.string.deal_type_wepay));
                mTvPayTypeCn.setText(getString(R.string.deal_type_wepay_cn));
            }

            String codePic = bundle.getString("code_pic");
            ImageLoader.getInstance().displayImage(codePic, mIvPrecreateCode);

            // Polling starts only when extras are present, since the order id comes from them.
            requestGetOrderStatus();
        }
    }

    private void init() {

    }

    /*********************************** Activity生命周期 ***********************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a re-poll that showOrderDetail has scheduled, so no new status request starts
        // after the screen is destroyed.
        mHandler.removeMessages(SEARCH_PAY_RESULT);
    }

    /*********************************** 服务器请求接口 ***********************************/

    private void requestGetOrderStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", mOrderId);

        OrderDetailRequest detailRequest = new OrderDetailRequest(PrecreateActivity.this, mHandler);
        // mHandler is passed to the request so its result reaches MyHandler.
        detailRequest.request(null, params);
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity arrives as the
     * reference parameter of handleMessage.
     */
    private static class MyHandler extends WeakReferenceHandler<PrecreateActivity> {

        public MyHandler(PrecreateActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(PrecreateActivity reference, Message msg) {
            switch (msg.what) {
                case SEARCH_PAY_RESULT:
                    reference.requestGetOrderStatus();
                    break;
                // 请求成功
                case 202:
                    showOrderDetail(reference, (RsOrderDetailModel) msg.obj);
                    break;
                // 请求失败
                case 203:
                    ViewUtil.showTipsToast((String) msg.obj);
                    break;
            }
        }

        private void showOrderDetail(PrecreateActivity reference, RsOrderDetailModel rsOrderDetailModel) {
            // On status "0" the order's pay details are copied into an RsPayModel, which goes to
            // paySuccessPrint and into the result bundle.
            if (rsOrderDetailModel.getDeal_status().equals("0")) {
                RsPayModel rsPayModel = new RsPayModel();
                rsPayModel.setOrder_id(rsOrderDetailModel.getOrder_id());
                rsPayModel.setAlipay_account(rsOrderDetailModel.getAlipay_account());
                rsPayModel.setAlipay_trans_id(rsOrderDetailModel.getAlipay_trans_id());
                rsPayModel.setDeal_money(rsOrderDetailModel.getDeal_money());
                rsPayModel.setCurrency(rsOrderDetailModel.getCurrency());
                rsPayModel.setDeal_time(rsOrderDetailModel.getDeal_time());
                rsPayModel.setExchange_rate(rsOrderDetailModel.getExchange_rate());
                rsPayModel.setDeal_type(rsOrderDetailModel.getDeal_type());

                paySuccessPrint(reference, rsPayModel);

                Bundle bundle = new Bundle();
                bundle.putString("order_id", rsOrderDetailModel.getOrder_id());
                bundle.putString("money", rsOrderDetailModel.getDeal_money());
                bundle.putString("currency", rsOrderDetailModel.getCurrency());
                // PaySuccessActivity reads money, currency and type to choose its text.
                bundle.putInt("type", PaySuccessActivity.PAY_SUCCESS);
                bundle.putInt("pay_way", rsOrderDetailModel.getDeal_type());
                bundle.putParcelable("pay_model", rsPayModel);
                ActionUtil.startActivity(reference, PaySuccessActivity.class, bundle);

                // Finishing here means Back from the result screen does not return to this QR
                // code.
                reference.finish();
            }
            else if (rsOrderDetailModel.getDeal_status().equals("4")) {
                // Re-polls after 5 s (1000 * 5 ms). Each reply of "4" schedules one more, so
                // polling goes on until another status arrives or the screen is destroyed.
                this.sendEmptyMessageDelayed(SEARCH_PAY_RESULT, 1000 * 5);
            }
        }

        private void paySuccessPrint(PrecreateActivity reference, RsPayModel dealOrderModel) {


        }

    }

}
