/*
 * Builds and posts notifications on one app channel. On API 26 and later it uses the framework
 * Notification.Builder with that channel's id; below that it uses NotificationCompat.Builder. The
 * constructor creates the low-importance channel on the newer versions so later builders can name
 * it. getManager caches the NotificationManager used both for channel creation and for posting.
 * Every builder takes its small icon from ContextHolder2 and cancels the notification when it is
 * tapped.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.common.density.ContextHolder2;

public class NotificationHelper extends ContextWrapper {

    /**
     * Filled on the first getManager call and null until then, so read it through getManager.
     */
    public NotificationManager mManager;
    /**
     * Channel id that the API 26+ builders attach. It must match the channel created in
     * createNotificationChannel2, or posts on those versions have no channel to go to.
     */
    private final String CHANNEL_ID = "torlaren";
    private final String CHANNEL_NAME = "torlaren_n";

    public NotificationHelper(Context base) {
        super(base);
        // Runs on every construction. Android treats a repeat creation with the same id as an
        // update, not as a new channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel2() {
        /*
        创建通知通道
         */
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        // On API 26 and later, importance and vibration come from this channel rather than from
        // the builders below.
        channel.enableVibration(true);
        getManager().createNotificationChannel(channel);
    }

    /**
     * 获取NotificationManager，避免重复创建
     */
    public final NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder newChannelBuilder(String title, String content) {
        // Uses the application context and the channel id. No priority is set because the
        // channel's low importance applies instead.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setSmallIcon(ContextHolder2.getSmallIcon(this))
                .setAutoCancel(true);
    }

    public Notification buildNotification(String title,
                                          String content,
                                          String tickerText,
                                          PendingIntent pendingIntent,
                                          int id) {
        Notification notification = null;
        // Builds without posting; the ticker text and tap intent are set on whichever builder fits
        // the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder =
                newChannelBuilder(title, content)
                    .setTicker(tickerText)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
        }
        else {
            NotificationCompat.Builder builder = newCompatBuilder(title, content)
                .setTicker(tickerText)
                .setContentIntent(pendingIntent);
            notification = builder.build();
        }
        return notification;
    }

    public NotificationCompat.Builder newCompatBuilder(String title, String content) {
        // Priority is set here because devices below API 26 have no channels; PRIORITY_LOW matches
        // the channel's IMPORTANCE_LOW. This builder is created without a channel id.
        return new NotificationCompat.Builder(getApplicationContext())
            .setContentTitle(title)
            .setContentText(content)
            .setShowWhen(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSmallIcon(ContextHolder2.getSmallIcon(this))
            .setAutoCancel(true);
    }

    public boolean isNotificationShowing(int id) {
        // getActiveNotifications exists only from API 23, so below that the empty array makes this
        // return false. Otherwise the method scans this app's shown notifications for the id and
        // ignores any tag.
        StatusBarNotification[] activeNotifications = new StatusBarNotification[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            activeNotifications = getManager().getActiveNotifications();
        }
        if (activeNotifications != null)
        {
            int length = activeNotifications.length;
            for(int i = 0; i < length; ++i)
            {
                StatusBarNotification notification = activeNotifications[i];
                if (notification.getId() == id)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts under id, replacing any notification of this app already shown with that id. title2
     * becomes the ticker text.
     */
    public void showNotification(int id,
                                 String title,
                                 String content,
                                 String title2,
                                 PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = newChannelBuilder(title, content)
                    .setTicker(title2)
                    .setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();
            getManager().notify(id, notification);
        }
        else {
            NotificationCompat.Builder builder = newCompatBuilder(title, content)
                    .setTicker(title2)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            getManager().notify(id, notification);
        }

    }
}
