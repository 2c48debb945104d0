/*
 * Looks up one entry in a JSON map stored in the cache and returns one of its fields. Each method
 * reads the cached string and parses it with Gson into a map from key to ProgramBean, then returns
 * the app id or app name for the given key. An empty cache value, a missing key or any exception
 * during parsing all give an empty string.
 */
package app.home2;

import android.text.TextUtils;

import com.quaralia.dzt.bean.ProgramBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.cache.CacheStore;

import java.util.Map;

public class AppParamUtils {

    /**
     * Cache key of the JSON map; both getters read the same entry.
     */
    private static final String APP_PARAM_CACHE_KEY = "ejs_xcx-param";

    /*
     * 缓存中的小程序配置为 json 映射: key -> ProgramBean
     */
    public static String getAppId(String key) {
        String param = CacheStore.get(APP_PARAM_CACHE_KEY);
        String appId = "";
        try {
            if (!TextUtils.isEmpty(param)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic Map<String, ProgramBean> type
                // at runtime, so Gson builds ProgramBean values for the map.
                TypeToken<Map<String, ProgramBean>> typeToken = new TypeToken<Map<String, ProgramBean>>() {
                };
                Map<String, ProgramBean> map = gson.fromJson(param, typeToken.getType());
                if (map.containsKey(key)) {
                    appId = map.get(key).getAppid();
                }
            }
        } catch (Exception e) {

        }
        return appId;
    }


    public static String getAppName(String key) {
        String param = CacheStore.get(APP_PARAM_CACHE_KEY);
        String appName = "";
        try {
            if (!TextUtils.isEmpty(param)) {
                Gson gson = new Gson();
                TypeToken<Map<String, ProgramBean>> typeToken = new TypeToken<Map<String, ProgramBean>>() {
                };
                Map<String, ProgramBean> map = gson.fromJson(param, typeToken.getType());
                if (map.containsKey(key)) {
                    appName = map.get(key).getAppname();
                }
            }
        } catch (Exception e) {

        }
        return appName;
    }


}
