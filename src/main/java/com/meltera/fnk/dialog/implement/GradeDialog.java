package com.meltera.fnk.dialog.implement;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.meltera.fnk.R;

import unnamed.BaseDialog;
import unnamed.ToastUtil;

/**
 * "Rate the app" (SettingAboutActivity, tvSettingStar): asks the user to rate the app and opens its page
 * in the app market; "later" closes the dialog.
 */
public class GradeDialog extends BaseDialog {
    private final Context context;

    public GradeDialog(Context context) {
        this.context = context;
        createDialog();
    }

    @Override
    public AlertDialog buildDialog() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.grade_title)
                .setMessage(R.string.grade_message)
                .setPositiveButton(R.string.grade_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarket();
                    }
                })
                .setNegativeButton(R.string.grade_later, null)
                .create();
    }

    void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToastRes(context, R.string.grade_no_market);
        }
    }
}
