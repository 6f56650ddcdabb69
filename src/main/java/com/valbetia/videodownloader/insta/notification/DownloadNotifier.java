/*
 * Keeps one notification id and one Notification.Builder that every call changes and then reposts,
 * so changes pile up rather than reset. show() posts a spinning bar, updateProgress() posts any
 * bar, and complete() swaps the text, drops the ongoing flag and reposts with max 0, which removes
 * the bar. setContentIntent() can follow complete() so the finished notification opens something,
 * and cancel() removes it by the same id.
 */
package com.valbetia.videodownloader.insta.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.valbetia.videodownloader.R;

/**
 * One download's notification, posted under its id: progress while it runs, then completed.
 */
public class DownloadNotifier {

    private final Context context;
    private final int id;
    private final NotificationManager manager;
    private final Notification.Builder builder;

    public DownloadNotifier(Context context, int id) {
        this.context = context;
        this.id = id;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_lancher_without_color_mini)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Downloading...")
                .setOngoing(true);
    }

    public void show() {
        // The max of 100 has no effect while indeterminate is true; the bar only spins until a
        // real progress call.
        updateProgress(100, 0, true);
    }

    public void updateProgress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        manager.notify(id, builder.build());
    }

    public void cancel() {
        manager.cancel(id);
    }

    public void complete() {
        builder.setContentText(context.getString(R.string.download_completed))
                .setOngoing(false)
                .setAutoCancel(true);
        updateProgress(0, 0, false);
    }

    public void setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        manager.notify(id, builder.build());
    }
}
