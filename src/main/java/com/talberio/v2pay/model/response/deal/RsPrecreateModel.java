package com.talberio.v2pay.model.response.deal;

/**
 * QR order reply: the order's trade number and the address of its QR code image.
 */
public class RsPrecreateModel {

    private String trade_no;
    /**
     * The field names are the reply keys. Renaming a field leaves it null.
     */
    private String pic_url;

    public String getTrade_no() {
        return trade_no;
    }

    public String getPic_url() {
        return pic_url;
    }
}
