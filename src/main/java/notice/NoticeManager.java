/*
 * Shows system notifications for notices through a NotificationManager and a NotificationHelper
 * kept in static fields and created lazily. getNotificationManager fills context, notifier and
 * notificationManager together on first use. show calls it first, so those fields are set before
 * the pending intent and the notification are built.
 */
package notice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zallavo.sdk.wrapper.msg.model.NoticeInfo;

import app.common.AppGlobals;
import app.common.Logger;
import app.common.NotificationHelper;

/**
 * 各种新消息通知管理
 */
public class NoticeManager {

    /**
     * Incremented before each pending intent so every shown notice gets a distinct request code;
     * NoticeBadgeHelper.refreshBadgeCount resets it to 0.
     */
    public static int requestCode = 0;
    public static int badgeCount;

    public static NotificationManager notificationManager;
    // 上下文
    public static Context context;
    public static NotificationHelper notifier;

    public static void resetRequestCode() {
        NoticeManager.requestCode = 0;
    }

    public static int getNotifyFlags() {
        Logger.debugWithTag("NoticeManager", " 当前系统名称=" + Build.MANUFACTURER);

        return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT;
    }
    public static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // 上下文
            context = AppGlobals.appContext;
            notifier = new NotificationHelper(context);
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static void show(NoticeInfo notice) {
        Logger.debugWithTag("KKMsgNoticeManager", " notice = " + notice.toString());
        // The earlier notification with this type id is removed even when the new notice is then
        // skipped for having neither a title nor text.
        getNotificationManager().cancel(notice.getNoticeTypeId());
        if (TextUtils.isEmpty(notice.getTitle()) && TextUtils.isEmpty(notice.getContentText())) {
            //新消息提醒含标题或文本，才显示
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ++requestCode, notice.getIntent(),
                getNotifyFlags());

        notifier.showNotification(notice.getNoticeTypeId(), notice.getTitle(), notice
                .getContentText(), notice.getTicker(), pendingIntent);
    }
}
