package app.webapp;

import com.zallavo.sdk.wrapper.webapp.AppConfig;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;

import java.util.List;

/**
 * Reads a channel app's sub apps and status configs (the channel tabs of a system conversation).
 * A status config of type 1 carries an unread count.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {}

    /** A channel app has its own status configs or sub apps. */
    public static boolean isChannelApp(KKAppInfo appInfo) {
        if (appInfo == null || appInfo.isNull) return false;
        return (appInfo.getmChannelConfig() != null && !appInfo.getmChannelConfig().isEmpty())
                || (appInfo.getSubAppIds() != null && !appInfo.getSubAppIds().isEmpty())
                || (appInfo.getmSubApps() != null && !appInfo.getmSubApps().isEmpty());
    }

    public static KKAppInfo findSubApp(KKAppInfo appInfo, long subAppId) {
        if (appInfo == null || appInfo.getmSubApps() == null) return null;
        for (KKAppInfo app : appInfo.getmSubApps()) {
            if (app.getmAppId() == subAppId) return app;
        }
        return null;
    }

    public static AppConfig findConfig(List<AppConfig> configs, int key) {
        if (configs == null) return null;
        for (AppConfig config : configs) {
            if (config.getKey() == key) return config;
        }
        return null;
    }

    /** Whether the sub app subAppId still offers a status with config's key. */
    public static boolean containsConfig(KKAppInfo appInfo, long subAppId, AppConfig config) {
        if (config == null) return false;
        KKAppInfo app = findSubApp(appInfo, subAppId);
        return app != null && findConfig(app.getmConfig(), config.getKey()) != null;
    }

    /** The channel's own first status, or null when it has none. */
    public static AppConfig getDefaultStatus(KKAppInfo appInfo) {
        if (appInfo == null) return null;
        List<AppConfig> configs = appInfo.getmChannelConfig();
        return configs == null || configs.isEmpty() ? null : configs.get(0);
    }

    public static boolean hasUnread(List<AppConfig> configs) {
        if (configs == null) return false;
        for (AppConfig config : configs) {
            if (config.getType() == 1 && config.getCount() > 0) return true;
        }
        return false;
    }

    public static boolean hasUnreadInSubApps(KKAppInfo appInfo) {
        if (appInfo == null || appInfo.getmSubApps() == null) return false;
        for (KKAppInfo app : appInfo.getmSubApps()) {
            if (hasUnread(app.getmConfig())) return true;
        }
        return false;
    }

    /** The unread counts of the app's sub apps (type 1 statuses), or of its own statuses without sub apps. */
    public static int getUnreadCount(KKAppInfo appInfo) {
        if (appInfo == null) return 0;
        int count = 0;
        if (appInfo.getmSubApps() != null && !appInfo.getmSubApps().isEmpty()) {
            for (KKAppInfo app : appInfo.getmSubApps()) count += unreadOf(app.getmConfig());
        } else {
            count = unreadOf(appInfo.getmConfig());
        }
        return count;
    }

    private static int unreadOf(List<AppConfig> configs) {
        int count = 0;
        if (configs == null) return 0;
        for (AppConfig config : configs) {
            if (config.getType() == 1 && config.getCount() > 0) count += config.getCount();
        }
        return count;
    }
}
