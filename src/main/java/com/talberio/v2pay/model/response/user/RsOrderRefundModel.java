package com.talberio.v2pay.model.response.user;

/**
 * Reply of a cancel or refund: the order's new status and the amount refunded on it so far.
 */
public class RsOrderRefundModel {

    private String order_id;
    private String deal_status;
    /**
     * The total refunded on the order, not only this refund's amount.
     */
    private String refund_money;
}
