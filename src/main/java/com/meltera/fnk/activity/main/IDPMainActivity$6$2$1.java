/*
 * Reacts to the three choices of the app-update dialog, reaching the activity through the
 * enclosing listener chain: one starts DownFileService with the offered download URL and type, one
 * only closes, and one stores the offered new version under ignoreApkVersion. Every choice ends by
 * dismissing the activity's updateController.
 */
package com.meltera.fnk.activity.main;

import android.content.Intent;

import com.meltera.fnk.service.DownFileService;

import unnamed.AppConfig;
import unnamed.TripleActionListener;

class IDPMainActivity$6$2$1 implements TripleActionListener {
    final IDPMainActivity$6$2 outer$2;

    IDPMainActivity$6$2$1(IDPMainActivity$6$2 outer) {
        this.outer$2 = outer;
    }

    @Override
    public void onFirst() {
        Intent intent = new Intent(this.outer$2.this$1.activity, DownFileService.class);
        // Both extras come from the activity's versionResponse, so it must be set before this
        // button can be used.
        intent.putExtra("apkUrl", this.outer$2.this$1.activity.versionResponse.getDownloadURL());
        intent.putExtra("type", this.outer$2.this$1.activity.versionResponse.getType());
        this.outer$2.this$1.activity.startService(intent);
        this.outer$2.this$1.activity.updateController.dismissDialog();
    }

    @Override
    public void onSecond() {
        this.outer$2.this$1.activity.updateController.dismissDialog();
    }

    @Override
    public void onThird() {
        AppConfig.saveString(this.outer$2.this$1.activity, "ignoreApkVersion", this.outer$2.this$1.activity.versionResponse.getNewVersion());
        this.outer$2.this$1.activity.updateController.dismissDialog();
    }
}
