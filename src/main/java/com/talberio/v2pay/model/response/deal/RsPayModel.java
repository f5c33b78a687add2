/*
 * Carries a payment result between Android components as a Parcelable with ten fields: nine
 * strings and the int deal_type. Amounts, the exchange rate and the times are all kept as strings.
 * A Parcel holds only values, not names, so writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and a new field must be added at the same position in both.
 * CREATOR rebuilds instances from a Parcel, and the public no-argument constructor creates an
 * empty instance to be filled through the setters.
 */
package com.talberio.v2pay.model.response.deal;

import android.os.Parcel;
import android.os.Parcelable;

public class RsPayModel implements Parcelable {

    private String order_id;
    private String alipay_trans_id;
    private String alipay_account;
    private int deal_type;
    private String deal_money;
    private String currency;
    private String deal_time;
    private String exchange_rate;
    private String deal_org_time;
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

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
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

    public String getDeal_time() {
        return deal_time;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getDeal_org_time() {
        return deal_org_time;
    }

    public void setDeal_org_time(String deal_org_time) {
        this.deal_org_time = deal_org_time;
    }

    public String getAmount_eur() {
        return amount_eur;
    }

    public void setAmount_eur(String amount_eur) {
        this.amount_eur = amount_eur;
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: order_id first, deal_type fourth as an int, amount_eur
     * last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_id);
        dest.writeString(this.alipay_trans_id);
        dest.writeString(this.alipay_account);
        dest.writeInt(this.deal_type);
        dest.writeString(this.deal_money);
        dest.writeString(this.currency);
        dest.writeString(this.deal_time);
        dest.writeString(this.exchange_rate);
        dest.writeString(this.deal_org_time);
        dest.writeString(this.amount_eur);
    }

    public RsPayModel() {
    }

    /**
     * Reads the fields in exactly writeToParcel's order; any mismatch would shift every later
     * field into the wrong slot.
     */
    protected RsPayModel(Parcel in) {
        this.order_id = in.readString();
        this.alipay_trans_id = in.readString();
        this.alipay_account = in.readString();
        this.deal_type = in.readInt();
        this.deal_money = in.readString();
        this.currency = in.readString();
        this.deal_time = in.readString();
        this.exchange_rate = in.readString();
        this.deal_org_time = in.readString();
        this.amount_eur = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds the type, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<RsPayModel> CREATOR = new Parcelable.Creator<RsPayModel>() {
        @Override
        public RsPayModel createFromParcel(Parcel source) {
            return new RsPayModel(source);
        }

        @Override
        public RsPayModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new RsPayModel[size];
        }
    };
}
