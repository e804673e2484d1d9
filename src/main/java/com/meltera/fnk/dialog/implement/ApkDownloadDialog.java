package com.meltera.fnk.dialog.implement;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltera.fnk.R;

/**
 * The progress of a forced update's download (DownFileService type 2): a dialog that cannot be dismissed
 * by the user, showing the percentage until the package is installed or the download fails.
 */
public class ApkDownloadDialog {
    private final Activity activity;
    private AlertDialog dialog;
    private TextView titleView;
    private TextView percentView;
    private ProgressBar progressBar;

    public ApkDownloadDialog(Activity activity) {
        this.activity = activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_apk_download, null);
        titleView = (TextView) view.findViewById(R.id.tv_download_title);
        percentView = (TextView) view.findViewById(R.id.tv_download_percent);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_download_progress);
        titleView.setText(R.string.notificationDownloading);
        progressBar.setMax(100);
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
    }

    public void updateProgress(int progress) {
        if (dialog == null) {
            return;
        }
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }

    public void showInstalling() {
        if (dialog == null) {
            return;
        }
        progressBar.setProgress(100);
        percentView.setText("100%");
        titleView.setText(R.string.notificationInstall);
    }

    public void showDownloadFailed() {
        if (dialog == null) {
            return;
        }
        titleView.setText(R.string.download_failed);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
