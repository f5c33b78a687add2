/*
 * Stores saved login accounts in the login_account table. Every method opens the database through
 * the shared helper and runs one statement. All reads go through query, which maps each row to a
 * TbLoginAccount in ascending id order. user_name is unique, so inserting a name that already
 * exists replaces its row instead of adding a second one. The last-login flag is stored as 0 or 1.
 */
package com.talberio.v2pay.room.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talberio.v2pay.room.entity.TbLoginAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved login accounts in the SQLite table login_account.
 */
public class DaoLoginAccount implements IDaoLoginAccount {

    private static final String TABLE = "login_account";
    /**
     * AUTOINCREMENT means ids are never reused, even after a delete. UNIQUE on user_name is what
     * makes inserts replace an existing row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT NOT NULL UNIQUE,"
            + " password TEXT, is_last_login INTEGER NOT NULL DEFAULT 0)";
    /**
     * query reads the columns by index 0 to 3, so this order must match those reads.
     */
    private static final String[] COLUMNS = {"id", "user_name", "password", "is_last_login"};

    private final SQLiteOpenHelper mHelper;

    public DaoLoginAccount(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    @Override
    public TbLoginAccount getLoginAccount(String userName) {
        // user_name is unique, so at most one row matches; the result is null when none does.
        List<TbLoginAccount> list = query("user_name = ?", new String[]{userName});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void resetLastLoginStatus() {
        ContentValues values = new ContentValues();
        values.put("is_last_login", 0);
        // A null where clause updates every row, clearing the flag on all accounts.
        mHelper.getWritableDatabase().update(TABLE, values, null, null);
    }

    @Override
    public void updateLoginAccount(TbLoginAccount account) {
        // Matches by id only. An account with id 0 matches no row, since AUTOINCREMENT ids start
        // at 1, so nothing is changed.
        mHelper.getWritableDatabase().update(TABLE, toValues(account), "id = ?",
                new String[]{String.valueOf(account.id)});
    }

    @Override
    public void insertLoginAccount(TbLoginAccount account) {
        ContentValues values = toValues(account);
        // An id of 0 means the account is not stored yet, so SQLite assigns the id.
        if (account.id != 0) {
            values.put("id", account.id);
        }
        // REPLACE deletes any row that conflicts on id or user_name before inserting. If a row
        // with id 3 already holds the name and 3 is the highest id used so far, inserting that
        // name with id 0 removes row 3 and stores the account as id 4. The id written back is -1
        // if the insert fails.
        account.id = (int) mHelper.getWritableDatabase()
                .insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public List<TbLoginAccount> getAllLoginAccount() {
        return query(null, null);
    }

    @Override
    public void deleteLoginAccount(TbLoginAccount account) {
        mHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(account.id)});
    }

    private ContentValues toValues(TbLoginAccount account) {
        ContentValues values = new ContentValues();
        values.put("user_name", account.userName);
        values.put("password", account.password);
        // isLastLogin is a Boolean, and null is stored as 0.
        values.put("is_last_login", Boolean.TRUE.equals(account.isLastLogin) ? 1 : 0);
        return values;
    }

    private List<TbLoginAccount> query(String selection, String[] selectionArgs) {
        List<TbLoginAccount> list = new ArrayList<>();
        // Ordered by id, so the account that was stored first comes first.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs,
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                TbLoginAccount account = new TbLoginAccount();
                account.id = cursor.getInt(0);
                account.userName = cursor.getString(1);
                account.password = cursor.getString(2);
                // Any nonzero value reads as true.
                account.isLastLogin = cursor.getInt(3) != 0;
                list.add(account);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
