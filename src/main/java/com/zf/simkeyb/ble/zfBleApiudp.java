/*
 * Declares the same connect success and failure action names as zfBleApi, and gives each instance
 * its own UdpClient, created by the field initializer when the object is constructed.
 */
package com.zf.simkeyb.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import unnamed.UdpClient;

public class zfBleApiudp {

    public static String connectSuccessAction = "Bluetooth.connect.succ";
    public static String connectFailureAction = "Bluetooth.connect.fail";
    private final String tag = zfBleApiudp.class.getSimpleName();
    private UdpClient udpClient = new UdpClient();
    private String deviceAddress = "";

    private  BluetoothManager bluetoothManager = null;
    private  BluetoothAdapter bluetoothAdapter = null;

    public zfBleApiudp() {

    }

    public zfBleApiudp(Context context) {

    }
}
