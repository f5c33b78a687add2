/*
 * Fetches orders for the current session and converts each order's deal time before handing the
 * model to a Handler. The token is added to the caller's parameters, which are sent to the
 * "order_list1" function. The reply is parsed into RsOrderListModel, and each entry of its order
 * list has its deal time rewritten in place with ActionUtil.convertDate. The model is then posted
 * with what 200, and failures are posted through sendError with what 201.
 */
package com.talberio.v2pay.request.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsOrderListModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.List;
import java.util.Map;

public class OrderListRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "order_list1";


    public OrderListRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        addToken(params);
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsOrderListModel model = ActionUtil.fromJson(result, RsOrderListModel.class);
                    List<RsOrderListModel.OrderListEntity> listEntity = model.getOrder_list();
                    // A reply with no order list skips conversion and is still posted, so the
                    // handler must accept a null list.
                    if (listEntity != null) {
                        for (RsOrderListModel.OrderListEntity item : listEntity) {
                            // If convertDate throws for any entry, the catch reports the whole
                            // reply as failed.
                            item.setDeal_time(ActionUtil.convertDate(item.getDeal_time()));
                        }
                    }
                    Message.obtain(mHandler, 200, 0, 0, model).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                }
            }

            @Override
            public void onResponseFail(int error_no, String error_msg) {
                sendError(error_no, error_msg);
            }
        });
    }

    private void sendError(int error_no, String error_msg) {
        sendErrorMessage(201, error_no, error_msg);
    }
}
