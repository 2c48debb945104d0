package com.zallavo.im.jsapi.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import image.avatar.FrescoImageHelper;

public class WJFileUtils {

    public static final String WJ_AVATAR_LOADED = "wvjbscheme://avatar";
    public static final String LOADED_PARAM = "avatar";
    public static final String NAME_PARAM = "name";
    public static final String AVATAR_PARAM = "id";

    public static String getUserAvatarUrl(String avatar, long idx) {
        if (TextUtils.isEmpty(avatar)) {
            // Empty or null avatar returns "" without touching AuthService.
            return "";
        }
        AuthService authService = KKClient.getService(AuthService.class);
        return KKVersionConfig.webUrl.buildAvatarUrl(authService.getUid(), authService.getCid(), avatar, idx, authService.getToken(), FrescoImageHelper.getAvatarWidth(), FrescoImageHelper.getAvatarHeight());
    }

    public static String createUserAvatarUrl(String avatar, long idx, String name) {
        return WJ_AVATAR_LOADED + "?" + LOADED_PARAM + "=" + (avatar == null ? "" : avatar) + "&" + AVATAR_PARAM + "=" + idx + "&" + NAME_PARAM + "=" + Uri.encode(name);
    }
}
