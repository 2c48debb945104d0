package com.platform.common.util.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 简单通知：标题、内容、点击打开的 Intent
 */
public class NotifyHelper {
    private final Context context;
    private String title = "";
    private String content = "";
    private Intent contentIntent;

    public NotifyHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentIntent(Intent intent) {
        this.contentIntent = intent;
    }

    /** 在渠道 channelId 上显示编号为 id 的通知 */
    public void show(int id, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (contentIntent != null) {
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder.setContentIntent(PendingIntent.getActivity(context, id, contentIntent, flags));
        }
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
