/*
 * Static registry that maps native action names to activity classes and launches the user list
 * page. startActivity looks up the class for the action and passes it, together with the page name
 * and a JSON string, to ActivityLauncher. ActivityLauncher parses the string for a "users" field
 * and calls UserListActivity.launch.
 */
package com.zallavo.im.jsapi.biz.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.jsapi.JsApiLaunchListener;
import com.zallavo.im.ui.jsapi.UserListActivity;

import java.util.HashMap;

/**
 * des: Native注册
 */

public class OpenNativeConfig {
    /**
     * Filled once in the static block with two actions; it is a public mutable static, so other
     * code can add entries.
     */
    public static HashMap<String, Class> hashMap = new HashMap<>();
    public static String CUSTOM_USER_LIST = "customUserList"; // 用户列表
    public static String USER_PROFILE = "userProfile";

    static {
        hashMap.put(CUSTOM_USER_LIST, UserListActivity.class);
        hashMap.put(USER_PROFILE, UserDetailActivity.class);
    }

    /**
     * Returns null for an action that is not registered.
     */
    public static Class getActivityClass(String action) {
        return hashMap.get(action);
    }

    public static void startActivity(Context context, String action, String name, String uris) {
        ActivityLauncher activityLauncher = new ActivityLauncher();
        activityLauncher.launcher(context, getActivityClass(action), name, uris);
    }

    public static class ActivityLauncher implements JsApiLaunchListener {

        @Override
        public void launcher(Context context, Class nativeClass, String name, String jsonUsers) {
            // jsonUsers must be a JSON object whose "users" field is a string; a null or empty
            // input makes fromJson return null, and reading users then throws
            // NullPointerException.
            UserListDao userListDao = new Gson().fromJson(jsonUsers, UserListDao.class);
            UserListActivity.launch(context, name, userListDao.users);
        }

        public class UserListDao {
            public String users;
        }
    }
}
