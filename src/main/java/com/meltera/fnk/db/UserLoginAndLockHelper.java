package com.meltera.fnk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: each user's login and lock settings and certificate (user_login_and_lock_type,
 * UserLoginAndLockManager), pushes kept while the app is locked or in the background (push_show_table), and
 * the one-time-code accounts (otp_table, OtpDatabase).
 */
public class UserLoginAndLockHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "user_login_and_lock.db";
    private static final int DB_VERSION = 1;

    public UserLoginAndLockHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_login_and_lock_type (id INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR,"
                + " login VARCHAR, lock INTEGER DEFAULT 0, gesture VARCHAR, five_gesture INTEGER DEFAULT 0,"
                + " accountUuid VARCHAR, p12Data VARCHAR, p12Pwd VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS push_show_table (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " message VARCHAR, read INTEGER DEFAULT 0, time VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS otp_table (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name VARCHAR, username VARCHAR,"
                + " secret VARCHAR, qr_code VARCHAR, application_id VARCHAR, device_id VARCHAR, type VARCHAR,"
                + " is_inaccessible VARCHAR, send_time VARCHAR, createTime VARCHAR, uuid VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
