/*
 * Opens the "personal_db" SQLite database at schema version 2 through a process-wide singleton and
 * keeps device entries in device_user_table. Both onCreate and onUpgrade to version 2 run the same
 * CREATE TABLE IF NOT EXISTS, so a fresh install and an upgrade end up with the same table. The
 * insert and lookup methods work on a database the caller passes in, and each wraps its work in a
 * transaction whose exceptions are printed and swallowed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.push.AttachDeviceItem;

public class PersonalDbHelper extends SQLiteOpenHelper {
    private static PersonalDbHelper instance;

    public static synchronized PersonalDbHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Version 2 makes any existing version-1
            // database go through onUpgrade.
            instance = new PersonalDbHelper(context, "personal_db", null, 2);
        }
        return instance;
    }

    private PersonalDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS device_user_table (_id INTEGER PRIMARY KEY,name VARCHAR,secret VARCHAR,companyname VARCHAR,token VARCHAR)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Acts only when the target version is 2. IF NOT EXISTS leaves an existing table and its
        // rows unchanged.
        if (newVersion == 2) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS device_user_table (_id INTEGER PRIMARY KEY,name VARCHAR,secret VARCHAR,companyname VARCHAR,token VARCHAR)");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void insertDevice(SQLiteDatabase db, AttachDeviceItem attachDeviceItem) {
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", attachDeviceItem.name);
            // The secret is stored only in the form returned by
            // MasterPasswordUtil.encryptPassword, which receives the device id as its second
            // argument. The token column is left unset.
            contentValues.put("secret", MasterPasswordUtil.encryptPassword(attachDeviceItem.secret, AppUtils.getDeviceId(MelteRaApplication.getAppContext())));
            contentValues.put("companyname", attachDeviceItem.companyname);
            db.insert("device_user_table", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failed insert is printed and rolled back, and the caller is not told.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public boolean deviceExists(SQLiteDatabase db, String name) {
        db.beginTransaction();
        boolean isDeviceExist = false;
        try {
            Cursor cursor = db.rawQuery("select * from device_user_table where name = ? ", new String[]{name});
            // moveToFirst is true when at least one row has this name; if an exception occurs the
            // method returns false.
            isDeviceExist = cursor.moveToFirst();
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return isDeviceExist;
    }
}
