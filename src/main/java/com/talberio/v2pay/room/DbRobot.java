/*
 * Opens the app's SQLite file, v2pay.db at version 1, through a single process-wide helper, and
 * creates the login_account table the first time the file is made. Each helper builds one
 * DaoLoginAccount over itself, so every account read and write shares this helper's connection.
 */
package com.talberio.v2pay.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talberio.v2pay.App;
import com.talberio.v2pay.room.dao.DaoLoginAccount;
import com.talberio.v2pay.room.dao.IDaoLoginAccount;

/**
 * The app's local database (saved login accounts) and the way to its DAOs.
 */
public class DbRobot extends SQLiteOpenHelper {

    private static final String DB_NAME = "v2pay.db";
    private static final int DB_VERSION = 1;

    private static DbRobot mInstance;

    private final App mApp;
    private final IDaoLoginAccount mDaoLoginAccount;

    private DbRobot(App app) {
        super(app, DB_NAME, null, DB_VERSION);
        mApp = app;
        // The DAO is built once per helper and uses this helper for every statement.
        mDaoLoginAccount = new DaoLoginAccount(this);
    }

    /**
     * The database of the running application.
     */
    public static synchronized DbRobot getInstance() {
        // A new helper is built only when none exists or App's instance has changed. Otherwise the
        // same helper and DAO are returned. synchronized keeps two threads from building two
        // helpers.
        if (mInstance == null || mInstance.mApp != App.getApplication()) {
            mInstance = new DbRobot(App.getApplication());
        }
        return mInstance;
    }

    public IDaoLoginAccount getDaoLoginAccount() {
        return mDaoLoginAccount;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the file is first created, not on each open.
        db.execSQL(DaoLoginAccount.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
