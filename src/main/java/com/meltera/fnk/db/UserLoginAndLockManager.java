/*
 * Stores each user's login type, lock type, gesture, five-gesture value and certificate
 * credentials in user_login_and_lock_type, and stores push messages with a read flag in
 * push_show_table. Every method shares one writable SQLiteDatabase, opened in the constructor.
 * Most writers share one pattern inside a transaction: select rows by username, insert a row
 * holding only the given columns when none exists, else update each matching row by id and
 * username. Gesture and credential values go through UuidAesUtils only when the AppConfig flag
 * "isEncryptData" is true and the username is not 683777773951403015, and the readers decrypt
 * under that same test, so the flag must not change between a write and its read.
 */
package com.meltera.fnk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccountAndP12;
import com.meltera.fnk.domain.PushInfo;
import com.meltera.fnk.domain.UserState;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UuidAesUtils;

public class UserLoginAndLockManager {

    /**
     * Opened once in the constructor and reused by every method; no method here closes it.
     */
    private SQLiteDatabase database;
    private UserLoginAndLockHelper dbHelper;

    public UserLoginAndLockManager(Context context) {
        dbHelper = new UserLoginAndLockHelper(context);
        // Opening happens at construction, so any failure to create or open the database surfaces
        // from the constructor rather than from the first query.
        database = dbHelper.getWritableDatabase();
    }


    /**
     * Same result as getUserState: a non-null UserState even when no row matches.
     */
    public UserState getUserLoginAndLock(String username) {
        return getUserState(username);
    }

