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
    private static UserLoginAndLockHelper dbHelper;
    private static SQLiteDatabase database;
    private static OtpDatabase instance;

    private OtpDatabase(Context context) {
        dbHelper = new UserLoginAndLockHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public static synchronized OtpDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new OtpDatabase(context);
        }
        return instance;
    }

    public List<NetworkAppBean> getNetworkApps() {
        database.beginTransaction();
        List<NetworkAppBean> arrayList = new ArrayList<>();
        Cursor rawQuery = database.rawQuery("select * from otp_table where type = '1' order by id desc", null);
        NetworkAppBean networkAppBean;
        try {
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    networkAppBean = new NetworkAppBean();
                    networkAppBean.setNetworkName(rawQuery.getString(rawQuery.getColumnIndex("app_name")));
                    networkAppBean.setNetworkOtpUsername(rawQuery.getString(rawQuery.getColumnIndex("username")));
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        networkAppBean.setNetworkSecret(UuidAesUtils.decrypt(rawQuery.getString(rawQuery.getColumnIndex("secret"))));
                    } else {
                        networkAppBean.setNetworkSecret(rawQuery.getString(rawQuery.getColumnIndex("secret")));
                    }
                    networkAppBean.setUuid(rawQuery.getString(rawQuery.getColumnIndex("uuid")));
                    arrayList.add(networkAppBean);
                }
            }
            database.setTransactionSuccessful();
            return arrayList;
        } finally {
            closeCursor(rawQuery);
            database.endTransaction();
        }
    }

    public int insertIdpApp(AddIdpAppBean addIdpAppBean, String str, String str2) {
        database.beginTransaction();
        try {
            Cursor rawQuery = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(addIdpAppBean.getUsername()), String.valueOf(addIdpAppBean.getName())});
            if (rawQuery.getCount() != 0) {
                rawQuery.close();
                database.setTransactionSuccessful();
                return 1;
            }
            if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), UuidAesUtils.encrypt(addIdpAppBean.getOtpSecret()), UuidAesUtils.encrypt(str), addIdpAppBean.getApplicationId(), str2, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
            } else {
                database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), addIdpAppBean.getOtpSecret(), str, addIdpAppBean.getApplicationId(), str2, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
            }
            rawQuery.close();
            database.setTransactionSuccessful();
            return 0;
        } finally {
            database.endTransaction();
        }
    }

    public List<AddIdpAppBean> getIdpApps() {
        database.beginTransaction();
        List<AddIdpAppBean> arrayList = new ArrayList<>();
        try {
            Cursor rawQuery = database.rawQuery("select * from otp_table where type = '0' order by id desc", null);
            if (rawQuery.getCount() > 0) {
                while (rawQuery.moveToNext()) {
                    AddIdpAppBean addIdpAppBean = new AddIdpAppBean();
                    addIdpAppBean.setApplicationId(rawQuery.getString(rawQuery.getColumnIndex("application_id")));
                    addIdpAppBean.setIsInaccessible(rawQuery.getString(rawQuery.getColumnIndex("is_inaccessible")));
                    addIdpAppBean.setName(rawQuery.getString(rawQuery.getColumnIndex("app_name")));
                    addIdpAppBean.setUsername(rawQuery.getString(rawQuery.getColumnIndex("username")));
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        addIdpAppBean.setOtpSecret(UuidAesUtils.decrypt(rawQuery.getString(rawQuery.getColumnIndex("secret"))));
                    } else {
                        addIdpAppBean.setOtpSecret(rawQuery.getString(rawQuery.getColumnIndex("secret")));
                    }
                    arrayList.add(addIdpAppBean);
                }
            }
            rawQuery.close();
            return arrayList;
        } finally {
            database.endTransaction();
        }
    }

    public void deleteIdpApp(AddIdpAppBean addIdpAppBean) {
        database.beginTransaction();
        try {
            database.execSQL("delete from otp_table where application_id = ? and username = ? and type = '0'", new Object[]{String.valueOf(addIdpAppBean.getApplicationId()), String.valueOf(addIdpAppBean.getUsername())});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public int insertBackupApps(List<BackupIdpAppChildBean> list, String str) {
        database.beginTransaction();
        Cursor cursor = null;
        int insertedCount = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                cursor = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(list.get(i).getUsername()), String.valueOf(list.get(i).getApplicationName())});
                if (cursor.getCount() == 0) {
                    if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                        database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{list.get(i).getApplicationName(), list.get(i).getUsername(), UuidAesUtils.encrypt(list.get(i).getOtpSecret()), "", list.get(i).getApplicationId(), str, "0", list.get(i).getIsInaccessible(), Long.valueOf(list.get(i).getSend_time())});
                    } else {
                        database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{list.get(i).getApplicationName(), list.get(i).getUsername(), list.get(i).getOtpSecret(), "", list.get(i).getApplicationId(), str, "0", list.get(i).getIsInaccessible(), Long.valueOf(list.get(i).getSend_time())});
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

    public List<String> getAppNames(String str) {
        List<String> arrayList = new ArrayList<>();
        Cursor rawQuery = database.rawQuery("SELECT * FROM otp_table where application_id = ?", new String[]{String.valueOf(str)});
        while (rawQuery.moveToNext()) {
            arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("app_name")));
        }
        rawQuery.close();
        return arrayList;
    }

    public boolean hasQrCode(String str) {
        String encrypt;
        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
            encrypt = UuidAesUtils.encrypt(str);
        } else {
            encrypt = str;
        }
        Cursor rawQuery = database.rawQuery("select id from otp_table where qr_code = ?", new String[]{String.valueOf(encrypt)});
        if (rawQuery == null) {
            closeCursor(rawQuery);
            return false;
        }
        try {
            if (rawQuery.getCount() == 0) {
                closeCursor(rawQuery);
                return false;
            }
            closeCursor(rawQuery);
            return true;
        } catch (Throwable th) {
            closeCursor(rawQuery);
            throw th;
        }
    }

    public void insertNetworkOtp(AddNetwordOtpRespone addNetwordOtpRespone) {
        database.beginTransaction();
        Cursor rawQuery;
        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
            rawQuery = database.rawQuery("select id from otp_table where qr_code = ? and uuid = ? and type = '1'", new String[]{String.valueOf(UuidAesUtils.encrypt(addNetwordOtpRespone.getQrCodeStr())), String.valueOf(addNetwordOtpRespone.getUuid())});
        } else {
            rawQuery = database.rawQuery("select id from otp_table where qr_code = ? and uuid = ? and type = '1'", new String[]{String.valueOf(addNetwordOtpRespone.getQrCodeStr()), String.valueOf(addNetwordOtpRespone.getUuid())});
        }
        try {
            if (rawQuery.getCount() == 0) {
                if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                    database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,type,createTime,uuid) values (null,?,?,?,?,?,?,?)", new Object[]{addNetwordOtpRespone.getNetworkName(), addNetwordOtpRespone.getNetworkOtpUsername(), UuidAesUtils.encrypt(addNetwordOtpRespone.getNetworkSecret()), UuidAesUtils.encrypt(addNetwordOtpRespone.getQrCodeStr()), "1", addNetwordOtpRespone.getCreateTime(), addNetwordOtpRespone.getUuid()});
                } else {
                    database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,type,createTime,uuid) values (null,?,?,?,?,?,?,?)", new Object[]{addNetwordOtpRespone.getNetworkName(), addNetwordOtpRespone.getNetworkOtpUsername(), addNetwordOtpRespone.getNetworkSecret(), addNetwordOtpRespone.getQrCodeStr(), "1", addNetwordOtpRespone.getCreateTime(), addNetwordOtpRespone.getUuid()});
                }
            }
            database.setTransactionSuccessful();
        } finally {
            closeCursor(rawQuery);
            database.endTransaction();
        }
    }

    public void insertIdpApps(List<AddIdpAppBean> list, String str) {
        if (list != null && list.size() != 0) {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                for (AddIdpAppBean addIdpAppBean : list) {
                    cursor = database.rawQuery("select id from otp_table where username = ? and app_name = ?", new String[]{String.valueOf(addIdpAppBean.getUsername()), String.valueOf(addIdpAppBean.getName())});
                    if (cursor.getCount() == 0) {
                        if (AppConfig.getBoolean(MelteRaApplication.getAppContext(), "isEncryptData").booleanValue()) {
                            database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), UuidAesUtils.encrypt(addIdpAppBean.getOtpSecret()), "", addIdpAppBean.getApplicationId(), str, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
                        } else {
                            database.execSQL("insert into otp_table (id,app_name,username,secret,qr_code,application_id,device_id,type,is_inaccessible,send_time) values (null,?,?,?,?,?,?,?,?,?)", new Object[]{addIdpAppBean.getName(), addIdpAppBean.getUsername(), addIdpAppBean.getOtpSecret(), "", addIdpAppBean.getApplicationId(), str, "0", addIdpAppBean.getIsInaccessible(), addIdpAppBean.getSend_time()});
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

    public void insertNetworkApps(List<NetworkAppBean> list) {
        if (list != null && list.size() != 0) {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                for (NetworkAppBean networkAppBean : list) {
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

    public void deleteNetworkByUuid(String str) {
        database.beginTransaction();
        try {
            database.execSQL("delete from otp_table where uuid = ? and type = '1'", new Object[]{String.valueOf(str)});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void clearAll() {
        database.execSQL("delete from otp_table");
    }

    public void deleteNetworkApps() {
        database.beginTransaction();
        try {
            database.execSQL("delete from otp_table where type = '1'");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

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
