/*
 * Drives one status-bar notification through a download: showInitial posts it, updateProgress
 * redraws it at each 5% step, and showComplete or showFailed ends it. All calls share one builder,
 * so text, progress and flags set earlier carry into later posts unless they are overwritten.
 * Every post reuses the caller's notification id, so each post replaces the last. On completion
 * the installer is both attached to the notification and started at once.
 */
package com.zaldemex.link.update;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zaldemex.library.util.FileProviderUtils;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.main.MainActivity;
import com.zaldemex.link.ui.main.MoreActivity;

import java.io.File;

/**
 * 下载通知
 */
public class UpdateNotification {

    private static final String TAG = UpdateNotification.class.getSimpleName();
    /**
     * Channel id used by the builder and created in the constructor on Android O and above.
     */
    private static final String PRIMARY_CHANNEL = "channel1";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private int notificationId;
    /**
     * Starts at 0, so updateProgress never posts a 0% update.
     */
    private int lastProgress;
    private Context context;

    public UpdateNotification(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        this.builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setOngoing(true)
                .setShowWhen(false)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.update_download_coming));

        // On Android O and above, a notification on a channel that was never created is not shown,
        // so the channel is registered before any post. Low importance, with lights, vibration and
        // sound off, keeps the frequent progress posts quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL,
                    "com.zaldemex.link",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 创建通知
     */
    public void showInitial() {
        // getActivities builds a back stack: a tap opens MoreActivity with MainActivity beneath
        // it.
        Intent notificationIntent = Intent.makeMainActivity(new ComponentName(App.getApp(), MainActivity.class));
        Intent moreIntent = new Intent(App.getApp(), MoreActivity.class);
        Intent[] intents = {notificationIntent, moreIntent};
        builder.setContentIntent(PendingIntent.getActivities(context, 0xC8, intents, PendingIntent.FLAG_UPDATE_CURRENT));
        getNotificationManager().notify(notificationId, builder.build());
    }

    @SuppressLint("DefaultLocale")
    public void updateProgress(int progress) {
        // Posts only on a new multiple of 5: coming from 24, 25 posts, 26 to 29 are skipped, and a
        // repeated 25 is skipped as well.
        if (progress != lastProgress && progress % 5 == 0) {
            builder.setContentText(String.format(context.getString(R.string.download_progress), progress))
                    .setProgress(100, progress, false);
            getNotificationManager().notify(notificationId, builder.build());
            lastProgress = progress;
        }
    }

    public void showComplete(String apkPath) {
        File file = new File(apkPath);
        // The file is missing when the hash check deleted it; in that case the notification is
        // removed instead.
        if (file.isFile() && file.exists()) {
            Intent intent = createInstallIntent(context, file);
            // Auto-cancel on and ongoing off let the user dismiss it; the request code is derived
            // from the notification id.
            builder.setContentText(context.getString(R.string.update_download_complete))
                    .setProgress(0, 0, false)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentIntent(PendingIntent.getActivity(context, notificationId << 3, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            getNotificationManager().notify(notificationId, builder.build());
            installApk(context, file);
        } else {
            getNotificationManager().cancel(notificationId);
        }
    }

    public void showFailed() {
        // Clears the progress bar and makes the notification dismissible, keeping the title and
        // icon already set.
        builder.setContentText(context.getString(R.string.update_download_failed))
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .setOngoing(false);
        getNotificationManager().notify(notificationId, builder.build());
    }

    private Intent createInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FileProviderUtils sets the data and type; the package-archive MIME type is what the
        // system installer handles.
        FileProviderUtils.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", apk, true);
        return intent;
    }

    private void installApk(Context context, File apk) {
        context.startActivity(createInstallIntent(context, apk));
    }
}
