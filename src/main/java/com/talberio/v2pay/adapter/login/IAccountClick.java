package com.talberio.v2pay.adapter.login;

/**
 * Receives row positions of tapped account names and delete icons.
 */
public interface IAccountClick {
    void clickAccount(int position);
    void clickDelete(int position);
}
