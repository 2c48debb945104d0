package lib.common.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import app.common.AppContext;

/**
 * 应用语言。语言以语言标识保存（如 "en"、"zh-CN"，下划线同连字符），未设置时跟随系统。
 * 设置页先 setPendingLanguage 再按新语言拉取数据，成功后 applyLanguage 生效；
 * 页面和 Application 在 attachBaseContext 中用 wrap 换成所选语言的 Context。
 */
public final class LanguageManager {
    public static final LanguageManager INSTANCE = new LanguageManager();
    public static final LanguageManager instance = INSTANCE;

    private static final String PREFS = "wpl_language";
    private static final String KEY_LANGUAGE = "language";

    private SharedPreferences prefs;
    private String pendingLanguage = "";

    private LanguageManager() {
    }

    private synchronized SharedPreferences prefs(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private String storedLanguage() {
        SharedPreferences preferences = prefs(null);
        return preferences == null ? "" : preferences.getString(KEY_LANGUAGE, "");
    }

    static Locale toLocale(String language) {
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    /** 当前语言标识；未设置时为系统语言 */
    public String getCurrentLanguage() {
        String language = storedLanguage();
        return TextUtils.isEmpty(language) ? Locale.getDefault().toLanguageTag() : language;
    }

    /** 请求接口时带的语言：待生效的语言优先 */
    public String getLanguageType() {
        return TextUtils.isEmpty(pendingLanguage) ? getCurrentLanguage() : pendingLanguage;
    }

    public String languageType() {
        return getLanguageType();
    }

    public void setPendingLanguage(String language) {
        pendingLanguage = language == null ? "" : language;
    }

    /** 待生效的语言成为当前语言并保存 */
    public void applyLanguage() {
        if (TextUtils.isEmpty(pendingLanguage)) {
            return;
        }
        SharedPreferences preferences = prefs(null);
        if (preferences != null) {
            preferences.edit().putString(KEY_LANGUAGE, pendingLanguage).apply();
        }
        Locale.setDefault(toLocale(pendingLanguage));
        // Application 只在启动时 wrap 一次：通过它读取的文字也换成所选语言
        Resources resources = AppContext.getApplication().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(toLocale(pendingLanguage));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        pendingLanguage = "";
    }

    /** 启动时把保存的语言设为默认语言 */
    public void init() {
        String language = storedLanguage();
        if (!TextUtils.isEmpty(language)) {
            Locale.setDefault(toLocale(language));
        }
    }

    /** 返回使用所选语言资源的 Context；未选择语言时原样返回 */
    public Context wrap(Context base) {
        SharedPreferences preferences = prefs(base);
        String language = preferences == null ? "" : preferences.getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(toLocale(language));
        return base.createConfigurationContext(configuration);
    }
}
