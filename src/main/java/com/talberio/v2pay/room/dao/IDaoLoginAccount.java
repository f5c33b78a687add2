package com.talberio.v2pay.room.dao;

import com.talberio.v2pay.room.entity.TbLoginAccount;

import java.util.List;

/**
 * The saved login accounts. Call from a worker thread.
 */
public interface IDaoLoginAccount {

    /**
     * The account with this user name, or null.
     */
    TbLoginAccount getLoginAccount(String userName);

    /**
     * Clears the last-login mark of every account.
     */
    void resetLastLoginStatus();

    /**
     * Writes back an account that is already stored, such as one whose last-login mark changed.
     */
    void updateLoginAccount(TbLoginAccount account);

    /**
     * Adds the account (id 0 lets the database choose the id); replaces one with the same user name.
     */
    void insertLoginAccount(TbLoginAccount account);

    /**
     * Every saved account; the login screen's drop-down list shows one row for each.
     */
    List<TbLoginAccount> getAllLoginAccount();

    /**
     * Removes the account, as the delete icon in the login screen's list does.
     */
    void deleteLoginAccount(TbLoginAccount account);
}
