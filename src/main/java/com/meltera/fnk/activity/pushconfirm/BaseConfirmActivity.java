package com.meltera.fnk.activity.pushconfirm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.ToolbarActivity;
import com.meltera.fnk.application.MelteRaApplication;

public class BaseConfirmActivity extends ToolbarActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_confirm);
        setupToolbar();
        ButterKnife.bind(this);
        Vibrator vibrator = (Vibrator) MelteRaApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);

        initFragment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelNotification(this);
    }

    private void cancelNotification(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(66);
    }


    protected void initFragment() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return false;
    }
}
