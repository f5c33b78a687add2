/*
 * Holds a list of orders together with a balance string, and each OrderListEntity carries one
 * order's fields. The DEAL_STATUS constants are Strings, so they are matched against an entity's
 * String deal_status with equals, not with ==.
 */
package com.talberio.v2pay.model.response.user;

import java.util.List;

public class RsOrderListModel {

    /**
     * Each status code is a one-character String from "0" to "5"; a value outside this set has no
     * constant here.
     */
    public static final String DEAL_STATUS_SUCCESS = "0"; //付款成功
    public static final String DEAL_STATUS_FAIL = "1"; //付款失败
    public static final String DEAL_STATUS_CLOSE = "2"; //付款关闭
    public static final String DEAL_STATUS_REFUND = "3"; //已退款
    public static final String DEAL_STATUS_PAY_UNKNOWN = "4"; //付款结果未知
    public static final String DEAL_STATUS_PAY_CANCELLED = "5"; //付款撤消

    /**
     * Null until set, and the getter returns this same list, so callers can change the model
     * through it.
     */
    private List<OrderListEntity> order_list;

    /**
     * Kept as a String, so it must be parsed before any arithmetic.
     */
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setOrder_list(List<OrderListEntity> order_list) {
        this.order_list = order_list;
    }

    public List<OrderListEntity> getOrder_list() {
        return order_list;
    }

    public static class OrderListEntity {

        private String order_id;
        /**
         * A primitive int, so an entity whose type was never set reads as 0.
         */
        private int deal_type;
        /**
         * The amount is a String, and its currency is held separately in the currency field.
         */
        private String deal_money;
        private String currency;
        /**
         * 0交易成功、1交易失败、2交易关闭、3交易退款 、4交易结果未知 5交易撤销
         */
        private String deal_status;
        private String deal_time;
        private String refund_type;
        private String user;

        /**
         * Kept apart from order_id; each has its own getter and setter, and neither is derived
         * from the other.
         */
        private String id;


        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setDeal_type(int deal_type) {
            this.deal_type = deal_type;
        }

        public void setDeal_money(String deal_money) {
            this.deal_money = deal_money;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDeal_status(String deal_status) {
            this.deal_status = deal_status;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }

        public String getOrder_id() {
            return order_id;
        }

        public int getDeal_type() {
            return deal_type;
        }

        public String getDeal_money() {
            return deal_money;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDeal_status() {
            return deal_status;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public String getRefund_type() {
            return refund_type;
        }

        public void setRefund_type(String refund_type) {
            this.refund_type = refund_type;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
