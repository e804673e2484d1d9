/*
 * Handles the reply to the app's version check for IDPMainActivity and decides whether to offer an
 * optional update, force one, or report an error. The body is read on the network thread and
 * handed to the UI thread. There the loading placeholder is hidden and the parsed
 * CheckVersionResponse is stored in the activity's versionResponse field, which the dialog
 * callbacks read later. Type 1 builds a FingerprintChoiceDialog into updateController. Type 2
 * records the forced version and builds a CheckBoxDialog into updateChecker, whose confirm starts
 * DownFileService. Transport failures are logged and passed to VersionCheckFailureTask on the UI
 * thread.
 */
package com.meltera.fnk.activity.main;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import android.view.View;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.response.CheckVersionResponse;
import com.meltera.fnk.service.DownFileService;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AppConfig;
import unnamed.CheckBoxDialog;
import unnamed.ConfirmCallback;
import unnamed.DownloadNotification;
import unnamed.FingerprintChoiceDialog;
import unnamed.GsonUtils;
import unnamed.LogUtil;
import unnamed.NetStateUtil;
import unnamed.ToastUtil;

class VersionCheckCallback implements Callback {
    final IDPMainActivity activity;

    VersionCheckCallback(IDPMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.info("IDPMainActivity", "error-->" + e.getMessage());
        this.activity.runOnUiThread(new VersionCheckFailureTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            // string() does blocking I/O and can be read only once, so it runs here off the UI
            // thread, and the final copy is captured by the Runnable.
            final String responseBody = response.body().string();
            LogUtil.info("IDPMainActivity", "result-->" + responseBody);
            // If the activity is already finishing, no UI work is posted, so loadingStub is not
            // hidden either.
            if (!this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        StringBuilder errorMsg;
                        VersionCheckCallback.this.activity.loadingStub.setVisibility(View.GONE);
                        // An empty body only hides the placeholder and leaves any earlier
                        // versionResponse in place.
                        if (!TextUtils.isEmpty(responseBody)) {
                            VersionCheckCallback.this.activity.versionResponse = GsonUtils.fromJson(responseBody, CheckVersionResponse.class);
                            if (VersionCheckCallback.this.activity.versionResponse == null) {
                                // A body that does not parse leads to a toast only when a file
                                // exists at KOAL_CERT/jzyt.pfx under external storage; otherwise
                                // nothing is shown.
                                String filePath = Environment.getExternalStorageDirectory() + "/KOAL_CERT/jzyt.pfx";
                                if (new File(filePath).exists()) {
                                    Toast.makeText(VersionCheckCallback.this.activity, R.string.exist_cert, Toast.LENGTH_SHORT).show();
                                }
                            } else if (VersionCheckCallback.this.activity.versionResponse.errorNumber == 0) {
                                String network = "";
                                // Network types 0 and 1 map to two label strings, and any other
                                // value leaves the label empty. Either dialog receives this label.
                                int type = NetStateUtil.getNetworkType();
                                if (type == 0) {
                                    network = VersionCheckCallback.this.activity.getResources().getString(R.string.city_network);
                                } else if (type == 1) {
                                    network = VersionCheckCallback.this.activity.getResources().getString(R.string.wifi_network);
                                }
                                // Checked again because the Runnable can run after the activity
                                // has started finishing.
                                if (!VersionCheckCallback.this.activity.isFinishing()) {
                                    // type 1 offers an update that can be ignored, type 2 forces the update
                                    if (VersionCheckCallback.this.activity.versionResponse.getType() == 1 && !VersionCheckCallback.this.activity.versionResponse.getNewVersion().equals(AppConfig.getString(VersionCheckCallback.this.activity, "ignoreApkVersion")) && DownloadNotification.progress == 0) {
                                        VersionCheckCallback.this.activity.updateController = new FingerprintChoiceDialog(VersionCheckCallback.this.activity, VersionCheckCallback.this.activity.versionResponse.getVersionInfo(), network, new OptionalUpdateCallback());
                                    } else if (VersionCheckCallback.this.activity.versionResponse.getType() == 2) {
                                        // The forced version is saved under "forceApkVersion"
                                        // before its dialog is built.
                                        AppConfig.saveString(VersionCheckCallback.this.activity, "forceApkVersion", VersionCheckCallback.this.activity.versionResponse.getNewVersion());
                                        VersionCheckCallback.this.activity.updateChecker = new CheckBoxDialog(VersionCheckCallback.this.activity, VersionCheckCallback.this.activity.versionResponse.getVersionInfo(), network, new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // The URL and type are read from versionResponse
                                                // when confirm is pressed, so they come from
                                                // whatever response the field holds at that moment.
                                                // The dialog is dismissed after the service starts.
                                                Intent service = new Intent(VersionCheckCallback.this.activity, DownFileService.class);
                                                service.putExtra("apkUrl", VersionCheckCallback.this.activity.versionResponse.getDownloadURL());
                                                service.putExtra("type", VersionCheckCallback.this.activity.versionResponse.getType());
                                                VersionCheckCallback.this.activity.startService(service);
                                                VersionCheckCallback.this.activity.updateChecker.dismiss();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                    }
                                }
                            } else if (VersionCheckCallback.this.activity.versionResponse.errorNumber == 400) {
                                // Error 400 shows a fixed platform-not-found message instead of
                                // the server's error list.
                                ToastUtil.showToastRes(MelteRaApplication.getAppContext(), R.string.platform_not_find);
                            } else {
                                errorMsg = new StringBuilder();
                                errorMsg.append("");
                                // Any other nonzero error shows the server's errors list as text
                                // and logs the error number.
                                errorMsg.append(VersionCheckCallback.this.activity.versionResponse.errors.toString());
                                ToastUtil.showToast(MelteRaApplication.getAppContext(), errorMsg.toString());
                                LogUtil.info("IDPMainActivity", "baseResponse.errorNumber-->" + VersionCheckCallback.this.activity.versionResponse.errorNumber);
                            }
                        }
                    }
                });
            }
        } else {
            // The body is never read on this path, so the response is closed here, and the UI only
            // hides the loading placeholder.
            response.close();
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    VersionCheckCallback.this.activity.loadingStub.setVisibility(View.GONE);
                }
            });
        }
    }
}
