/*
 * Drives a cashier screen: a twelve-key grid builds an amount string, an optional fee ratio from
 * shared preferences turns it into the charged amount, and three actions use that amount to start
 * a scanned payment, apply a scanned coupon, or create a code-based order. Each network request is
 * handed mHandler, whose message codes route the reply back into this fragment. The same handler
 * also schedules a status query every five seconds until a final status arrives. Shared state
 * lives in fields: mSbMoney holds the typed text, mMoney the amount sent, mOrderId the order being
 * polled or cancelled, and mCouponId a coupon applied to the next payment.
 */
package com.talberio.v2pay.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BarCodeScanActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.activity.deal.PaySuccessActivity;
import com.talberio.v2pay.activity.deal.PrecreateActivity;
import com.talberio.v2pay.adapter.MainNumberGvAdapter;
import com.talberio.v2pay.model.MainNumberModel;
import com.talberio.v2pay.model.RsCouponModel;
import com.talberio.v2pay.model.response.RsPayResultModel;
import com.talberio.v2pay.model.response.deal.RsPayModel;
import com.talberio.v2pay.model.response.deal.RsPrecreateModel;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.model.response.user.RsOrderDetailModel;
import com.talberio.v2pay.request.deal.CancelPayRequest;
import com.talberio.v2pay.request.deal.CouponRequest;
import com.talberio.v2pay.request.deal.PayRequest;
import com.talberio.v2pay.request.deal.PreCreateRequest;
import com.talberio.v2pay.request.user.OrderDetailRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HallFragment extends BasicFragment {
    /**
     * These values fill mPayType and mPrecreateType and are sent as the "type" parameter by
     * requestPay and requestPrecreate, so their numbers reach the request as they are.
     */
    private static final int PAY_TYPE_ALIPAY = 0;
    private static final int PAY_TYPE_WEPAY = 1;
    private static final int PAY_TYPE_COUPON = 2;
    private Unbinder mUnbinder;
    /**
     * Set by the SoundPool load listener; until it is true both play methods return without
     * playing.
     */
    private boolean isSoundLoaded = false;
    /**
     * Read once at construction through the application context; operateAction reads
     * transaction_fee_ratio from it on every key press.
     */
    private SharedPreferences sp = ActionUtil.getSharedPreferences(App.getApplication());

    TextView mTvOriginalMoney;
    TextView mTvMoney;
    TextView mTvMoneyDesc;
    GridView mGvMainNumber;
    ImageView mIvMainAlipay;
    ImageView mIvMainCoupon;
    ImageView mIvMainPrecreate;
    /**
     * Typed amount as shown on the keypad, starting at "0" with at most two decimals; mMoney is
     * kept separately because it may include the fee or a coupon price.
     */
    private StringBuilder mSbMoney;
    /**
     * mMoney is the amount every request sends; mOrderId is filled only from a pay reply and used
     * for polling and cancelling; mCouponId is set by a coupon reply and cleared on any key press.
     */
    private String mMoney, mOrderId, mCouponId;
    /**
     * The pay dialog is created per payment in showPayProgressDialog; the cancel dialog exists
     * only after the cancel button is pressed with a known order id, and cases 402 and 403 close
     * it.
     */
    private ProgressDialog mPayProgressDialog, mCancelPayProgressDialog;
    /**
     * mPayType is set by clickAlipay or clickCoupon before the scanner opens and is switched on in
     * pay; mPrecreateType is set by the choice dialog.
     */
    private int mPayType, mPrecreateType;
    private SoundPool mSoundPool;
    /**
     * Key 1 holds the success sample id and key 2 the failure sample id returned by
     * SoundPool.load.
     */
    private HashMap<Integer, Integer> mSoundMap;
    /**
     * Parallel to NUMBER_PIC_ARRAY: grid position i shows picture i and sends text i to
     * operateAction, in keypad order 7 8 9 / 4 5 6 / 1 2 3 / . 0 -, where "-" means delete.
     */
    private static final String[] NUMBER_TEXT_ARRAY = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", "-"};
    private static final int[] NUMBER_PIC_ARRAY = {R.drawable.main_number_7, R.drawable.main_number_8, R.drawable.main_number_9
            , R.drawable.main_number_4, R.drawable.main_number_5, R.drawable.main_number_6
            , R.drawable.main_number_1, R.drawable.main_number_2, R.drawable.main_number_3
            , R.drawable.main_number_10, R.drawable.main_number_0, R.drawable.main_number_11};
    private MainNumberGvAdapter mMainNumberGvAdapter;
    private List<MainNumberModel> mMainNumberModelList;

    /**
     * Kept so requestCancelPay can stop an in-flight status query; set to null once polling ends
     * with a final status or an error.
     */
    private OrderDetailRequest mOrderDetailRequest;
    private boolean isPaying;

    /**
     * Every request in this class is given this handler, and it also carries the delayed
     * SEARCH_PAY_RESULT poll messages.
     */
    private MyHandler mHandler = new MyHandler(this);

    private static final int SEARCH_PAY_RESULT = 0;

    /**
     * Static nested handler that gets the fragment as a parameter from its base class rather than
     * through an outer-class reference; each case handles one reply code or the poll message.
     */
    private static class MyHandler extends WeakReferenceHandler<HallFragment> {
        public MyHandler(HallFragment reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(HallFragment reference, Message msg) {
            switch (msg.what) {
                case SEARCH_PAY_RESULT:
                    // Arrives five seconds after an order status of "4" and repeats the status
                    // query for the same mOrderId.
                    reference.requestPayResult();
                    break;
                case 400:
                    // Direct success from the pay request; paySuccess resets the amounts before
                    // the sound plays.
                    paySuccess(reference, (RsPayModel) msg.obj);
                    reference.playSuccessSound();
                    break;
                case 401:
                    // 202: payment not finished yet, poll the order result
                    if (msg.arg1 == 202) {
                        // Parses the order id from the raw reply so the poll and a later cancel
                        // both address this order.
                        String result = (String) msg.obj;
                        reference.mOrderId = ActionUtil.getGsonInstance()
                                .fromJson(result, RsPayResultModel.class).getOrder_id();
                        reference.requestPayResult();
                        // The pay dialog stays open with a new message while polling runs.
                        reference.mPayProgressDialog.setMessage(reference.getString(R.string.o2o_tips));
                        break;
                    }
                    // Any other code in this case ends the payment: failure sound, the reply text
                    // as a toast, and the pay dialog closes.
                    reference.playFailSound();
                    ViewUtil.showLongTimeTipsToast((String) msg.obj);
                    reference.cancelPayProgressDialog();
                    break;
                case 202:
                    // Status reply from the poll. For "0" an RsPayModel is filled from the order
                    // detail so the same paySuccess path runs as for a direct success.
                    RsOrderDetailModel rsOrderDetailModel = (RsOrderDetailModel) msg.obj;
                    String status = rsOrderDetailModel.getDeal_status();
                    if (status.equals("0")) {
                        RsPayModel rsPayModel = new RsPayModel();
                        rsPayModel.setAlipay_trans_id(rsOrderDetailModel.getAlipay_trans_id());
                        rsPayModel.setAlipay_account(rsOrderDetailModel.getAlipay_account());
                        rsPayModel.setCurrency(rsOrderDetailModel.getCurrency());
                        rsPayModel.setDeal_money(rsOrderDetailModel.getDeal_money());
                        rsPayModel.setDeal_time(rsOrderDetailModel.getDeal_time());
                        rsPayModel.setExchange_rate(rsOrderDetailModel.getExchange_rate());
                        rsPayModel.setOrder_id(rsOrderDetailModel.getOrder_id());
                        rsPayModel.setDeal_org_time(rsOrderDetailModel.getDeal_org_time());
                        rsPayModel.setAmount_eur(rsOrderDetailModel.getAmount_eur());
                        paySuccess(reference, rsPayModel);
                        reference.playSuccessSound();
                    } else if (status.equals("4")) {
                        // Status "4" keeps the pay dialog open and queues another poll; mOrderId
                        // is unchanged.
                        sendEmptyMessageDelayed(SEARCH_PAY_RESULT, 5000);
                    } else {
                        reference.playFailSound();
                        ViewUtil.showLongTimeTipsToast(ActionUtil.getOrderStatusDesc(status));
                    }

                    // Every status other than "4" is final, so the dialog and the request
                    // reference are cleared here once for the success and failure branches.
                    if (!status.equals("4")) {
                        reference.cancelPayProgressDialog();
                        reference.mOrderDetailRequest = null;
                    }

                    break;
                case 402:
                    // Cancel succeeded: both dialogs close and any queued poll is dropped so no
                    // later status query runs for this order.
                    reference.cancelPayProgressDialog();
                    reference.mCancelPayProgressDialog.cancel();
                    removeMessages(SEARCH_PAY_RESULT);
                    CustomDialog.Builder builder = new CustomDialog.Builder(reference.mContext);
                    builder.setTitle(reference.getString(R.string.tips))
                            .setWarning()
                            .setMessage(reference.getString(R.string.deal_cancel))
                            .setPositiveButton(reference.getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .beEmphasis();
                    CustomDialog customDialog = builder.create();
                    customDialog.show();
                    break;
                // Cancel failed. Only the cancel dialog closes; the pay dialog stays and the poll
                // that requestCancelPay stopped starts again.
                case 403:
                    reference.mCancelPayProgressDialog.cancel();
                    ViewUtil.showLongTimeTipsToast((String) msg.obj);
                    reference.requestPayResult();
                    break;
                case 203:
                    // Error reply from the status query: polling stops and the request reference
                    // is cleared, so a later cancel has nothing to stop.
                    reference.playFailSound();
                    ViewUtil.showLongTimeTipsToast((String) msg.obj);
                    reference.cancelPayProgressDialog();
                    reference.mOrderDetailRequest = null;
                    break;
                case 406:
                    // Precreate reply: the trade number and picture URL go to PrecreateActivity
                    // with the amount, currency label and chosen type, then both amounts reset to
                    // "0" as after a payment.
                    RsPrecreateModel precreateModel = (RsPrecreateModel) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", precreateModel.getTrade_no());
                    bundle.putString("money", reference.mMoney);
                    bundle.putString("currency", reference.mTvMoneyDesc.getText().toString());
                    bundle.putInt("pay_type", reference.mPrecreateType);
                    bundle.putString("code_pic", precreateModel.getPic_url());
                    ActionUtil.startActivity(reference.getActivity(), PrecreateActivity.class, bundle);
                    reference.mSbMoney.delete(0, reference.mSbMoney.length());
                    reference.mSbMoney.append("0");
                    reference.mMoney = "0";
                    reference.mTvOriginalMoney.setText(reference.mSbMoney.toString());
                    reference.mTvMoney.setText(reference.mSbMoney.toString());
                    break;
                case 407:
                    ViewUtil.showLongTimeTipsToast((String) msg.obj);
                    break;
                case 502:
                    // Coupon reply replaces the charged amount with the coupon price and stores
                    // the coupon id, which requestPay then sends as coupon_trans_id; the
                    // original-amount label keeps the typed figure.
                    RsCouponModel couponModel = (RsCouponModel) msg.obj;
                    reference.mMoney = couponModel.getPrice();
                    reference.mTvMoney.setText(couponModel.getPrice());
                    reference.mCouponId = couponModel.getCoupon_trans_id();
                    break;
                case 503:
                    ViewUtil.showLongTimeTipsToast((String) msg.obj);
                    break;
            }
        }

        /**
         * Marks user info for refresh, opens PaySuccessActivity with order id, amount, currency
         * and pay model, closes the pay dialog and resets the amounts to "0". mMoney goes into the
         * bundle before it is reset, so these steps must keep this order.
         */
        private void paySuccess(HallFragment reference, RsPayModel rsPayModel) {
            App.getApplication().setIsRefreshUserInfo(true);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", rsPayModel.getOrder_id());
            bundle.putString("money", reference.mMoney);
            bundle.putString("currency", reference.mTvMoneyDesc.getText().toString());
            bundle.putInt("type", PaySuccessActivity.PAY_SUCCESS);
            bundle.putInt("pay_way", rsPayModel.getDeal_type());
            bundle.putParcelable("pay_model", rsPayModel);
            ActionUtil.startActivity(reference.getActivity(), PaySuccessActivity.class, bundle);
            reference.cancelPayProgressDialog();
            reference.mSbMoney.delete(0, reference.mSbMoney.length());
            reference.mSbMoney.append("0");
            reference.mMoney = "0";
            reference.mTvOriginalMoney.setText(reference.mSbMoney.toString());
            reference.mTvMoney.setText(reference.mSbMoney.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, container, false);
        // The binding is kept so onDestroyView can release it.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it needs the activity for the
        // permission check, preferences and assets.
        init();
    }

    private void init() {
        // initData creates mSbMoney and mMoney, which the keypad listener set up by setAdapter and
        // the click methods read.
        initPermission();
        initData();
        initSound();
        setAdapter();
        initCurrency();
    }

    private void initPermission() {
        // Asks for the camera with request code 1 only when it is not already granted; the answer
        // goes to the activity's permission callback, not to this fragment.
        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private void initCurrency() {
        // Without a login model the currency label keeps whatever text the layout gave it.
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        if (rsLoginModel != null)
            mTvMoneyDesc.setText(rsLoginModel.getRealCurrency());
    }

    private void initData() {
        mSbMoney = new StringBuilder("0");
        mMoney = "0";

        // A language_setting of 1 selects the alternate icon set; any other value, including the
        // default 0, uses the standard icons.
        int language = ActionUtil.getSharedPreferences(getActivity()).getInt("language_setting", 0);
        if (language == 1) {
            mIvMainAlipay.setImageResource(R.drawable.main_pay_cn_icon);
            mIvMainCoupon.setImageResource(R.drawable.main_coupon_cn_icon);
            mIvMainPrecreate.setImageResource(R.drawable.main_precreate_cn_icon);
        } else {
            mIvMainAlipay.setImageResource(R.drawable.main_pay_icon);
            mIvMainCoupon.setImageResource(R.drawable.main_coupon_icon);
            mIvMainPrecreate.setImageResource(R.drawable.main_precreate_icon);
        }
    }

    private void initSound() {
        // Up to five streams at once on the music stream; the returned sample ids are kept in
        // mSoundMap.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundMap = new HashMap<>();
        // If an asset fails to open, the exception is only printed and the map may lack that key.
        try {
            mSoundMap.put(1, mSoundPool.load(getActivity().getAssets().openFd("sound/pay_succss.mp3"), 1));
            mSoundMap.put(2, mSoundPool.load(getActivity().getAssets().openFd("sound/pay_fail.mp3"), 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The flag turns true on the first completed load of either sample, not only when both are
        // done.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isSoundLoaded = true;
            }
        });
    }

    private void playSuccessSound() {
        if (!isSoundLoaded)
            return;
        // Volume follows the music stream setting: current 6 of maximum 15 gives a ratio of 0.4
        // for both channels.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
        float volumeRatio = currentVolume / audioMaxVolume;
        // Priority 1, no loop, normal playback rate.
        mSoundPool.play(mSoundMap.get(1), volumeRatio, volumeRatio, 1, 0, 1);
    }

    private void playFailSound() {
        if (!isSoundLoaded)
            return;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
        float volumeRatio = currentVolume / audioMaxVolume;
        mSoundPool.play(mSoundMap.get(2), volumeRatio, volumeRatio, 1, 0, 1);
    }

    private void setAdapter() {
        // One model per key from the two parallel arrays, indexed by the text array, so both
        // arrays must keep the same length and order.
        mMainNumberModelList = new ArrayList<>();
        MainNumberModel mainNumberModel;
        for (int i = 0; i < NUMBER_TEXT_ARRAY.length; i++) {
            mainNumberModel = new MainNumberModel();
            mainNumberModel.setDisplayInfo(NUMBER_TEXT_ARRAY[i]);
            mainNumberModel.setPicId(NUMBER_PIC_ARRAY[i]);
            mMainNumberModelList.add(mainNumberModel);
        }
        mMainNumberGvAdapter = new MainNumberGvAdapter(mContext, mMainNumberModelList);
        mGvMainNumber.setAdapter(mMainNumberGvAdapter);
        mGvMainNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the text array directly, so the grid order is the array
                // order.
                operateAction(NUMBER_TEXT_ARRAY[position]);
            }
        });
    }

    /**
     * Applies one key to mSbMoney, then recomputes mMoney and refreshes both labels. Delete never
     * leaves it empty, a lone "0" is replaced by the first digit, only one "." is allowed, and
     * nothing is added after two decimals. Example: "12.3" plus "4": lastIndexOf(".") is 2, not
     * below length-2 = 2, giving "12.34"; a further "5" finds 2 < 3 and is dropped.
     */
    private void operateAction(String number) {
        String moneyTemp = mSbMoney.toString();
        if (number.equals("-")) {//如果输入的是“-”则表示是删除操作
            if (!TextUtils.isEmpty(moneyTemp) && !moneyTemp.equals("0")) {
                // From "5" delete leaves "" which becomes "0"; on "0" delete does nothing.
                mSbMoney.delete(mSbMoney.length() - 1, mSbMoney.length());
                if (mSbMoney.length() == 0)
                    mSbMoney.append("0");
            }
        } else if (number.equals("0")) {//如果输入的是“0”
            // So "0" on "0" never gives "00", while "0" on "0." gives "0.0".
            if (!TextUtils.isEmpty(moneyTemp) && !moneyTemp.equals("0")) {//如果原始字符串不为空且不为“0”
                if (moneyTemp.contains(".") && (moneyTemp.lastIndexOf(".") < (moneyTemp.length() - 2))) {//如果原始字符串中有“.”并且“.”所在位置不是字符串的倒数第一二位，则过滤本次对字符串的操作
                } else {
                    mSbMoney.append(number);//添加新追加的字符到原始字符串中
                }
            }
        } else if (number.equals(".")) {//如果输入的是“.”
            if (moneyTemp.contains(".")) {//如果原始字符串中有“.”，则过滤本次对字符串的操作
            } else {
                mSbMoney.append(number);//添加新追加的字符到原始字符串中
            }
        } else {//输入的不是删除，也不是“.”与"0"也不是。说明输入的时候1-9的数字
            // The check below reads moneyTemp, the text before this deletion, so "0" plus "7"
            // gives "7".
            if (moneyTemp.equals("0")) {
                mSbMoney.delete(mSbMoney.length() - 1, mSbMoney.length());
            }
            if (moneyTemp.contains(".") && (moneyTemp.lastIndexOf(".") < (moneyTemp.length() - 2))) {//如果原始字符串中有“.”并且“.”所在位置不是字符串的倒数第一二位，则过滤本次对字符串的操作
            } else {
                mSbMoney.append(number);//添加新追加的字符到原始字符串中
            }
        }

        // With a nonzero ratio mMoney is the typed amount times (100 + ratio) / 100 to two
        // decimals: typed "100" with ratio "3" gives "103.00", and the original-amount label is
        // shown. The preference is parsed as a float each time.
        if (Float.valueOf(sp.getString("transaction_fee_ratio", "0")) != 0) {
            float chargeRatio = Float.valueOf(sp.getString("transaction_fee_ratio", "0"));
            String typedMoney = mSbMoney.toString();
            String lastChar = typedMoney.substring(typedMoney.length() - 1, typedMoney.length());
            // A trailing "." is padded, so "12." is parsed as "12.00".
            if(lastChar.equals(".")){
                typedMoney = typedMoney+"00";
            }
            double money = Double.valueOf(typedMoney);
            mMoney = formatDouble(money * (100 + chargeRatio) / 100);
            mTvOriginalMoney.setVisibility(View.VISIBLE);
        } else {
            mTvOriginalMoney.setVisibility(View.GONE);
            // Without a fee mMoney is the typed text itself, which may end in "." such as "12.";
            // Float.valueOf in the click methods still parses that.
            mMoney = mSbMoney.toString();
        }

        mTvOriginalMoney.setText(mSbMoney.toString());
        mTvMoney.setText(mMoney);
        // Any edit drops a coupon applied earlier, so a coupon price never carries over to a
        // changed amount.
        mCouponId = null;
    }

    public static String formatDouble(double money) {
        // Locale.US keeps "." as the decimal separator on every device locale, so 103.0 becomes
        // "103.00".
        return String.format(Locale.US, "%.2f", money);
    }

    private void showPayProgressDialog() {
        isPaying = true;
        // Not cancelable, so the dialog closes only through cancelPayProgressDialog or its cancel
        // button.
        mPayProgressDialog = new ProgressDialog(getActivity());
        mPayProgressDialog.setCancelable(false);
        mPayProgressDialog.setMessage(getString(R.string.paying));
        mPayProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_trans), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mOrderId stays empty until a pay reply with an order id arrives, so a press
                // before that only shows a wait notice, since there is no order to cancel yet.
                if (!TextUtils.isEmpty(mOrderId)) {
                    mCancelPayProgressDialog = new ProgressDialog(getActivity());
                    mCancelPayProgressDialog.setCancelable(false);
                    mCancelPayProgressDialog.setMessage(getString(R.string.waiting));
                    mCancelPayProgressDialog.show();
                    requestCancelPay();
                } else {
                    CustomDialog.Builder builder=new CustomDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.tips))
                            .setWarning()
                            .setMessage(getString(R.string.wait_pay))
                            .setPositiveButton(getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .beEmphasis();
                    CustomDialog customDialog=builder.create();
                    customDialog.show();
                }
            }
        });
        mPayProgressDialog.show();
    }

    /**
     * mPayProgressDialog is created only in showPayProgressDialog, so this must run after it.
     */
    private void cancelPayProgressDialog() {
        isPaying = false;
        mPayProgressDialog.cancel();
    }

    private void showSelectPrecreateTypeDialog() {
        View layout = View.inflate(getActivity(), R.layout.dlg_select_precreate_type, null);
        TextView moneyView = layout.findViewById(R.id.tv_precreate_money);
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        // The shown amount is mMoney, including any fee, followed by the login currency.
        moneyView.setText(mMoney + (rsLoginModel != null ? rsLoginModel.getRealCurrency() : ""));
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tips))
                .setContentView(layout)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .beEmphasis();
        CustomDialog selectDialog = builder.create();
        selectDialog.show();
        // Each icon sets the type, sends the request with the mMoney current at tap time and
        // closes the choice dialog.
        layout.findViewById(R.id.iv_precreate_alipay)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mPrecreateType is PAY_TYPE_ALIPAY or PAY_TYPE_WEPAY. It is read both
                        // by the request and by the 406 handler.
                        mPrecreateType = PAY_TYPE_ALIPAY;
                        requestPrecreate();
                        selectDialog.dismiss();
                    }
                });
        layout.findViewById(R.id.iv_precreate_wcpay)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPrecreateType = PAY_TYPE_WEPAY;
                        requestPrecreate();
                        selectDialog.dismiss();
                    }
                });
    }

    private void requestPay(String code) {
        // Cleared so the cancel button cannot address an earlier order before this payment's reply
        // arrives.
        mOrderId = null;
        showPayProgressDialog();
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", String.valueOf(mPayType));
        param.put("currency", rsLoginModel != null ? rsLoginModel.getRealCurrency() : "");
        param.put("money", mMoney);
        param.put("code", code);
        if (!TextUtils.isEmpty(mCouponId))
            param.put("coupon_trans_id", mCouponId);
        // Unlike the coupon and precreate requests, no progress dialog is passed;
        // showPayProgressDialog already opened one with a cancel button.
        new PayRequest(getActivity(), mHandler).request(null, param);
    }

    private void requestPayResult() {
        Map<String, String> param = new HashMap<String, String>();
        // mOrderId is set in the 401 branch before the first call from there.
        param.put("order_id", mOrderId);
        mOrderDetailRequest = new OrderDetailRequest(getActivity(), mHandler);
        mOrderDetailRequest.request(null, param);
    }

    private void requestCoupon(String code) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.waiting));
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        Map<String, String> param = new HashMap<String, String>();
        param.put("currency", rsLoginModel != null ? rsLoginModel.getRealCurrency() : "");
        param.put("money", mMoney);
        param.put("code", code);
        new CouponRequest(getActivity(), mHandler).request(progressDialog, param);
    }

    private void requestCancelPay() {
        // Stops any in-flight status query and queued poll before asking to cancel, so a late
        // status reply cannot close the flow while the cancel is pending; case 403 restarts
        // polling if the cancel fails.
        if (mOrderDetailRequest != null)
            mOrderDetailRequest.cancel();
        mHandler.removeMessages(SEARCH_PAY_RESULT);
        Map<String, String> param = new HashMap<String, String>();
        param.put("order_id", mOrderId);
        new CancelPayRequest(getActivity(), mHandler).request(null, param);
    }

    private void requestPrecreate() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.waiting));
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        Map<String, String> param = new HashMap<String, String>();
        param.put("currency", rsLoginModel != null ? rsLoginModel.getRealCurrency() : "");
        param.put("amount", mMoney);
        // Sent as "0" or "1", from the choice made in the precreate dialog.
        param.put("type", "" + mPrecreateType);
        new PreCreateRequest(getActivity(), mHandler).request(progressDialog, param);
    }

    /**
     * Chooses by mPayType, set by clickAlipay or clickCoupon before the scanner opened; the coupon
     * type looks up a price instead of charging.
     */
    public void pay(String code) {
        switch (mPayType) {
            case PAY_TYPE_ALIPAY:
            case PAY_TYPE_WEPAY:
                requestPay(code);
                break;
            case PAY_TYPE_COUPON:
                requestCoupon(code);
                break;
        }
    }

    public void clickAlipay() {
        // Blocks a zero amount: "0", "0." and "0.00" all parse to 0.
        if (Float.valueOf(mMoney) == 0) {
            ViewUtil.showTipsToast(mContext.getString(R.string.enter_money_tips));
            return;
        }
        mPayType = PAY_TYPE_ALIPAY;
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        String currency = rsLoginModel != null ? rsLoginModel.getRealCurrency() : "";
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // The scanner gets type 0 and a text made of mMoney, a space and the currency, and is
        // started with MainActivity.ACTIVITY_RESULT_PAY as the request code.
        bundle.putString("desc", mMoney + " " + currency);
        ActionUtil.startActivity(getActivity(), BarCodeScanActivity.class, bundle, MainActivity.ACTIVITY_RESULT_PAY);
    }

    public void clickCoupon() {
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        // Coupons are refused whenever the login model has a non-empty sepay_fx_currency, before
        // the amount is checked.
        if (rsLoginModel != null && !TextUtils.isEmpty(rsLoginModel.getSepay_fx_currency())) {
            ViewUtil.showTipsToast(mContext.getString(R.string.no_support_tips));
            return;
        }
        if (Float.valueOf(mMoney) == 0) {
            ViewUtil.showTipsToast(mContext.getString(R.string.enter_money_tips));
            return;
        }
        mPayType = PAY_TYPE_COUPON;
        // Unlike clickAlipay, no bundle with type or description is passed to the scanner.
        ActionUtil.startActivity(getActivity(), BarCodeScanActivity.class, MainActivity.ACTIVITY_RESULT_PAY);
    }

    public void clickPrecreate() {
        if (Float.valueOf(mMoney) == 0) {
            ViewUtil.showTipsToast(mContext.getString(R.string.enter_money_tips));
            return;
        }
        showSelectPrecreateTypeDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view binding; the handler and sound pool stay until onDestroy.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued poll so no status query starts after the fragment is destroyed; the sound
        // pool is released here, so neither play method may run afterwards.
        mHandler.removeMessages(SEARCH_PAY_RESULT);
        mSoundPool.release();
    }
}
