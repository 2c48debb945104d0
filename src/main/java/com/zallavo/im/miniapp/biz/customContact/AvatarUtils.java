/*
 * Builds an avatar download URL from the configured mini-app host and a file id, or returns an
 * empty string when the id is empty.
 */
package com.zallavo.im.miniapp.biz.customContact;

import android.text.TextUtils;

import com.qihoo.miniapp.QHMiniApp;

public class AvatarUtils {
    public static String generateUserAvatarUrl(String fid) {
        if (TextUtils.isEmpty(fid)) return "";
        return QHMiniApp.getInstance().getConfig().host() + "/file/get_avatar?fid=" + fid;
    }
}
