/*
 * Touch listener that calls JPushInterface.resumePush when DeviceInfo.getPushId() is null or
 * empty, then returns false.
 */
package com.meltera.fnk.fragments;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.application.MelteRaApplication;

import unnamed.DeviceInfo;

class LoginFragmentTwo$12 implements View.OnTouchListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$12(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }
        // Returning false leaves the touch unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
