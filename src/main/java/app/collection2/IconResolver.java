/*
 * Maps icon name strings to Android resource ids: navigation icons map to string resources and
 * chat-plus panel icons map to drawables. Each lookup is an exact, case-sensitive match in a
 * switch, and a null or unknown name falls back to a fixed default, so a caller always gets a
 * usable id. The two name sets overlap only partly, and a shared name maps to different kinds of
 * resource in each.
 */
package app.collection2;

import com.quaralia.ccim.R;

/**
 * 根据图标名获取对应的图标资源
 */

public class IconResolver {
    /**
     * Returns a string resource id for a navigation icon. Null returns the default at once,
     * because a switch on a null String would throw NullPointerException. Example: "scan" gives
     * icon_bt_richscan, while "Scan" or any unlisted name keeps the default icon_bt_add.
     */
    public static int getNavIconRes(String icon) {
        int res = R.string.icon_bt_add;
        if (icon == null) {
            return res;
        }
        switch (icon) {
            case "add":
                // Same id as the default; listed so "add" is an explicit match.
                res = R.string.icon_bt_add;
                break;
            case "group":
                res = R.string.icon_bt_group;
                break;
            case "scan":
                res = R.string.icon_bt_richscan;
                break;
            case "addfriend":
                // "addfriend" reuses the address-list tab icon rather than a separate resource.
                res = R.string.icon_tab_addresslist;
                break;
            case "ok":
                res = R.string.icon_biz_nav_ok;
                break;
            case "photo":
                res = R.string.icon_biz_nav_photo;
                break;
            case "files":
                res = R.string.icon_biz_nav_file;
                break;
            case "order":
                res = R.string.icon_nav_order;
                break;
            case "affirm":
                res = R.string.icon_biz_nav_affirm;
                break;
            case "forward":
                res = R.string.icon_biz_nav_forward;
                break;
            case "folder":
                res = R.string.icon_biz_nav_folder;
                break;
            case "send":
                res = R.string.icon_biz_nav_send;
                break;
            case "create":
                res = R.string.icon_biz_nav_create;
                break;
            case "org":
                res = R.string.icon_biz_nav_org;
                break;
            case "setting":
                res = R.string.icon_biz_nav_setting;
                break;
            case "search":
                res = R.string.icon_bt_search;
                break;
            case "namecard":
                res = R.string.icon_biz_nav_namecard;
                break;
            case "share":
                res = R.string.icon_bt_share;
                break;

            case "trash":
                // "trash" maps to the delete icon.
                res = R.string.icon_bt_delete;
                break;
            case "calendar":
                res = R.string.icon_biz_nav_calendar;
                break;
            case "schedule":
                res = R.string.icon_biz_nav_schedule;
                break;
            case "time":
                res = R.string.icon_biz_nav_time;
                break;
            case "filtrate":
                res = R.string.icon_biz_nav_filter;
                break;
            case "pulldown":
                res = R.string.icon_biz_nav_pulldown;
                break;
            case "edit":
                res = R.string.icon_biz_nav_edit;
                break;
            case "reply":
                res = R.string.icon_biz_nav_reply;
                break;
            case "adduce":
                // "adduce" maps to the quote icon.
                res = R.string.icon_nav_quote;
                break;
            case "repeal":
                res = R.string.icon_nav_repeal;
                break;
            case "copy":
                res = R.string.icon_nav_copy;
                break;
            case "convert":
                res = R.string.icon_nav_convert;
                break;
            case "remind":
                res = R.string.icon_nav_remind;
                break;
            case "cloud":
                res = R.string.icon_nav_cloud;
                break;
            case "collect":
                res = R.string.icon_nav_collect;
                break;
            case "more":
                res = R.string.icon_more;
                break;
            case "meeting":
                res = R.string.icon_nav_meeting;
                break;
            case "paste":
                res = R.string.icon_nav_paste;
                break;
            // Keys mix camelCase ("alarmClock", "soundOff", "toSchedule", "removeAudioMark") with
            // all-lowercase ones ("totask", "deallater", "msgtop"), and a name must match exactly
            // as written.
            case "alarmClock":
                res = R.string.icon_nav_alarmclock;
                break;
            case "checkbox":
                res = R.string.icon_nav_checkbox;
                break;
            case "robot":
                res = R.string.icon_nav_robot;
                break;
            case "return":
                // "return" maps to the back icon.
                res = R.string.icon_bt_back_ios;
                break;
            case "inform":
                res = R.string.icon_nav_inform;
                break;
            case "earphone":
                res = R.string.icon_nav_earphone;
                break;
            case "plane":
                res = R.string.icon_nav_plane;
                break;
            case "play":
                res = R.string.icon_nav_play;
                break;
            case "soundOff":
                res = R.string.icon_nav_soundoff;
                break;
            case "personal":
                // "personal" maps to icon_bt_my.
                res = R.string.icon_bt_my;
                break;
            case "multichoose":
                res = R.string.icon_menu_multi_choose;
                break;
            case "ixrilio":
                res = R.string.icon_menu_force_call;
                break;
            case "toSchedule":
                res = R.string.icon_menu_to_schedule;
                break;
            case "totask":
                res = R.string.icon_to_task;
                break;
            case "audioplay":
                res = R.string.icon_audio_play;
                break;
            case "deallater":
                res = R.string.icon_deal_later;
                break;
            case "removeAudioMark":
                res = R.string.icon_remove_audio_mark;
                break;
            case "msgtop":
                res = R.string.icon_msg_top;
                break;
        }
        return res;
    }


    /**
     * Returns a drawable resource id for a chat-plus panel entry. Null or an unlisted name gives
     * kk_chat_plus_order, so "order" and unknown names look alike. Example: "camera" gives
     * kk_chat_plus_camera, while "Camera" falls back to the order drawable.
     */
    public static int getChatPlusIconRes(String icon) {
        int res = R.drawable.kk_chat_plus_order;
        if (icon == null) {
            return res;
        }

        switch (icon) {
            case "order":
                res = R.drawable.kk_chat_plus_order;
                break;
            case "send":
                res = R.drawable.kk_chat_plus_send;
                break;
            // The keys "searchForm" and "addForm" are camelCase, but their drawables are named in
            // lower case.
            case "searchForm":
                res = R.drawable.kk_chat_plus_searchform;
                break;
            case "shoot":
                res = R.drawable.kk_chat_plus_shoot;
                break;
            case "addForm":
                res = R.drawable.kk_chat_plus_addform;
                break;
            case "create":
                res = R.drawable.kk_chat_plus_create;
                break;
            case "edit":
                res = R.drawable.kk_chat_plus_edit;
                break;
            case "robot":
                res = R.drawable.kk_chat_plus_robot;
                break;
            // This map uses "file" and "picture", while the navigation map uses "files" and
            // "photo"; a name from one map is not recognised by the other.
            case "file":
                res = R.drawable.kk_chat_plus_file;
                break;
            case "picture":
                res = R.drawable.kk_chat_plus_picture;
                break;
            case "search":
                res = R.drawable.kk_chat_plus_search;
                break;
            case "camera":
                res = R.drawable.kk_chat_plus_camera;
                break;
            case "inform":
                res = R.drawable.kk_chat_plus_inform;
                break;
            case "paste":
                res = R.drawable.kk_chat_plus_paste;
                break;
            case "schedule":
                res = R.drawable.kk_chat_plus_schedule;
                break;
        }
        return res;
    }
}
