/*
 * Turns a KKUserStatus into display strings by reading fixed slots of its status bytes: index 1 as
 * the mobile flag, index 2 as the other device's type, and index 3 as that device's status. The
 * three device-text methods share one status gate and one device branch order, and differ only in
 * the string set they return. getDetailedStatusText ranks the index 3 status above the mobile
 * flag. Unmatched cases return an empty string, and the status bytes must hold at least four
 * entries.
 */
package app.userstatus;

import android.content.Context;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import app.recall.NotifySettings;
import app.userstatus2.UserStatusConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserStatusText {

    public static String getExitDeviceText(Context context, KKUserStatus kkUserStatus) {
        if (kkUserStatus == null) {
            return "";
        }
        byte[] datas = kkUserStatus.getStatusBytes();
        byte deviceType = datas[2];
        byte isOnline = datas[3];
        // A zero status byte yields no text even when a device type is set, so the type matters
        // only for a nonzero status.
        if (isOnline == 0x00) return "";
        if (deviceType == UserStatusConverter.DEV_TYPE_MAC) {
            return context.getString(R.string.exit_dev_mac);
        } else if (deviceType == UserStatusConverter.DEV_TYPE_WINPC) {
            return context.getString(R.string.exit_dev_pc);
        } else if (deviceType == UserStatusConverter.DEV_TYPE_WEB) {
            return context.getString(R.string.exit_dev_web);
        } else if (deviceType == 0x0a) {
            return context.getString(R.string.exit_dev_linux);
        } else {
            return "";
        }
    }

    public static String getStatusText(Context context, KKUserStatus userStatus) {
        // Short form: a fully offline user always gets the plain offline string, never the last
        // login time.
        return getDetailedStatusText(context, userStatus, false);
    }

    public static String getDetailedStatusText(Context context, KKUserStatus userStatus, boolean whetherUseLastLoginTime) {
        // There is no null check here, unlike the device-text methods, so userStatus must be
        // non-null.
        byte[] bytes = userStatus.getStatusBytes();
        byte mobileOnline = bytes[1];
        byte pcOnline = bytes[3];

        if (userStatus.isUnloadStatus()) {
            return "";
        } else if (pcOnline == 0x01) {
            return context.getString(R.string.status_online);
        } else if (pcOnline == 0x02) {
            return context.getString(R.string.status_leave);
        } else if (pcOnline == 0x03) {
            return context.getString(R.string.status_busy);
        } else if (pcOnline == 0x0) {
            // The mobile byte is read only when index 3 is 0, and any nonzero value there counts
            // as mobile online.
            if (mobileOnline != 0) {
                return context.getString(R.string.status_mobile_online);
            } else {
                if (whetherUseLastLoginTime) {
                    // A zero last-login time falls back to the plain offline string instead of
                    // printing a date.
                    if (userStatus.getUserLastLoginTime() == 0) {
                        return context.getString(R.string.status_offline);
                    } else {
                        // Formatted in the device's default time zone and locale, since
                        // SimpleDateFormat is given neither.
                        SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // The stored time is treated as seconds and scaled to milliseconds with a
                        // long multiply. For example, 1,700,000,000 becomes 1,700,000,000,000,
                        // which is beyond int range.
                        Date date = new Date(userStatus.getUserLastLoginTime() * 1000l);
                        return context.getString(R.string.status_last_login) + ":" + simpleDateTimeFormat.format(date);
                    }
                } else {
                    return context.getString(R.string.status_offline);
                }
            }
        } else {
            return "";
        }
    }

    public static String getWhetherExitDeviceText(Context context, KKUserStatus kkUserStatus) {
        if (kkUserStatus == null) {
            return "";
        }
        byte[] datas = kkUserStatus.getStatusBytes();
        byte deviceType = datas[2];
        byte isOnline = datas[3];
        // Same status gate and device order as getExitDeviceText, but returning the
        // whether_exit_dev strings.
        if (isOnline == 0x00) return "";
        if (deviceType == UserStatusConverter.DEV_TYPE_MAC) {
            return context.getString(R.string.whether_exit_dev_mac);
        } else if (deviceType == UserStatusConverter.DEV_TYPE_WINPC) {
            return context.getString(R.string.whether_exit_dev_pc);
        } else if (deviceType == UserStatusConverter.DEV_TYPE_WEB) {
            return context.getString(R.string.whether_exit_dev_web);
        } else if (deviceType == 0x0a) {
            return context.getString(R.string.whether_exit_dev_linux);
        } else {
            return "";
        }
    }

    /**
     * The note about closed mobile notifications is appended only when isMobileNotify() is true:
     * the setting mutes the phone's notifications while a computer is online.
     */
    public static String getExitNotificationText(Context context, KKUserStatus kkUserStatus) {
        // When no device is logged in, exitText is empty, so with mobile notify on the result
        // starts with the separator itself.
        String exitText = getLoginDeviceText(context, kkUserStatus);
        boolean isMobileNotify = NotifySettings.getInstance().isMobileNotify();
        if (isMobileNotify) {
            return exitText + "，" + context.getString(R.string.mobile_notification_closed);
        }
        return exitText;
    }

    public static String getLoginDeviceText(Context context, KKUserStatus kkUserStatus) {
        if (kkUserStatus == null) {
            return "";
        }
        byte[] datas = kkUserStatus.getStatusBytes();
        byte deviceType = datas[2];
        byte isOnline = datas[3];
        if (isOnline == 0x00) return "";
        if (deviceType == UserStatusConverter.DEV_TYPE_MAC) {
            return context.getString(R.string.dev_mac_logined);
        } else if (deviceType == UserStatusConverter.DEV_TYPE_WINPC) {
            return context.getString(R.string.dev_pc_logined);
        } else if (deviceType == UserStatusConverter.DEV_TYPE_WEB) {
            return context.getString(R.string.dev_web_logined);
        } else if (deviceType == 0x0a) {
            return context.getString(R.string.dev_linux_logined);
        } else {
            return "";
        }
    }

    /**
     * Returns the closed description when the flag is true, the same flag sense
     * getExitNotificationText reads from NotifySettings.
     */
    public static String getNotificationDescText(Context context, boolean isMobileNotify) {
        if (isMobileNotify) {
            return context.getString(R.string.mobile_notification_closed_desc_text);
        } else {
            return context.getString(R.string.mobile_notification_open_desc_text);
        }
    }
}
