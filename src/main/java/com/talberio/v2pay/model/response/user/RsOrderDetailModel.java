/*
 * Holds the detail of one order as plain fields with getters and setters, plus a list of refund
 * entries. The refund entries, unlike the outer class, implement Parcelable, so each can be
 * written to a Parcel and rebuilt from it through its CREATOR. Most amounts are kept as Strings,
 * but refund_money on the order is a float, so the order-level and per-entry refund amounts need
 * different handling.
 */
package com.talberio.v2pay.model.response.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RsOrderDetailModel {

    private String deal_org_time;
    private String currency;
    /**
     * A float here, unlike the String refund_money in each RefundListEntity; an unset value reads
     * as 0.0f.
     */
    private float refund_money;
    private String deal_time;
    private String deal_money;
    private String exchange_rate;
    /**
     * 1失败；0成功；2关闭
     */
    private String deal_status;
    private String order_id;
    /**
     * Primitive int, so an order whose type was never set reads as 0 rather than null.
     */
    private int deal_type;
    /**
     * alipay 支付时，返回的支付宝交易号
     */
    private String alipay_trans_id;
    private String refund_type;
    private String alipay_account;
    private String error_desc;
    private String user;

    /**
     * Stays null until setRefund_list is called, so callers that iterate it need a null check
     * first.
     */
    private ArrayList<RefundListEntity> refund_list;
    private String amount_eur;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAlipay_trans_id() {
        return alipay_trans_id;
    }

    public void setAlipay_trans_id(String alipay_trans_id) {
        this.alipay_trans_id = alipay_trans_id;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(String refund_type) {
        this.refund_type = refund_type;
    }

    public int getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public String getDeal_money() {
        return deal_money;
    }

    public void setDeal_money(String deal_money) {
        this.deal_money = deal_money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(String deal_status) {
        this.deal_status = deal_status;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public String getDeal_time() {
        return deal_time;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public String getDeal_org_time() {
        return deal_org_time;
    }

    public void setDeal_org_time(String deal_org_time) {
        this.deal_org_time = deal_org_time;
    }

    public float getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(float refund_money) {
        this.refund_money = refund_money;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public void setRefund_list(ArrayList<RefundListEntity> refund_list) {
        this.refund_list = refund_list;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * model.
     */
    public ArrayList<RefundListEntity> getRefund_list() {
        return refund_list;
    }

    public String getAmount_eur() {
        return amount_eur;
    }

    public void setAmount_eur(String amount_eur) {
        this.amount_eur = amount_eur;
    }


    /**
     * One refund record with three String values, carried in a Parcel in a fixed order that the
     * constructor and writeToParcel share.
     */
    public static class RefundListEntity implements Parcelable {
        private String refund_money;
        private String refund_time;
        private String exchange_rate;

        /**
         * Reads in the same order writeToParcel writes: exchange_rate, refund_money, refund_time.
         * Reordering only one side would swap the values when an entry is rebuilt.
         */
        protected RefundListEntity(Parcel in) {
            exchange_rate = in.readString();
            refund_money = in.readString();
            refund_time = in.readString();
        }

        /**
         * Zero means the parcelled form holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order must stay in step with the reading constructor above.
            dest.writeString(exchange_rate);
            dest.writeString(refund_money);
            dest.writeString(refund_time);
        }

        /**
         * Required by Parcelable so the framework can rebuild entries, and arrays of them, from a
         * Parcel; createFromParcel delegates to the protected constructor.
         */
        public static final Creator<RefundListEntity> CREATOR = new Creator<RefundListEntity>() {
            @Override
            public RefundListEntity createFromParcel(Parcel in) {
                return new RefundListEntity(in);
            }

            @Override
            public RefundListEntity[] newArray(int size) {
                // The returned array has the requested size and holds only nulls.
                return new RefundListEntity[size];
            }
        };

        public String getExchange_rate() {
            return exchange_rate;
        }

        public void setExchange_rate(String exchange_rate) {
            this.exchange_rate = exchange_rate;
        }

        public String getRefund_money() {
            return refund_money;
        }

        public void setRefund_money(String refund_money) {
            this.refund_money = refund_money;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public void setRefund_time(String refund_time) {
            this.refund_time = refund_time;
        }


    }
}
