package com.platform.common.util.tips;

import android.content.Context;
import android.widget.Toast;

/**
 * 网络提示：同一条提示在显示期间不重复弹出
 */
public final class NetworkTips {
    private static Toast current;
    private static String currentMessage;
    private static long shownAt;

    private NetworkTips() {
    }

    public static synchronized void show(Context context, String message) {
        long now = System.currentTimeMillis();
        if (current != null && message != null && message.equals(currentMessage) && now - shownAt < 2000) {
            return;
        }
        current = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        currentMessage = message;
        shownAt = now;
        current.show();
    }
}
