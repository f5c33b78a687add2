package com.talberio.v2pay.model.response.login;

/**
 * Logged-in merchant. realCurrency is not a reply key: LoginRequest sets it to sepay_fx_currency
 * when that is set, else to currency.
 */
public class RsLoginModel {

    private String user_id;
    private String token;
    private String currency;
    private String sepay_fx_currency;
    /**
     * Null until LoginRequest sets it after parsing, because no reply key fills it.
     */
    private String realCurrency;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSepay_fx_currency() {
        return sepay_fx_currency;
    }

    public String getRealCurrency() {
        return realCurrency;
    }

    public void setRealCurrency(String realCurrency) {
        this.realCurrency = realCurrency;
    }
}
