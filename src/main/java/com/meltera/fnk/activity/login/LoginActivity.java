package com.meltera.fnk.activity.login;

import android.app.Activity;
import android.os.Bundle;

/**
 * The drawer's "log in" entry: opens the account screen on its login page, from the point the drawer item
 * was tapped (the reveal location BaseDrawerActivity puts in the intent).
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountActivity.open(this, AccountActivity.OpenType.Login, getIntent().getIntArrayExtra("reveal_start_location"));
        finish();
    }
}
