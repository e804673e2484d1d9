package com.meltera.fnk.activity.login;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class SMSLoginActivity$2 implements ErrorListener {
    final SMSLoginActivity activity;

    SMSLoginActivity$2(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SMSLoginActivity.access$4000(this.activity, error);
    }
}
