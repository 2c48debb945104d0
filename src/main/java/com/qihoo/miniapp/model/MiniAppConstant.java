/*
 * Collects shared string keys for extras and broadcasts, fully qualified names of the mini app
 * activity, pre-activity and service classes, and storage paths. The literal constants are
 * compile-time values. The three path fields are built once, when the class is initialised.
 */
package com.qihoo.miniapp.model;

import android.os.Environment;

import com.qihoo.miniapp.utils.ContextHolder;

import java.io.File;

public class MiniAppConstant {

    public static final String INSIDE_CALL = "inside_call";                 // 内部调用
    public static final String MINI_APP_HIDE_WEBVIEW = "mini_app_hide_webview"; // 存储是否要隐藏Webview
    public static final String APP_ID = "inside_app_id";                    // 内部调用，小程序ID
    public static final String LAUNCH_CONFIG = "launch_config";             // 启动配置参数
    /**
     * The part after $ names a nested class declared inside the outer activity class.
     */
    public static final String PRE_ACTIVITY_NAME = "com.qihoo.miniapp.ui.activity.MiniAppPreActivity$MiniAppPre";
    public static final String MA_ROUTE = "miniApp_route";
    public static final String KEY_RESTORE_RECEIVER = "action_key_restore_broadcast";
    public static final String VERSION_SDK = "1.1.0";
    public static final String ACTIVITY_NAME = "com.qihoo.miniapp.ui.activity.MiniAppActivity$MiniApp";
    public static final String SERVICE_NAME = "com.qihoo.miniapp.service.MiniAppService$MAS";

    public static final String PROCESS_APP_IDS = "inside_app_id_on_this_process";         // 当前进程管理的appId
    public static final String PROCESS_INDEX = "process_index";
    public static final String KEY_PRELOAD_RECEIVER = "action.key.preload.broadcast";
    public static final String START_ENTER_ANIM = "start_enterAnim";
    public static final String START_EXIT_ANIM = "start_exitAnim";
    public static final String FINISH_ENTER_ANIM = "finish_enterAnim";
    public static final String FINISH_EXIT_ANIM = "finish_exitAnim";
    public static final String COLD_LAUNCH = "cold_launch";

    /**
     * Points to a com.qihoo.miniapp folder under shared external storage. SAVE_IMAGE_PATH builds
     * on it, and static fields are initialised in textual order, so this one is assigned first.
     */
    public static String EXTERNAL_ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "com.qihoo.miniapp" + File.separator;

    /**
     * Reads ContextHolder.context during class initialisation, so that context has to be set
     * before any non-constant field here is first read.
     */
    public static String APP_ROOT_PATH = ContextHolder.context.getFilesDir().getAbsolutePath() + File.separator + "mini_app";

    public static String SAVE_IMAGE_PATH = EXTERNAL_ROOT_PATH + "images" + File.separator; //保存图片


    /**
     * Values that tell an internal call how to navigate: restart the mini app, keep the current
     * page and open another, or close all pages and open another.
     */
    public interface InsideCallWay {
        String RELAUNCH = "mini_app_relaunch"; //重启小程序
        String NAVIGATE_TO = "navigate_to"; //保留当前页，跳转到应用内的某个页面
        String REDIRECT_TO = "redirect_to"; //关闭当前应用所有页面，跳转到应用内的某个页面
    }

}
