package app.chat.session;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.zallavo.sdk.wrapper.msg.model.NoticeInfo;

import app.common.AppGlobals;
import app.common.Logger;
import app.common.NotificationHelper;

public class NoticeManager {
    public static NotificationManager notificationManager;
    public static Context appContext;
    public static NotificationHelper noticeDisplay;
    public static int requestCode;
    public static int initialNoticeId = 1;


    /**
     * Failures from the notification service are only logged.
     */
    public static void cancelAll2() {
        try{
            getNotificationManager().cancelAll();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * The manufacturer is only logged. The flags are the same on every device.
     */
    public static int getPendingFlags() {
        Logger.debugWithTag("NoticeManager", " 当前系统名称=" + Build.MANUFACTURER );
        return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Created lazily on first use. This also sets appContext and noticeDisplay, which show relies
     * on, so callers must get the manager through here first.
     */
    public static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            appContext = AppGlobals.appContext;
            noticeDisplay = new NotificationHelper(appContext);
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    public static void show(final NoticeInfo noticeInfo) {
        Logger.debugWithTag("KKMsgNoticeManager", " notice = " + noticeInfo.toString());

            NotificationManager nm = getNotificationManager();
            //清理旧的，并且更新
            nm.cancel(noticeInfo.getNoticeTypeId());
            final int pendingFlags = getPendingFlags();
            // The incremented request code gives each PendingIntent its own identity, so earlier
            // intents are not reused.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, ++requestCode, noticeInfo.getIntent(), pendingFlags);
            noticeDisplay.showNotification(noticeInfo.getNoticeTypeId(), noticeInfo.getTitle(), noticeInfo.getContentText(), noticeInfo.getTicker(), pendingIntent);

    }
}
