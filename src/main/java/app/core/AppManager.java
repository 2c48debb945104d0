/*
 * Stores the app's language choice as an int in a private SharedPreferences file and maps it to a
 * language tag. The single instance comes from InstanceHolder, and its application field must be
 * set first: until then getLanguage returns null and setLanguage writes nothing.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.common.LocaleUtils;

import java.util.Locale;

public class AppManager {

    public static AppManager getInstance() {
        return AppManager.InstanceHolder.getInstance();
    }

    public Application application;


    /**
     * If nothing was saved the value is 0. A stored 1 gives zh-CN, 2 gives zh-TW and any other
     * value gives en, so a stored 7 yields en.
     */
    public String getLanguage() {
        if (null != this.application) {
            SharedPreferences prefs =
                    this.application.getSharedPreferences(AppManager.SharedPreferenceConstants.SP_CC_CORE_SP, Context.MODE_PRIVATE);
            int language = prefs.getInt(AppManager.SharedPreferenceConstants.SAVE_LANGUAGE, AppManager.SharedPreferenceConstants.DEFAULT_LANGUAGE);
            // A value of 0 follows the device default locale, so the result changes when the
            // system language does.
            if (language == 0) {
                // 跟随系统的语言设置
                Locale local = Locale.getDefault();
                if (LocaleUtils.isSimplifiedChinese(local)) {
                    // 中文
                    return "zh-CN";
                } else if (LocaleUtils.isTraditionalChinese(local)) {
                    // 繁体
                    return "zh-TW";
                } else {
                    return "en";
                }
            } else if (language == 1) {
                // 中文
                return "zh-CN";
            } else if (language == 2) {
                // 繁体
                return "zh-TW";
            } else {
                return "en";
            }
        }
        return null;
    }

    /**
     * Any int is stored unchecked; getLanguage later maps unknown values to en.
     */
    public void setLanguage(int language) {
        if (null != this.application) {
            SharedPreferences setPrefs =
                    this.application.getSharedPreferences(AppManager.SharedPreferenceConstants.SP_CC_CORE_SP, Context.MODE_PRIVATE);
            // 保存用户选择
            SharedPreferences.Editor editor = setPrefs.edit();
            editor.putInt(AppManager.SharedPreferenceConstants.SAVE_LANGUAGE, language);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getLanguage call right after this already sees the new value.
            editor.apply();
        }
    }

    public static class InstanceHolder {
        public static final AppManager instance = new AppManager();

        public static AppManager getInstance() {
            return InstanceHolder.instance;
        }
    }

    /**
     * SharedPreferences常量
     */
    class SharedPreferenceConstants {
        // 默认xml文件名称
        public static final String SP_CC_CORE_SP = "cc_core_sp";
        // 默认语言设置
        public static final int DEFAULT_LANGUAGE = 0;
        // 保存用户语言选择
        public static final String SAVE_LANGUAGE = "language";
    }
}
