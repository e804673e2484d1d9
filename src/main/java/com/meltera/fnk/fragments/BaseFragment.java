/*
 * Listens to three SharedPreferences stores (user, IDP user and master-password prefs) and turns
 * changes to the username_key and masterPassword keys into the onUsernameChanged and
 * onMasterPasswordChanged hooks for subclasses. The listener is registered in onCreate and again
 * in onStart, and removed in onStop, so changes made while the fragment is stopped are not
 * reported. runOnUiThread posts work to the host activity only while getActivity returns one.
 */
package com.meltera.fnk.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.User;

import unnamed.MasterPasswordUtil;

/**
 * 来自于封装的Fragment基类
 */
public class BaseFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onStart() {
        super.onStart();
        // The same listener object is registered again here; SharedPreferences keeps listeners in
        // a map keyed by the listener, so the onCreate and onStart registrations do not add up.
        User.getUserSp(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        IDPUser.getIDPUserSp(MelteRaApplication.getInstance()).registerOnSharedPreferenceChangeListener(this);
        MasterPasswordUtil.getPrefs(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener
                (this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User.getUserSp(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        IDPUser.getIDPUserSp(MelteRaApplication.getInstance()).registerOnSharedPreferenceChangeListener(this);
        MasterPasswordUtil.getPrefs(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener
                (this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // getActivity must still be non-null here; after this, no preference change reaches the
        // hooks until the next onStart.
        User.getUserSp(getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        IDPUser.getIDPUserSp(MelteRaApplication.getInstance()).unregisterOnSharedPreferenceChangeListener(this);
        MasterPasswordUtil.getPrefs(getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener
                (this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The literal is compared first, so a null key does not throw; other keys are ignored.
        if ("username_key".equals(key)) {
            onUsernameChanged();
        } else if ("masterPassword".equals(key)) {
            onMasterPasswordChanged();
        }
    }

    protected void onUsernameChanged() {

    }

    protected void onMasterPasswordChanged() {

    }

    /** runs the action on the UI thread while the fragment is attached: a network answer may come after the screen is gone */
    protected void runOnUiThread(Runnable action) {
        // The activity is read once into a local, so the null check and the call use the same
        // object.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
