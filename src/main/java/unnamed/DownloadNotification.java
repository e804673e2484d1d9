/*
 * Shows a download notification with a custom layout and updates it in place.
 * showDownloadNotification must run first, because it builds the manager, RemoteViews and
 * notification that the other three methods reuse. Every method posts under the same id,
 * R.string.app_name, so each call replaces the previous notification instead of adding a new one.
 * The static progress field is shared by all instances: updateProgress sets it, and the install
 * and finished views reset it to 0.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import java.io.File;

public class DownloadNotification {

    private Context context;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    public static long progress;
    private Notification notification;

    public Notification showDownloadNotification(Context context, int iconId) {

        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(iconId);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        builder.setContent(remoteViews);
        notification = builder.build();
        notification.contentView.setImageViewResource(R.id.download_notification_progressbar_ico, iconId);
        notification.contentView.setTextViewText(R.id.download_notification_progressbar_title, MelteRaApplication.getContext().getString(R.string.notificationDownloading));
        notificationManager.notify(R.string.app_name, notification);
        return notification;
    }

    public void updateProgress(long fileSizeDownloaded, long fileSize) {
        this.progress = fileSize;
        // Both longs pass through a String into Integer.valueOf, so a value outside the int range
        // throws NumberFormatException.
        remoteViews.setProgressBar(R.id.download_notification_progressbar_progress, Integer.valueOf(fileSizeDownloaded + ""), Integer.valueOf(fileSize + ""), false);
        notification.contentView.setTextViewText(R.id.download_notification_progressbar_pro, fileSize + "%");
        notification.contentView = remoteViews;
        notificationManager.notify(R.string.app_name, notification);
    }

    public void showInstallNotification(String apkLoaclFileName) {
        // Assigning the flags replaces any earlier flags instead of adding to them, leaving only
        // auto-cancel, so a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setTextViewText(R.id.download_notification_progressbar_title, MelteRaApplication.getContext().getString(R.string.notificationInstall));
        notification.contentView = remoteViews;
        String fileName = apkLoaclFileName;
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the activity starts from a notification, not from an existing
        // activity task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_VIEW with the package-archive MIME type asks the system to open the local APK
        // file for installation.
        notificationIntent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // refresh its data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notificationManager.notify(R.string.app_name, notification);
        progress = 0;
    }

    public void showFinishedNotification() {
        notification.contentView.setTextViewText(R.id.download_notification_progressbar_title, MelteRaApplication.getContext().getString(R.string.notificationDownloaded));
        notification.contentView = remoteViews;
        // Auto-cancel lets the user dismiss the finished notification by tapping it, although no
        // content intent is set here.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(R.string.app_name, notification);
        progress = 0;
    }
}