    //锁方式保存
    public void saveUserState(UserState userState) {
        // The lookup and the insert or update share one transaction; setTransactionSuccessful is
        // reached only if no exception occurs, otherwise endTransaction rolls the write back.
        database.beginTransaction();
        int userId = -1;
        try {
            String sql = "select id from user_login_and_lock_type where username = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{String.valueOf(userState.getUsername())});
            // No row yet for this username, so a new row gets only username and lock; its other
            // columns keep whatever the table defines for them.
            if (cursor.getCount() == 0) {
                database.execSQL("insert into user_login_and_lock_type (id,username,lock) values (null,?,?)", new Object[]{userState.getUsername(), userState.getLockType()});
            } else {
                // Runs once per row with this username. If addUsername has made duplicate rows,
                // each one gets the same lock value.
                while (cursor.moveToNext()) {
                    userId = cursor.getInt(cursor.getColumnIndex("id"));
                    // The lock value is joined into the SQL text while the username is bound as a
                    // parameter.
                    String updateSql = "update user_login_and_lock_type set lock = '" + userState.getLockType() + "' where id = '" + userId + "' and username = ?";
                    database.execSQL(updateSql, new Object[]{String.valueOf(userState.getUsername())});
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Fills one UserState from every row with this username; each pass overwrites the fields, so
     * the last row read wins. With no match, the object comes back with its fields unset.
     */
    public UserState getUserState(String username) {
        UserState userState = new UserState();
        Cursor cursor = database.rawQuery("select * from user_login_and_lock_type where username = ?", new String[]{String.valueOf(username)});
        while (cursor.moveToNext()) {
            userState.setUsername(username);
            userState.setLoginType(cursor.getInt(cursor.getColumnIndex("login")));
            userState.setLockType(cursor.getInt(cursor.getColumnIndex("lock")));
            // Mirrors the encrypt test in saveGesture: plain text for the fixed username or when
            // the flag is off, otherwise the stored value is decrypted.
            if ("683777773951403015".equals(username) || !AppConfig.getBoolean(MelteRaApplication.getContext(), "isEncryptData")) {
                userState.setGesture(cursor.getString(cursor.getColumnIndex("gesture")));
            } else {
                userState.setGesture(UuidAesUtils.decrypt(cursor.getString(cursor.getColumnIndex("gesture"))));
            }
            userState.setFiveGesture(cursor.getInt(cursor.getColumnIndex("five_gesture")));
        }
        cursor.close();
        return userState;
    }

    /**
     * Encrypts before the transaction starts, so the stored value is exactly the form that
     * getUserState later decrypts under the same test.
     */
    public void saveGesture(String username, String gesture) {

        if (!"683777773951403015".equals(username) && AppConfig.getBoolean(MelteRaApplication.getContext(), "isEncryptData")) {
            gesture = UuidAesUtils.encrypt(gesture);
        }

        database.beginTransaction();
        int userId = -1;
        try {
            String sql = "select id from user_login_and_lock_type where username = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{String.valueOf(username)});
            if (cursor.getCount() == 0) {
                // A new row carries only username and gesture.
                database.execSQL("insert into user_login_and_lock_type (id,username,gesture) values (null,?,?)", new Object[]{username, gesture});
            } else {
                while (cursor.moveToNext()) {
                    userId = cursor.getInt(cursor.getColumnIndex("id"));
                    // The gesture is bound as a parameter here, unlike the integer columns that
                    // the other writers join into the SQL text.
                    String updateSql = "update user_login_and_lock_type set gesture = ? where id = '" + userId + "' and username = ?";
                    database.execSQL(updateSql, new Object[]{gesture, String.valueOf(username)});
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes lock and gesture in one transaction, so both change or neither does; the gesture is
     * encrypted under the same test as in saveGesture.
     */
    public void saveLockAndGesture(String username, int type, String gesture) {

        if (!"683777773951403015".equals(username) && AppConfig.getBoolean(MelteRaApplication.getContext(), "isEncryptData")) {
            gesture = UuidAesUtils.encrypt(gesture);
        }

        database.beginTransaction();
        int userId = -1;
        try {
            String sql = "select id from user_login_and_lock_type where username = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{String.valueOf(username)});
            if (cursor.getCount() == 0) {
                database.execSQL("insert into user_login_and_lock_type (id,username,lock,gesture) values (null,?,?,?)", new Object[]{username, type, gesture});
            } else {
                while (cursor.moveToNext()) {
                    userId = cursor.getInt(cursor.getColumnIndex("id"));
                    String updateSql = "update user_login_and_lock_type set lock = '" + type + "', gesture = ? where id = '" + userId + "' and username = ?";
                    database.execSQL(updateSql, new Object[]{gesture, String.valueOf(username)});
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes login, lock and gesture from one UserState. The gesture is taken from the object and
     * encrypted under the shared test, so a UserState read from getUserState can be saved back
     * unchanged.
     */
    public void saveLoginAndLock(UserState userState) {


        String gesture = "";
        if (!"683777773951403015".equals(userState.getUsername()) && AppConfig.getBoolean(MelteRaApplication.getContext(), "isEncryptData")) {
            gesture = UuidAesUtils.encrypt(userState.getGesture());
        } else {
            gesture = userState.getGesture();
        }

        database.beginTransaction();
        int userId = -1;
        try {
            String sql = "select id from user_login_and_lock_type where username = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{String.valueOf(userState.getUsername())});
            if (cursor.getCount() == 0) {
                database.execSQL("insert into user_login_and_lock_type (id,username,login,lock,gesture) values (null,?,?,?,?)", new Object[]{userState.getUsername(), userState.getLoginType(), userState.getLockType(), gesture});
            } else {
                while (cursor.moveToNext()) {
                    userId = cursor.getInt(cursor.getColumnIndex("id"));
                    String updateSql = "update user_login_and_lock_type set login = '" + userState.getLoginType() + "', lock = '" + userState.getLockType() + "', gesture = ? where id = '" + userId + "' and username = ?";
                    database.execSQL(updateSql, new Object[]{gesture, String.valueOf(userState.getUsername())});
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The five-gesture value is an int and is stored without encryption, whatever the flag says.
     */
    public void saveFiveGesture(String username, int fiveGesture) {

        database.beginTransaction();
        int userId = -1;
        try {
            String sql = "select id from user_login_and_lock_type where username = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{String.valueOf(username)});
            if (cursor.getCount() == 0) {
                database.execSQL("insert into user_login_and_lock_type (id,username,five_gesture) values (null,?,?)", new Object[]{username, fiveGesture});
            } else {
                while (cursor.moveToNext()) {
                    userId = cursor.getInt(cursor.getColumnIndex("id"));
                    String updateSql = "update user_login_and_lock_type set five_gesture = '" + fiveGesture + "' where id = '" + userId + "' and username = ?";
                    database.execSQL(updateSql, new Object[]{String.valueOf(username)});
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    //保存推送信息 是否已读
    public void savePushInfo(PushInfo pushInfo) {
        // Message text serves as the key: an unseen message is inserted. For a known message, the
        // update targets pushInfo.getId() rather than the id the select found, so the caller must
        // supply the stored id.
        database.beginTransaction();
        try {
            String sql = "select id from push_show_table where message = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{String.valueOf(pushInfo.getMessage())});
            if (cursor.getCount() == 0) {
                database.execSQL("insert into push_show_table (id,type,message,read,time) values (null,?,?,?,?)", new Object[]{pushInfo.getType(), pushInfo.getMessage(), pushInfo.getRead(), pushInfo.getDatetime()});
            } else {
                // The same update runs once per row sharing this message text; it repeats with the
                // same arguments.
                while (cursor.moveToNext()) {
                    String updateSql = "update push_show_table set read = '" + pushInfo.getRead() + "' where id = '" + pushInfo.getId() + "'";
                    database.execSQL(updateSql);
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    //查询最新一条未读通知
    public PushInfo getLatestUnreadPush() {
        // Returns an empty PushInfo when no row has read = '0'.
        PushInfo pushInfo = new PushInfo();
        //按id降序
        String sql = "select * from push_show_table where read = '0' order by id desc";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            String message = cursor.getString(cursor.getColumnIndex("message"));
            int read = cursor.getInt(cursor.getColumnIndex("read"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String datetime = cursor.getString(cursor.getColumnIndex("time"));
            pushInfo.setMessage(message);
            pushInfo.setRead(read);
            pushInfo.setType(type);
            pushInfo.setId(id);
            pushInfo.setDatetime(datetime);
        }
        cursor.close();
        return pushInfo;
    }

    //所有通知标记为已读，read变为1
    public void markAllPushRead() {
        // Touches every row with no WHERE clause and runs outside any transaction.
        String sql = "update push_show_table set read = '1'";
        database.execSQL(sql);
    }

    //删除所有数据
    public void clearAll() {
        // Empties only the user table; push_show_table is left as it is.
        database.execSQL("delete from user_login_and_lock_type");
    }

    //是否存在证书密码
    public boolean hasAccountCredentials(String accountUuid) {
        String sql = "select * from user_login_and_lock_type where  username = ?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(accountUuid)});
            if (cursor.moveToNext()) {
                // Column 0 of select * is the table's first column, so this test depends on the
                // table's column order.
                if (cursor.getInt(0) > 0) {
                    LogUtil.info("UserLoginAndLockManager", "accountUuid-->" + cursor.getColumnIndex("accountUuid"));
                    String uuid = cursor.getString(cursor.getColumnIndex("accountUuid"));
                    String p12Data = cursor.getString(cursor.getColumnIndex("p12Data"));
                    String p12Pwd = cursor.getString(cursor.getColumnIndex("p12Pwd"));
                    // Checks the strings as stored, without decrypting, so encrypted and plain
                    // values count the same.
                    if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(p12Data) && !TextUtils.isEmpty(p12Pwd))
                        return true;
                    else
                        return false;
                }
            }
        } catch (Exception e) {
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    //证书用户名密码保存
    public void saveAccountAndP12(String username, AccountAndP12 accountAndP12) {

        if (TextUtils.isEmpty(username))
            return;

        if (accountAndP12 == null) {
            return;
        }

        database.beginTransaction();
        try {
            String sql = "select * from user_login_and_lock_type where username = ?";
            Cursor cursor = null;
            cursor = database.rawQuery(sql, new String[]{username});
            if (cursor.getCount() == 0) {
                database.execSQL("insert into user_login_and_lock_type (id,username,accountUuid,p12Data,p12Pwd) values (null,?,?,?,?)", new Object[]{username, UuidAesUtils.encrypt(accountAndP12.getAccountUuid()), UuidAesUtils.encrypt(accountAndP12.getP12Data()), UuidAesUtils.encrypt(accountAndP12.getP12Pwd())});
            } else {
                // Unlike the other writers, this update matches by username alone, so every
                // duplicate row receives the values.
                String updateSql = "update user_login_and_lock_type set accountUuid = ?, p12Data = ?, p12Pwd = ? where username = ?";
                database.execSQL(updateSql, new Object[]{UuidAesUtils.encrypt(accountAndP12.getAccountUuid()), UuidAesUtils.encrypt(accountAndP12.getP12Data()), UuidAesUtils.encrypt(accountAndP12.getP12Pwd()), username});
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Runs after endTransaction on its own; its values are encrypted only under the shared
        // test, so for the fixed username or with the flag off, plain text replaces the values
        // written just above.
        String updateSql = "update user_login_and_lock_type set accountUuid = ?, p12Data = ?, p12Pwd = ? where username = ?";
        Object[] args;
        if (!"683777773951403015".equals(username) && AppConfig.getBoolean(MelteRaApplication.getContext(), "isEncryptData")) {
            args = new Object[]{UuidAesUtils.encrypt(accountAndP12.getAccountUuid()), UuidAesUtils.encrypt(accountAndP12.getP12Data()), UuidAesUtils.encrypt(accountAndP12.getP12Pwd()), username};
        } else {
            args = new Object[]{accountAndP12.getAccountUuid(), accountAndP12.getP12Data(), accountAndP12.getP12Pwd(), username};
        }
        database.execSQL(updateSql, args);

    }

    //返回登录方式
    public String getLoginType(String username) {
        String loginType = "";
        String sql = "select * from user_login_and_lock_type where username = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(username)});
        while (cursor.moveToNext()) {
            loginType = cursor.getString(cursor.getColumnIndex("login"));
        }
        cursor.close();
        return loginType;
    }

    //读取证书密码
    public AccountAndP12 getAccountAndP12(String username) {
        // Runs the read inside a transaction; with no matching row the returned AccountAndP12 has
        // its fields unset, and with several rows the last one wins.
        database.beginTransaction();
        AccountAndP12 accountAndP12 = new AccountAndP12();
        try {
        String sql = "select * from user_login_and_lock_type where username = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(username)});
        while (cursor.moveToNext()) {
            // Decrypts under the same test that saveAccountAndP12 uses for its final write.
            if ("683777773951403015".equals(username) || !AppConfig.getBoolean(MelteRaApplication.getContext(), "isEncryptData")) {
                accountAndP12.setAccountUuid(cursor.getString(cursor.getColumnIndex("accountUuid")));
                accountAndP12.setP12Data(cursor.getString(cursor.getColumnIndex("p12Data")));
                accountAndP12.setP12Pwd(cursor.getString(cursor.getColumnIndex("p12Pwd")));
            } else {
                accountAndP12.setAccountUuid(UuidAesUtils.decrypt(cursor.getString(cursor.getColumnIndex("accountUuid"))));
                accountAndP12.setP12Data(UuidAesUtils.decrypt(cursor.getString(cursor.getColumnIndex("p12Data"))));
                accountAndP12.setP12Pwd(UuidAesUtils.decrypt(cursor.getString(cursor.getColumnIndex("p12Pwd"))));
            }
        }
        cursor.close();
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return accountAndP12;
    }

    //只保存用户名
    public void addUsername(String username) {
        if (TextUtils.isEmpty(username))
            return;
        // Plain insert with no existence check: calling it twice for one username makes two rows,
        // which the other writers then update together.
        database.execSQL("insert into user_login_and_lock_type (id,username) values (null,?)", new Object[]{username});
    }

    //是否存在此用户名
    public boolean existsUser(String username) {
        String sql = "select * from user_login_and_lock_type where  username = ?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(username)});
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    return true;
                } else
                    return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    //修改登录方式
    public void updateLoginType(String username, String loginType) {
        if (TextUtils.isEmpty(username))
            return;
        // Only null is rejected, so an empty login type is written; updateLockType rejects empty
        // values too.
        if (loginType == null)
            return;
        String sql = "update user_login_and_lock_type set login = ? where username = ?";
        // Updates only; a username with no row is left absent rather than inserted.
        database.execSQL(sql, new Object[]{loginType, username});
    }

    //修改手势锁方式
    public void updateLockType(String username, String lockType) {
        if (TextUtils.isEmpty(username))
            return;
        if (TextUtils.isEmpty(lockType))
            return;
        String sql = "update user_login_and_lock_type set lock = ? where username = ?";
        database.execSQL(sql, new Object[]{lockType, username});
    }

    //删除除固定账号以外所有用户记录
    public void deleteNonDefaultUsers() {
        database.beginTransaction();
        // Removes every row except those for the fixed username 683777773951403015.
        String sql = "delete from user_login_and_lock_type where username != '683777773951403015'";
        database.execSQL(sql);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    //获取最后一个非固定账号的用户名
    public String getLastNonDefaultUsername() {
        database.beginTransaction();
        String lastUserName = "";
        // With no ORDER BY, "last" is simply the final row this query returns; the loop keeps
        // overwriting, and the result is "" when no other user exists.
        String sql = "select * from user_login_and_lock_type where username != '683777773951403015'";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            lastUserName = cursor.getString(cursor.getColumnIndex("username"));
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        return lastUserName;
    }

}
