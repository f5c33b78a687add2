package com.talberio.v2pay.model;

/**
 * Coupon check reply: the discounted price to charge and the id that the next pay request carries.
 */
public class RsCouponModel {

    /**
     * Kept as the text of the reply and never parsed into a number here.
     */
    private String price;
    private String coupon_trans_id;

    public String getPrice() {
        return price;
    }

    public String getCoupon_trans_id() {
        return coupon_trans_id;
    }
}
