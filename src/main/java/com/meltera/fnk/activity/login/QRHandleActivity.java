/*
 * Hosts a screen that acts on scanned QR contents by showing one of three fragments, chosen by the
 * HandleType passed in the launching Intent. The static starters pack the type, the contents and a
 * start location into extras; onCreate reads them back and swaps the matching fragment into the
 * container. Each fragment gets this activity as its listener, and its callbacks end the screen,
 * show a toast or show a snackbar. Every exit runs through the overridden finish, which plays the
 * out animation.
 */
package com.meltera.fnk.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.RevealBackgroundActivity;
import com.meltera.fnk.fragments.FNKPortalLoginFragment;
import com.meltera.fnk.fragments.QRAddConfidenceDeviceFragment;
import com.meltera.fnk.fragments.QRWebLoginFragment;

import unnamed.QRActionListener;
import unnamed.QRStateListener;
import unnamed.QRResultListener;
import unnamed.SnackbarHelper;
import unnamed.ScreenUtils;
import unnamed.ToastUtils;

public class QRHandleActivity extends RevealBackgroundActivity implements QRActionListener, QRStateListener,QRResultListener{

    /**
     * The enum goes in as a Serializable extra under "type", which is how onCreate gets it back.
     * overridePendingTransition(0, 0) turns off the default window animation for this launch.
     */
    public static void start(Activity activity,HandleType handleType,String contents,int[] startLocation){
        Intent i = new Intent(activity,QRHandleActivity.class);
        i.putExtra("type",handleType);
        i.putExtra("reveal_start_location", startLocation);
        i.putExtra("contents",contents);
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
    }


    public static void startWebLogin(Activity activity,String contents){
        // reveal animation starts from the screen centre
        int[] startingLocation = new int[2];
        // For example, a 1080 by 1920 screen gives a start location of {540, 960}.
        startingLocation[0] = ScreenUtils.getScreenWidth(activity) / 2;
        startingLocation[1] = ScreenUtils.getScreenHeight(activity) / 2;

        QRHandleActivity.start(activity, QRHandleActivity.HandleType.WebLogin, contents, startingLocation);
    }

    /**
     * Works the same as startWebLogin, with the FNKPortal type.
     */
    public static void startFnkPortal(Activity activity,String contents){
        int[] startingLocation = new int[2];
        startingLocation[0] = ScreenUtils.getScreenWidth(activity) / 2;
        startingLocation[1] = ScreenUtils.getScreenHeight(activity) / 2;

        QRHandleActivity.start(activity, QRHandleActivity.HandleType.FNKPortal, contents, startingLocation);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_handle);
        ButterKnife.bind(this);
        // This must be read before showFragment, because each fragment is created with the
        // contents.
        contents = getIntent().getStringExtra("contents");
        showFragment((HandleType) getIntent().getSerializableExtra("type"));
        setToolbarTitle(getString(R.string.qr_handle_now));


    }

    private String contents;
    /**
     * The fragment replaces whatever is in R.id.container, and the transaction is not added to the
     * back stack. Passing this makes the activity the fragment's callback target.
     */
    private void showFragment(HandleType type){
        System.out.println("type:"+type);
        switch (type){
            case WebLogin:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, QRWebLoginFragment.newInstance(contents,this)).commit();
                break;
            case AddConfidenceDevice:
                getSupportFragmentManager().beginTransaction().replace(R.id.container,QRAddConfidenceDeviceFragment.newInstance(contents,this)).commit();
                break;
            case FNKPortal:
                getSupportFragmentManager().beginTransaction().replace(R.id.container,FNKPortalLoginFragment.newInstance(contents,this)).commit();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportFragmentManager().popBackStack();
    }

    public static enum HandleType {
        WebLogin,
        AddConfidenceDevice,
        FNKPortal
    }

    @Override
    public void onCancel() {
        ToastUtils.showToastRes(QRHandleActivity.this,R.string.user_cancel_operation);
        finish();
    }

    @Override
    public void onRetry() {
        SnackbarHelper.showMessage(getWindow().getDecorView(), R.string.qr_retry);
    }

    @Override
    public void onReset() {
        finish();
    }

    /**
     * Only an open toggle closes the screen; a closed toggle does nothing.
     */
    @Override
    public void onToggle(boolean isOpen) {
        if(isOpen){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out);
    }
}
