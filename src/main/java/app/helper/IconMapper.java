/*
 * Maps an icon name string to the id of a string resource, not a drawable, as the annotation
 * states. The lookup is a fixed switch that keeps no state. Any name without a case gets the same
 * id as "more".
 */
package app.helper;

import androidx.annotation.StringRes;

import com.quaralia.ccim.R;

public class IconMapper {


    /**
     * Get the ResId of the {@code iconName}
     * @param iconName the name of the icon
     * @return the corresponding Res id.
     */
    @StringRes
    public static int getIconResId(String iconName) {
        // A switch on a String compares with equals, so matching is exact and case-sensitive:
        // "checkBox" matches but "checkbox" does not. A null iconName makes the switch throw a
        // NullPointerException instead of reaching the default. Some names share an id; for
        // example, "more", "personal" and "return" all yield icon_more.
        switch (iconName) {
            case "add": return R.string.icon_bt_add;
            case "affirm": return R.string.icon_affirm;
            case "calendar": return R.string.icon_calendar;
            case "cloud": return R.string.icon_nav_cloud;
            case "collect": return R.string.icon_nav_collect;
            case "convert": return R.string.icon_nav_convert;
            case "create": return R.string.icon_create;
            case "edit": return R.string.icon_edit;
            case "file": return R.string.icon_file;
            case "filter": return R.string.icon_filter;
            case "folder": return R.string.icon_folder;
            case "forward": return  R.string.icon_forward;
            case "group": return R.string.icon_bt_group;
            case "inform": return R.string.icon_nav_inform;
            case "namecard": return R.string.icon_namecard;
            case "ok": return R.string.icon_ok;
            case "org": return R.string.icon_org;
            case "plane": return R.string.icon_nav_plane;
            case "play": return R.string.icon_nav_play;
            case "addfriend": return R.string.icon_nav_trash;
            case "copy": return R.string.icon_nav_copy;
            case "personal": return  R.string.icon_more;
            case "checkBox": return R.string.icon_nav_checkbox;
            case "meeting": return R.string.icon_nav_meeting;
            case "more": return R.string.icon_more;
            case "photo": return R.string.icon_photo;
            case "pulldown": return R.string.icon_pulldown;
            case "quote":return R.string.icon_nav_quote;
            case "remind": return R.string.icon_nav_remind;
            case "reply": return R.string.icon_reply;
            case "return": return  R.string.icon_more;
            case "robot": return R.string.icon_nav_robot;
            case "scan": return R.string.icon_bt_scan;
            case "schedule": return R.string.icon_schedule;
            case "search": return R.string.icon_bt_search;
            case "send": return R.string.icon_send;
            case "setting": return R.string.icon_setting;
            case "time": return R.string.icon_time;
            case "trash": return R.string.icon_nav_trash;

            // The cases below use camelCase names such as "alarmClock" and "soundOff". Callers
            // must pass them with that exact capitalization.
            case "order": return R.string.icon_nav_order;
            case "alarmClock": return R.string.icon_nav_alarmclock;
            case "earphone": return R.string.icon_nav_earphone;
            case "repeal": return R.string.icon_nav_repeal;
            case "paste": return R.string.icon_nav_paste;
            case "soundOff": return R.string.icon_nav_soundoff;

            // Because the fallback equals the "more" result, a caller cannot tell an unknown name
            // from a real request for "more".
            default:
                return R.string.icon_more;
        }
    }

}
