/*
 * Lazily created singleton that sets the launcher icon badge count to zero, first through
 * ShortcutBadger and then through one launcher's own content provider, ignoring any failure.
 */
package app.home2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 角标控制器
 */
public class BadgeManager {

    public static BadgeManager instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so later calls
     * return the shared object without synchronizing.
     */
    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 小红点数字重置为0
     */
    public void resetBadge(Context context) {
        try {
            ShortcutBadger.applyCount(context, 0);
            String packageName = "com.quaralia.app";
            String launchClassName= "com.quaralia.app.view.InitActivity";
            int badgeCount = 0;//图标角标数字
            Bundle localBundle = new Bundle();
            localBundle.putString("package", packageName);
            localBundle.putString("class", launchClassName);
            localBundle.putInt("badgenumber", badgeCount);
            // ContentResolver.call exists from API 11 on, hence the version guard; where this
            // provider is absent the call throws, and the empty catch keeps the ShortcutBadger
            // reset already done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
            }
        } catch (Exception e) {

        }
    }
}
