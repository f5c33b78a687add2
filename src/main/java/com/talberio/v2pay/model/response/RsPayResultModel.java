package com.talberio.v2pay.model.response;

/**
 * Data of a pay reply with status 202: the order that still waits for the customer.
 */
public class RsPayResultModel {

    /**
     * The field name is the reply key. Renaming the field leaves it null.
     */
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
