/*
 * Holds shared constants, URL helpers, process checks and a settings facade. Static fields give
 * setting keys, relative page paths and permission arrays; getRestBaseUrl derives the server root
 * from the platform REST URL, and getEquipmentGuideFullUrl appends a relative page to it. The
 * instance methods, reached through the single INSTANCE and its alias fields, keep no state and
 * forward each call to app.common.PreferenceStore. processName and isMainProcess identify the
 * running process, and isWeexPage classifies a page URL by its path alone.
 */
package app.ui.style;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import app.common.AppContext;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

/**
 * Most static strings here are not final, so any caller can change them for the whole process.
 */
public class AppConfig2 {
    // the app's key-value settings (app.common.PreferenceStore), under the names callers use
    public static final AppConfig2 INSTANCE = new AppConfig2();
    /**
     * Every alias refers to the same object, so identity comparisons between them hold.
     */
    public static final AppConfig2 instance = INSTANCE;
    public static final AppConfig2 store = INSTANCE;
    public static final AppConfig2 preferenceStore = INSTANCE;
    public static final AppConfig2 PreferenceStore = INSTANCE;

    public static String complexPasswordType = "complexpassword";
    public static String classicStyle = "classic";
    public static String businessCardUrl = "h5/mobileapp/pages/brand/business_card.html?isHidden=1";
    public static String equipmentGuideUrl = "h5/mobileapp/pages/equipments/equipments_operation_guide.html";
    public static String fullTextSearchUrl = "ejs_fulltextsearch-url";

    static {
        // 计算卡片缓存键（结果未使用）
        String hiddenCardsKey = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid") + "_hiddedcards";
        // This runs during class initialization, so ICommonInfoProvider must be obtainable with
        // user info before any AppConfig2 member is first touched.
        String displayCardsKey = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid") + "_displaycards";
    }

    public static int permissionRequestCode = 10001;
    // Weex cards show a skeleton of their weex_skeleton_config.json while they load
    public static boolean isEnabled = true;
    public static String enterKey="androidenter";
    public static String pageUrlKey="pageUrl";
    public static String urlKey = "url";
    public static String urlTypeKey = "urltype";
    public static final String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] callLogPermissions = {
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    public static String getRestBaseUrl() {
        String url= ServiceLocator.getService(ICommonInfoProvider.class).getPlatformRestUrl();
       // The added slash lets a URL ending in "rest" match "/rest/" below.
       url=url.endsWith("/")?url:url+"/";
       // Keeps everything up to the slash before the last "/rest/". For example, "x/app/rest"
       // becomes "x/app/rest/"; "/rest/" starts at index 5, so substring(0, 6) gives "x/app/".
       // Without "/rest/", lastIndexOf is -1 and the result is the empty string.
       String baseUrl=  url.substring(0,url.lastIndexOf("/rest/")+1);
       return baseUrl;
    }
    public static String getEquipmentGuideFullUrl(){
        String baseUrl=getRestBaseUrl();
        // When getRestBaseUrl is empty, this is just the relative path.
        return baseUrl+equipmentGuideUrl;
    }

    /**
     * get, getString and getValue each call a different PreferenceStore method; getConfigValue
     * makes the same call as getValue.
     */
    public String get(String key) {
        return app.common.PreferenceStore.get(key);
    }

    public String getString(String key) {
        return app.common.PreferenceStore.getString(key);
    }

    public String getValue(String key) {
        return app.common.PreferenceStore.getValue(key);
    }

    public String getConfigValue(String key) {
        return app.common.PreferenceStore.getValue(key);
    }

    public void put(String key, String value) {
        app.common.PreferenceStore.put(key, value);
    }

    public void putString(String key, String value) {
        app.common.PreferenceStore.putString(key, value);
    }

    /**
     * putValue, set and setConfigValue all go through PreferenceStore.setValue, while put and
     * putString call their own methods.
     */
    public void putValue(String key, String value) {
        app.common.PreferenceStore.setValue(key, value);
    }

    public void set(String key, String value) {
        app.common.PreferenceStore.setValue(key, value);
    }

    public void setConfigValue(String key, String value) {
        app.common.PreferenceStore.setValue(key, value);
    }

    /**
     * remove and removeValue make the same call.
     */
    public void remove(String key) {
        app.common.PreferenceStore.remove(key);
    }

    public void removeValue(String key) {
        app.common.PreferenceStore.remove(key);
    }

    /**
     * Whether the page is a Weex page ("weex-" id or ".weex" name) rather than an H5 one; a query or
     * fragment is not looked at.
     */
    public static boolean isWeexPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String path = pageUrl;
        // The query is cut first and then the fragment. For example, "weex-home?a=1#b" becomes
        // "weex-home" (true), and "a.weex#b?c" becomes "a.weex" (true).
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.startsWith("weex-") || path.endsWith(".weex");
    }

    /**
     * 当前进程名：API 28 起由系统给出，之前在正在运行的进程里按 pid 查找，找不到时为包名。
     */
    public static String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Context context = AppContext.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or process list skips the search and falls through to the package name.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * 是否主进程（进程名等于包名）
     */
    public static boolean isMainProcess() {
        // Below API 28, when the pid is not found, processName returns the package name itself, so
        // this reports true.
        return AppContext.getContext().getPackageName().equals(processName());
    }
}
