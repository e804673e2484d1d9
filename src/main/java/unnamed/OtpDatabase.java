/*
 * Reads and writes otp_table through one shared writable database opened from
 * UserLoginAndLockHelper. Rows come in two kinds, marked by the type column: '0' for IDP app
 * entries, deduplicated by username and app_name, and '1' for network OTP entries, deduplicated by
 * qr_code and uuid within type '1'. When the AppConfig flag "isEncryptData" is true, secret and
 * qr_code values go through UuidAesUtils.encrypt on write and decrypt on read, and qr_code lookups
 * compare against the encrypted form of the value searched for. Most methods run inside a
 * transaction and mark it successful before endTransaction. getInstance must be called first,
 * because it creates the static database fields.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.db.UserLoginAndLockHelper;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.domain.AddNetwordOtpRespone;
import com.meltera.fnk.domain.BackupIdpAppChildBean;
import com.meltera.fnk.domain.NetworkAppBean;

import java.util.ArrayList;
import java.util.List;

public class OtpDatabase {
    /**
     * Set only by the constructor; static so that they live with the singleton, and this class
     * never closes the database.
     */
    private static UserLoginAndLockHelper dbHelper;
    private static SQLiteDatabase database;
    private static OtpDatabase instance;

    private OtpDatabase(Context context) {
        dbHelper = new UserLoginAndLockHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so that two first calls at the same time create only one instance; only the
     * first caller's context is used to open the database.
     */
    public static synchronized OtpDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OtpDatabase(context);
        }
        return instance;
    }

    /**
     * Returns type '1' rows ordered by descending id, with the secret decrypted when encryption is
     * on; qr_code is not read back. Returns an empty list when there are no such rows.
     */
    public List<NetworkAppBean> getNetworkApps() {
        database.beginTransaction();
        List<NetworkAppBean> networkApps = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from otp_table where type = '1' order by id desc", null);
        NetworkAppBean networkAppBean;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    networkAppBean = new NetworkAppBean();
                    networkAppBean.setNetworkName(cursor.getString(cursor.getColumnIndex("app_name")));
                    networkAppBean.setNetworkOtpUsername(cursor.getString(cursor.getColumnIndex("username")));
                    // The flag is read for each row and has to match the mode the row was written
                    // in, because rows carry no marker of whether they were encrypted.
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        networkAppBean.setNetworkSecret(UuidAesUtils.decrypt(cursor.getString(cursor.getColumnIndex("secret"))));
                    } else {
                        networkAppBean.setNetworkSecret(cursor.getString(cursor.getColumnIndex("secret")));
                    }
                    networkAppBean.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                    networkApps.add(networkAppBean);
                }
            }
            // Nothing was written, so committing only closes the read transaction.
            database.setTransactionSuccessful();
            return networkApps;
        } finally {
            closeCursor(cursor);
            database.endTransaction();
        }
    }

    /**
     * Returns 1 and inserts nothing when a row with the same username and app_name exists in
     * either type; otherwise inserts a type '0' row and returns 0.
     */
    public int insertIdpApp(AddIdpAppBean addIdpAppBean, String qrCode, String deviceId) {
        database.beginTransaction();
        try {
            // String.valueOf turns a null username or name into the text "null", so the lookup
            // then matches rows stored with that literal text.
            Cursor cursor = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(addIdpAppBean.getUsername()), String.valueOf(addIdpAppBean.getName())});
            if (cursor.getCount() != 0) {
                cursor.close();
                database.setTransactionSuccessful();
                return 1;
            }
            if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                // Both the secret and the QR code are encrypted in this mode; the row is tagged
                // type '0'.
                database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), UuidAesUtils.encrypt(addIdpAppBean.getOtpSecret()), UuidAesUtils.encrypt(qrCode), addIdpAppBean.getApplicationId(), deviceId, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
            } else {
                database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), addIdpAppBean.getOtpSecret(), qrCode, addIdpAppBean.getApplicationId(), deviceId, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
            }
            cursor.close();
            database.setTransactionSuccessful();
            return 0;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns type '0' rows ordered by descending id, filling application id, inaccessibility,
     * name, username and secret; qr_code and send_time are not read back.
     */
    public List<AddIdpAppBean> getIdpApps() {
        database.beginTransaction();
        List<AddIdpAppBean> idpApps = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("select * from otp_table where type = '0' order by id desc", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AddIdpAppBean addIdpAppBean = new AddIdpAppBean();
                    addIdpAppBean.setApplicationId(cursor.getString(cursor.getColumnIndex("application_id")));
                    addIdpAppBean.setIsInaccessible(cursor.getString(cursor.getColumnIndex("is_inaccessible")));
                    addIdpAppBean.setName(cursor.getString(cursor.getColumnIndex("app_name")));
                    addIdpAppBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        addIdpAppBean.setOtpSecret(UuidAesUtils.decrypt(cursor.getString(cursor.getColumnIndex("secret"))));
                    } else {
                        addIdpAppBean.setOtpSecret(cursor.getString(cursor.getColumnIndex("secret")));
                    }
                    idpApps.add(addIdpAppBean);
                }
            }
            cursor.close();
            return idpApps;
        } finally {
            // The transaction ends without being marked successful; it held only a read, so the
            // rollback discards nothing.
            database.endTransaction();
        }
    }

    /**
     * Matches application_id and username within type '0' only, so network OTP rows with the same
     * values are kept.
     */
    public void deleteIdpApp(AddIdpAppBean addIdpAppBean) {
        database.beginTransaction();
        try {
            database.execSQL("delete from otp_table where application_id = ? and username = ? and type = '0'", new Object[]{String.valueOf(addIdpAppBean.getApplicationId()), String.valueOf(addIdpAppBean.getUsername())});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Accepts null and already-closed cursors, so callers can call it in a finally block after
     * closing the cursor themselves.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns how many backup entries were actually inserted. For example, with three entries and
     * one username/app_name pair already stored, it inserts two rows and returns 2. An empty list
     * returns 0.
     */
    public int insertBackupApps(List<BackupIdpAppChildBean> backupApps, String deviceId) {
        database.beginTransaction();
        Cursor cursor = null;
        int insertedCount = 0;
        try {
            // Every insert shares one transaction, so an exception part way through rolls back the
            // whole batch.
            for (int i = 0; i < backupApps.size(); i++) {
                cursor = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(backupApps.get(i).getUsername()), String.valueOf(backupApps.get(i).getApplicationName())});
                if (cursor.getCount() == 0) {
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        // qr_code is stored as an empty string without encryption even in
                        // encrypted mode, and send_time is boxed as a Long.
                        database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{backupApps.get(i).getApplicationName(), backupApps.get(i).getUsername(), UuidAesUtils.encrypt(backupApps.get(i).getOtpSecret()), "", backupApps.get(i).getApplicationId(), deviceId, "0", backupApps.get(i).getIsInaccessible(), Long.valueOf(backupApps.get(i).getSend_time())});
                    } else {
                        database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{backupApps.get(i).getApplicationName(), backupApps.get(i).getUsername(), backupApps.get(i).getOtpSecret(), "", backupApps.get(i).getApplicationId(), deviceId, "0", backupApps.get(i).getIsInaccessible(), Long.valueOf(backupApps.get(i).getSend_time())});
                    }
                    insertedCount++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            closeCursor(cursor);
            database.endTransaction();
        }
        return insertedCount;
    }

    /**
     * Runs without a transaction and matches rows of both types; a null id is searched as the text
     * "null".
     */
    public List<String> getAppNames(String applicationId) {
        List<String> appNames = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM otp_table where application_id = ?", new String[]{String.valueOf(applicationId)});
        while (cursor.moveToNext()) {
            appNames.add(cursor.getString(cursor.getColumnIndex("app_name")));
        }
        cursor.close();
        return appNames;
    }

    /**
     * Returns true when any row of either type has this QR code; in encrypted mode the value is
     * encrypted first so that it compares against the stored form.
     */
    public boolean hasQrCode(String qrCode) {
        String storedQrCode;
        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
            storedQrCode = UuidAesUtils.encrypt(qrCode);
        } else {
            storedQrCode = qrCode;
        }
        Cursor cursor = database.rawQuery("select id from otp_table where qr_code = ?", new String[]{String.valueOf(storedQrCode)});
        if (cursor == null) {
            closeCursor(cursor);
            return false;
        }
        try {
            if (cursor.getCount() == 0) {
                closeCursor(cursor);
                return false;
            }
            closeCursor(cursor);
            return true;
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
    }

    /**
     * Inserts a type '1' row only when no type '1' row has the same QR code and uuid; a duplicate
     * is skipped silently, with no result given to the caller.
     */
    public void insertNetworkOtp(AddNetwordOtpRespone addNetwordOtpRespone) {
        database.beginTransaction();
        Cursor cursor;
        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
            cursor = database.rawQuery("select id from otp_table where qr_code = ? and uuid = ? and type = '1'", new String[]{String.valueOf(UuidAesUtils.encrypt(addNetwordOtpRespone.getQrCodeStr())), String.valueOf(addNetwordOtpRespone.getUuid())});
        } else {
            cursor = database.rawQuery("select id from otp_table where qr_code = ? and uuid = ? and type = '1'", new String[]{String.valueOf(addNetwordOtpRespone.getQrCodeStr()), String.valueOf(addNetwordOtpRespone.getUuid())});
        }
        try {
            if (cursor.getCount() == 0) {
                if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                    // Network rows fill createTime and uuid in place of the application, device
                    // and send-time columns used by IDP rows.
                    database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,type,createTime,uuid) values (null,?,?,?,?,?,?,?)", new Object[]{addNetwordOtpRespone.getNetworkName(), addNetwordOtpRespone.getNetworkOtpUsername(), UuidAesUtils.encrypt(addNetwordOtpRespone.getNetworkSecret()), UuidAesUtils.encrypt(addNetwordOtpRespone.getQrCodeStr()), "1", addNetwordOtpRespone.getCreateTime(), addNetwordOtpRespone.getUuid()});
                } else {
                    database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,type,createTime,uuid) values (null,?,?,?,?,?,?,?)", new Object[]{addNetwordOtpRespone.getNetworkName(), addNetwordOtpRespone.getNetworkOtpUsername(), addNetwordOtpRespone.getNetworkSecret(), addNetwordOtpRespone.getQrCodeStr(), "1", addNetwordOtpRespone.getCreateTime(), addNetwordOtpRespone.getUuid()});
                }
            }
            database.setTransactionSuccessful();
        } finally {
            closeCursor(cursor);
            database.endTransaction();
        }
    }

    /**
     * A null or empty list returns at once, without opening a transaction.
     */
    public void insertIdpApps(List<AddIdpAppBean> idpApps, String deviceId) {
        if (idpApps != null && idpApps.size() != 0) {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                for (AddIdpAppBean addIdpAppBean : idpApps) {
                    cursor = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(addIdpAppBean.getUsername()), String.valueOf(addIdpAppBean.getName())});
                    // Uses the same username/app_name duplicate check as insertIdpApp, across both
                    // types, and stores an empty QR code.
                    if (cursor.getCount() == 0) {
                        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                            database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), UuidAesUtils.encrypt(addIdpAppBean.getOtpSecret()), "", addIdpAppBean.getApplicationId(), deviceId, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
                        } else {
                            database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), addIdpAppBean.getOtpSecret(), "", addIdpAppBean.getApplicationId(), deviceId, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                closeCursor(cursor);
                database.endTransaction();
            }
        }
    }

    /**
     * Does the same as insertNetworkOtp for each element in one shared transaction; a null or
     * empty list does nothing.
     */
    public void insertNetworkApps(List<NetworkAppBean> networkApps) {
        if (networkApps != null && networkApps.size() != 0) {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                for (NetworkAppBean networkAppBean : networkApps) {
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        cursor = database.rawQuery("select id from otp_table where qr_code = ? and uuid = ? and type = '1'", new String[]{String.valueOf(UuidAesUtils.encrypt(networkAppBean.getQrCodeStr())), String.valueOf(networkAppBean.getUuid())});
                    } else {
                        cursor = database.rawQuery("select id from otp_table where qr_code = ? and uuid = ? and type = '1'", new String[]{String.valueOf(networkAppBean.getQrCodeStr()), String.valueOf(networkAppBean.getUuid())});
                    }
                    if (cursor.getCount() == 0) {
                        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                            database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,type,createTime,uuid) values (null,?,?,?,?,?,?,?)", new Object[]{networkAppBean.getNetworkName(), networkAppBean.getNetworkOtpUsername(), UuidAesUtils.encrypt(networkAppBean.getNetworkSecret()), UuidAesUtils.encrypt(networkAppBean.getQrCodeStr()), "1", networkAppBean.getCreateTime(), networkAppBean.getUuid()});
                        } else {
                            database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,type,createTime,uuid) values (null,?,?,?,?,?,?,?)", new Object[]{networkAppBean.getNetworkName(), networkAppBean.getNetworkOtpUsername(), networkAppBean.getNetworkSecret(), networkAppBean.getQrCodeStr(), "1", networkAppBean.getCreateTime(), networkAppBean.getUuid()});
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                closeCursor(cursor);
                database.endTransaction();
            }
        }
    }

    /**
     * Removes every type '1' row with this uuid; IDP rows are not touched.
     */
    public void deleteNetworkByUuid(String uuid) {
        database.beginTransaction();
        try {
            database.execSQL("delete from otp_table where uuid = ? and type = '1'", new Object[]{String.valueOf(uuid)});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every row of both types in one statement, without an explicit transaction.
     */
    public void clearAll() {
        database.execSQL("delete from otp_table");
    }

    /**
     * Removes all network OTP rows and keeps every IDP app row.
     */
    public void deleteNetworkApps() {
        database.beginTransaction();
        try {
            database.execSQL("delete from otp_table where type = '1'");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs the same username/app_name check as insertIdpApp without inserting: returns 0 when no
     * row matches and 1 otherwise. The cursor is closed directly, and the closeCursor call in
     * finally then skips it.
     */
    public int idpAppExists(AddIdpAppBean addIdpAppBean) {
        database.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(addIdpAppBean.getUsername()), String.valueOf(addIdpAppBean.getName())});
            if (cursor.getCount() == 0) {
                cursor.close();
                database.setTransactionSuccessful();
                return 0;
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            closeCursor(cursor);
            database.endTransaction();
        }
        return 1;
    }
}
