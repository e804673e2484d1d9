package com.meltera.fnk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.meltera.fnk.R;

import unnamed.NetworkChecker;
import unnamed.ToastUtil;

/** Tells the user when the phone loses its network (registered by the main screen). */
public class NetworkListeningBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !NetworkChecker.isNetworkAvailable(context)) {
            ToastUtil.showToastRes(context, R.string.net_error);
        }
    }
}
