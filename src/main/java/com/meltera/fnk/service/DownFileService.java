/*
 * Downloads an APK over HTTP with a bearer token and then opens the system package installer for
 * it, showing progress either in a notification or in a dialog. onStartCommand reads the url and
 * display mode from the intent, sets up the matching notification or dialog, and calls
 * startDownload, whose OkHttp callback runs on a worker thread. That callback streams the body
 * into a file in the IDaaS folder of external storage. Dialog updates are posted as numbered
 * messages to the handler so they run on the main thread, while notification updates are called
 * directly. The shared downloadType field picks the display path at every step.
 */
package com.meltera.fnk.service;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.main.IDPMainActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.dialog.implement.ApkDownloadDialog;
import com.meltera.fnk.domain.AccessTokenDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DownloadNotification;
import unnamed.KoalVpnUtils;
import unnamed.ToastUtil;

/**
 * @description: Apk下载Service
 */

public class DownFileService extends Service {



    private Context context;
    private OkHttpClient client;
    private String apkUrl;
    ApkDownloadDialog downloadDialog;
    DownloadNotification notifier;
    // 下载方式：1 通知栏，2 对话框
    int downloadType;
    /**
     * Last computed percentage, written by the download callback thread and read only inside the
     * read loop.
     */
    int progress;
    /**
     * Built without an explicit Looper while the service is created, which for a Service is the
     * main thread, so the dialog calls below run on the UI thread. Codes: 1 is progress in arg1, 2
     * is finished, 3 is a failure that keeps the dialog open, 4 is a network or HTTP failure in
     * either mode.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 更新进度
                    downloadDialog.updateProgress(msg.arg1);
                    break;
                case 2:
                    //下载完成;安装
                    downloadDialog.showInstalling();
                    downloadDialog.dismiss();
                    break;
                case 3:
                    //下载失败
                    downloadDialog.showDownloadFailed();
                    break;
                case 4:
                    //下载失败
                    if (downloadType == 1 && notifier != null) {
                        notifier.showFinishedNotification();
                    } else if (downloadType == 2 && downloadDialog != null) {
                        downloadDialog.showDownloadFailed();
                        downloadDialog.dismiss();
                    }
                    ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.net_error);
                    break;
            }
            // Returning false lets the Handler fall through to its own empty handleMessage.
            return false;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent with no url, so nothing is downloaded.
        if (intent == null) { return START_STICKY; }
        context = getApplicationContext();
        apkUrl = intent.getStringExtra("apkUrl");
        // Mode defaults to 1, the notification, when the extra is absent; any other value gets
        // neither a notification nor a dialog, but the download still runs.
        downloadType = intent.getIntExtra("type", 1);
        if (downloadType == 1) {
            notifier = new DownloadNotification();
            notifier.showDownloadNotification(context, R.mipmap.ic_launcher);
        } else  if (downloadType == 2) {
            Activity activity = MelteRaApplication.getInstance().getCurrentActivity();
            // A dialog needs a live Activity window, so a missing or finishing current activity is
            // replaced by the main activity's static instance.
            if (activity == null || activity.isFinishing()) {
                activity = IDPMainActivity.instance;
            }
            downloadDialog = new ApkDownloadDialog(activity);
        }
        startDownload(apkUrl);
        return START_STICKY;
    }

    /**
     * 下载
     *
     * @param apkUrl 文件地址
     */
    public void startDownload(final String apkUrl) {
        // A new client is made for each download, and the access token is read from stored app
        // data when the call is built.
        client = new OkHttpClient();
        String accessToken = AccessTokenDto.getAccessTokenDto(MelteRaApplication.getContext()).accessToken;
        Request request = new Request.Builder().header("Authorization", "bearer " + accessToken).url(apkUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException ex) {

                Message msg = Message.obtain();
                msg.what = 4;
                handler.sendMessage(msg);
                KoalVpnUtils.initVpnForUser();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {

                // Only status 200 counts as success; any other status, such as 206 or 404, goes to
                // the else branch and shows the failure state.
                if (httpResponse.code() == 200) {
                    // 20 KB read buffer.
                    byte[] buffer = new byte[1024 * 20];
                    String savePath = ensureDownloadDir();
                    long total = 0;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    int lastProgress = 0;
                    try {
                        is = httpResponse.body().byteStream();
                        total = httpResponse.body().contentLength();
                        File file = new File(savePath, getApkFileName(apkUrl));
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            sum += len;
                            // Percentage is bytes so far over total. With total 2,000,000 and sum
                            // 20,480 this gives 1.024, which is cast down to 1. Float math keeps
                            // the long division from truncating to 0 before the multiply by 100.
                            progress = (int) (sum * 1.0f / total * 100);
                            // 更新进度
                            if (downloadType == 1) {
                                // Only changes in the whole percentage are pushed, so a large file
                                // gives about 100 updates instead of one per 20 KB read.
                                if (lastProgress != progress && notifier != null) {
                                    lastProgress = progress;
                                    notifier.updateProgress(100L, progress);
                                }
                            } else if (downloadType == 2) {
                                // Dialog updates go through the handler because this callback runs
                                // on an OkHttp worker thread.
                                if (lastProgress != progress) {
                                    lastProgress = progress;
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = progress;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                        fos.flush();
                        if (downloadType == 1 && notifier != null) {
                            notifier.showInstallNotification(file.getAbsolutePath());
                        } else if (downloadType == 2) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                        // installApk rebuilds the path from the storage root and getApkFileName,
                        // so it must match the file written above.
                        installApk(apkUrl);
                    } catch (Exception e) {
                        if (downloadType == 1 && notifier != null) {
                            notifier.showFinishedNotification();
                        } else if (downloadType == 2) {
                            Message msg = Message.obtain();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    } finally {
                        // Each stream is closed in its own try so that a close error on one does
                        // not skip the other; close errors are ignored.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ex) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                } else {
                    if (downloadType == 1 && notifier != null) {
                        notifier.showFinishedNotification();
                    } else if (downloadType == 2) {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }
            }
        });


    }

    /**
     * 安装下载好的Apk
     *
     * @param apkUrl 文件地址
     */
    final void installApk(final String apkUrl) {
        String savePath = Environment.getExternalStorageDirectory() + "/IDaaS/"
                + getApkFileName(apkUrl);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(savePath)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载文件目录
     *
     * @return 文件所在路径
     */
    final String ensureDownloadDir() throws IOException {

        File downloadDir = new File(Environment.getExternalStorageDirectory(), "/IDaaS");
        // mkdirs returns false when the folder already exists as well as on failure. createNewFile
        // does nothing when a folder is already there, so an existing folder is kept and its path
        // is returned.
        if (!downloadDir.mkdirs()) {
            downloadDir.createNewFile();
        }
        return downloadDir.getAbsolutePath();

    }

    /**
     * 获取apk文件名称
     *
     * @param apkUrl 文件网络地址
     * @return 文件名称
     */
    final String getApkFileName(final String apkUrl) {
        // The name is the app_version string plus .apk, so the url argument does not change it,
        // and each download overwrites the same file.
        String apkName = MelteRaApplication.getContext().getString(R.string.app_version) + ".apk";
        return apkName;
    }
}
