/*
 * Shows a push request asking the user to confirm a trust request and closes once the fragment
 * reports a choice. As in the two-factor screen, a static instance lets a new launch finish the
 * old one, and the data comes from the "item" extra. onBegin also sends a local "init_drawer"
 * broadcast before closing.
 */
package com.meltera.fnk.activity.pushconfirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.push.RequestTrustConfirmData;
import com.meltera.fnk.fragments.pushconfirm.RequestTrustConfirmFragment;

import unnamed.ScanCompleteListener;

public class RequestTrustConfirmActivity extends BaseConfirmActivity implements ScanCompleteListener {

    public static RequestTrustConfirmActivity instance;

    /**
     * Returns at once when no user is logged in. Otherwise it finishes any open instance and
     * starts a fresh one in a new task, carrying trustData as a Serializable extra.
     */
    public static void start(Context context, RequestTrustConfirmData trustData) {
        if (!IDPUser.isLogin(context)) {
            return; // 当前处于未登录状态，直接返回
        }
        Intent intent = new Intent(context, RequestTrustConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item", trustData);
        if (instance != null)
            instance.finish();// 如果当前已经打开了Activity，则关闭之前的activity
        context.startActivity(intent);
    }

    private RequestTrustConfirmData trustData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the base class calls initFragment from there and the
        // fragment is built from trustData.
        instance = this;
        trustData = (RequestTrustConfirmData) getIntent().getSerializableExtra("item");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.auth_title4trust));
    }

    @Override
    protected void initFragment() {
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, RequestTrustConfirmFragment.newInstance(trustData, this))
                .commit();
    }


    @Override
    public void onBegin() {
        // The broadcast goes only to receivers in this process that are registered for the
        // "init_drawer" action. It is sent before finish so it fires even as the screen closes.
        LocalBroadcastManager.getInstance(MelteRaApplication.getAppContext()).sendBroadcast(new Intent("init_drawer"));
        finish();
    }

    @Override
    public void onEnd() {
        // This path closes the screen without sending any broadcast.
        finish();
    }


}
