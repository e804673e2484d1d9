/*
 * Bluetooth helper that checks whether the device supports BLE and whether Bluetooth is switched
 * on. Both checks get their Context from getApplicationContext, which finds the application object
 * once by reflection and caches it in a static field shared by all instances. isBleSupported keeps
 * the manager and adapter in instance fields after the first lookup, while isBluetoothEnabled
 * looks them up on every call and reads the adapter's current state.
 */
package com.zf.simkeyb.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class zfBleApi {
    public static String connectSuccessAction = "Bluetooth.connect.succ";
    public static String connectFailureAction = "Bluetooth.connect.fail";
    private final String tag = zfBleApi.class.getSimpleName();
    private static Context appContext = null;
    private String deviceAddress = "";
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;


    public zfBleApi() {

    }

    public zfBleApi(Context context) {

    }


    // obtains the application context through ActivityThread via reflection
    public Context getApplicationContext() {
        // Double-checked: the outer test avoids locking once the context is cached, and the inner
        // test keeps two threads that both saw null from both doing the lookup.
        if (appContext == null) {
            synchronized (zfBleApi.class) {
                if (appContext == null) {
                    try {
                        Class clazz = Class.forName("android.app.ActivityThread");
                        Method method = clazz.getMethod("currentActivityThread");
                        // currentActivityThread is static, so the receiver passed to invoke is
                        // ignored.
                        Object activityThread = method.invoke(clazz);
                        method = activityThread.getClass().getMethod("getApplication");
                        appContext = (Context) method.invoke(activityThread);
                    } catch (Exception e) {
                        // On any failure appContext stays null and null is returned; the next call
                        // attempts the lookup again.
                        e.printStackTrace();
                    }
                }
            }
        }
        return appContext;
    }

    public boolean isBleSupported() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        // A cached adapter is reused on later calls; a null manager or adapter gives false before
        // the BLE feature check runs.
        if (bluetoothAdapter == null)
            bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothManager tmpBluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (tmpBluetoothManager == null) {
            return false;
        }
        BluetoothAdapter tmpBluetoothAdapter = tmpBluetoothManager.getAdapter();
        if (tmpBluetoothAdapter == null) {
            return false;
        }
        return tmpBluetoothAdapter.isEnabled();
    }


}
