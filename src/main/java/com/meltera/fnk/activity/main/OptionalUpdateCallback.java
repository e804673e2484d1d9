package com.meltera.fnk.activity.main;

import android.content.Intent;

import com.meltera.fnk.service.DownFileService;

import unnamed.AppConfig;
import unnamed.TripleActionListener;

/**
 * The optional-update dialog of the main screen (VersionCheckCallback, server type 1): download now,
 * later, or ignore this version.
 */
class OptionalUpdateCallback implements TripleActionListener {
    final IDPMainActivity activity = IDPMainActivity.instance;

    @Override
    public void onFirst() {
        Intent intent = new Intent(activity, DownFileService.class);
        intent.putExtra("apkUrl", activity.versionResponse.getDownloadURL());
        intent.putExtra("type", activity.versionResponse.getType());
        activity.startService(intent);
        activity.updateController.dismiss();
    }

    @Override
    public void onSecond() {
        activity.updateController.dismiss();
    }

    @Override
    public void onThird() {
        AppConfig.saveString(activity, "ignoreApkVersion", activity.versionResponse.getNewVersion());
        activity.updateController.dismiss();
    }
}
