/*
 * Stores one restore app id per mini-app version type in the private "ma_restore" preferences
 * file, under "restore_appid" followed by the type, so type "trial" uses the key
 * "restore_appidtrial".
 */
package com.qihoo.miniapp.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class MiniAppRestoreUtils {

    public static final String MA_RESTORE_SP_FILE = "ma_restore";
    public static final String MA_RESTORE_SP_KEY_APPID = "restore_appid";

    //get
    public static String getAppId(Context context, String miniVerType) {
        SharedPreferences sp = context.getSharedPreferences(MA_RESTORE_SP_FILE, Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved for this type.
        String appId = sp.getString(MA_RESTORE_SP_KEY_APPID + miniVerType, "");
        return appId;
    }

    //set
    public static void saveAppId(Context context, String miniVerType, String appId) {
        SharedPreferences sp = context.getSharedPreferences(MA_RESTORE_SP_FILE, Context.MODE_PRIVATE);
        // commit writes before returning, so a following getAppId sees the new value.
        sp.edit().putString(MA_RESTORE_SP_KEY_APPID + miniVerType, appId).commit();
    }
}
