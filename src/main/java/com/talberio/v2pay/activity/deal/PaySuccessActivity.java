/*
 * Shows the result of a payment, refund or cancellation. The intent's type extra picks the tip
 * text, and only a payment also shows the amount with its currency. The reprint button is always
 * hidden, and OK closes the screen.
 */
package com.talberio.v2pay.activity.deal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.view.CommonTitleLayout;

public class PaySuccessActivity extends BasicActivity {

    /*********************************** 常量定义区域 ***********************************/
    public static final int PAY_SUCCESS = 0;
    public static final int REFUND_SUCCESS = 1;
    public static final int CANCEL_SUCCESS = 2;

    /*********************************** UI变量区域 ***********************************/

    CommonTitleLayout mRlTitle;

    TextView mTvPayMoney;

    TextView mTvTips;

    Button mBtPrintAgain;


    /*********************************** 内部变量 ***********************************/

    private int mType;

    /*********************************** Activity生命周期 ***********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /*********************************** 控件事件响应 ***********************************/

    public void clickOK(){
        // Closes only this screen; PrecreateActivity has already finished itself before starting
        // it.
        finish();
    }

    public void clickPrintAgain(){
        Bundle bundle = getIntent().getExtras();
    }

    /*********************************** 自定义函数 ***********************************/

    private void initData(){

        mRlTitle.setTitle(getString(R.string.title_activity_pay_result));

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // A missing type reads as 0, so it is treated as PAY_SUCCESS.
            mType = bundle.getInt("type");
            if(mType == PAY_SUCCESS){
                String payMoney = bundle.getString("money");
                String currency = bundle.getString("currency");
                mType = bundle.getInt("type");

                // Money and currency are joined with a space; for example, "12.50" and "CNY" give
                // "12.50 CNY".
                mTvPayMoney.setText(payMoney + " " + currency);
                mTvPayMoney.setVisibility(View.VISIBLE);
                mTvTips.setText(getString(R.string.pay_success));
            }
            else if(mType == REFUND_SUCCESS){
                mTvTips.setText(getString(R.string.refund_success));
            }
            else if(mType == CANCEL_SUCCESS){
                mTvTips.setText(getString(R.string.cancel_success));
            }
        }

        // 默认不显示再次打印按钮
        mBtPrintAgain.setVisibility(View.GONE);

    }

}
