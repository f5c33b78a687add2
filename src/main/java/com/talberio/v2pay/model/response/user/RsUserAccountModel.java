/*
 * Holds one user's account data as Strings: three separate money amounts, contact and login
 * fields, an id and a currency. Each field has a plain getter and setter, and any field that was
 * never set reads as null.
 */
package com.talberio.v2pay.model.response.user;

public class RsUserAccountModel {

    /**
     * The three amounts are Strings, so they must be parsed before being added or compared, and
     * each may be null if it was never set.
     */
    private String ali_money;
    private String wechat_money;
    private String cmpay_money;
    private String email;
    private String name;
    private String login_name;
    private String address;
    /**
     * id and login_name are kept as separate Strings, and setting one never changes the other.
     */
    private String id;
    private String currency;
    private String user;

    public void setId(String id) {
        this.id = id;
    }

    public void setAli_money(String ali_money) {
        this.ali_money = ali_money;
    }

    public void setWechat_money(String wechat_money) {
        this.wechat_money = wechat_money;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getId() {
        return id;
    }

    public String getAli_money() {
        return ali_money;
    }

    public String getWechat_money() {
        return wechat_money;
    }

    public String getCmpay_money() {
        return cmpay_money;
    }

    public void setCmpay_money(String cmpay_money) {
        this.cmpay_money = cmpay_money;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
