/*
 * Maps the stored language option (key "language", where 0 means follow the system) to a Locale
 * and applies it to resources. setLanguage saves the option and applies it, wrapContext returns a
 * context carrying it on Android N and later, and refreshResources rewrites resources in place.
 * After a change, the date patterns in TimeFormatUtils are read again so formatted times follow
 * the new language. The other helpers classify locales and pick language codes or localized
 * strings from the same option.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zallavo.util.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;

public class LocaleUtils {

    /**
     * Candidate languages matched against the system locale list when the option is 0 on Android N
     * and later.
     */
    public final static String[] supportedLanguages = new String[]{Locale.CHINESE.getLanguage(), "zh_rTW",
            Locale.ENGLISH.getLanguage()};

    public static void setLanguage(int langOption, Context context) {
        // Before N, the locale is pushed into the existing resources. From N on, a default
        // LocaleList is set and a configuration context is built only to reload the time patterns.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            Locale lang = localeFromSetting(langOption);
            PreferenceManager.saveGlobal("language", langOption);
            applyLocale(lang, context);
        } else {
            PreferenceManager.saveGlobal("language", langOption);
            // The option is read back from preferences after saving, so the stored value decides
            // the locale.
            Locale locale = localeFromSetting(PreferenceManager.getGlobal("language", 0));
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            LocaleList localeList  = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            context = context.createConfigurationContext(conf);
            TimeFormatUtils.refresh(context);
        }
    }

    public static void refreshResources(Context context) {
        Resources res = context.getResources();
        Locale locale = localeFromSetting(PreferenceManager.getGlobal("language", 0));
        Logger.debug("updateResource with lang：%s, context:%s", locale, context);
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static Context wrapContext(Context context) {
        Logger.debug("attachBaseContext");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Resources resources = context.getResources();
            Locale locale = localeFromSetting(PreferenceManager.getGlobal("language", 0));
            Configuration conf = resources.getConfiguration();
            LocaleList localeList  = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            context = context.createConfigurationContext(conf);
        }
        return context;
    }

    public static void applyLocale(Locale locale, Context context) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        configuration.setLocale(locale);
        configuration.locale = locale;
        // rebuild the resource.
        res.updateConfiguration(configuration, displayMetrics);
        // Patterns are read from a context built with the new configuration, so they come from the
        // new language's strings.
        TimeFormatUtils.refresh(context.createConfigurationContext(configuration));
        Logger.debug("Lang Util lang:%s", locale);
    }

    public static Locale localeFromSetting(int langOption) {
        // Options outside 0 to 3 keep the JVM default locale.
        Locale lang = Locale.getDefault();
        switch (langOption) {
            case 1: // simplified chinese
                lang = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2: // traditional chinese
                lang = Locale.TAIWAN;
                break;
            case 3: // english
                lang = new Locale("en");
                break;
            case 0: // follow system
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Picks the system locale that best fits the supported languages, and uses
                    // English when none is returned.
                    lang = Resources.getSystem().getConfiguration().getLocales().getFirstMatch(supportedLanguages);
                    if (lang == null) {
                        lang = new Locale("en");
                    }
                } else {
                    Locale systemLocale = Resources.getSystem().getConfiguration().locale;
                    // Traditional is tested first because zh_TW also passes isSimplifiedChinese,
                    // which checks only the language code.
                    if (isTraditionalChinese(systemLocale)) {
                        lang = Locale.TAIWAN;
                    } else if (isSimplifiedChinese(systemLocale)) {
                        lang = Locale.SIMPLIFIED_CHINESE;
                    } else {
                        lang = Locale.ENGLISH;
                    }
                }
                break;
        }
        return lang;
    }

    /**
     * 当前的语言
     *
     * @return {@code Locale}
     */
    public static Locale getCurrentLocale() {
        return localeFromSetting(PreferenceManager.getGlobal("language", 0));
    }

    public static boolean isSimplifiedChinese(Locale locale) {
        return locale.getLanguage().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage());
    }

    public static boolean isTraditionalChinese(Locale locale) {
        // True for the Hong Kong or Taiwan country codes, and for Chinese with country AU. For
        // example, zh_TW gives true and zh_CN gives false.
        return locale.getCountry().equalsIgnoreCase("hk") || (isSimplifiedChinese(locale) && locale.getCountry().equalsIgnoreCase("au")) || locale.getCountry().equalsIgnoreCase("tw");
    }

    /**
     * 获得系统语言
     */
    public static Locale getSystemLocale() {
        return Locale.getDefault();
    }

    public static String pickLocalized(HashMap<String, String> i18NList) {
        // Entries are looked up by language code alone, so simplified and traditional Chinese both
        // read the "zh" entry. Other languages fall back to that entry when their own is missing
        // or empty, and null comes back if neither exists.
        String base = new Locale("zh").getLanguage();
        String current = getCurrentLocale().getLanguage();
        String baseName = i18NList.get(base);
        String targetName = i18NList.get(current);
        // Return base name if current locale missing.
        return TextUtils.isEmpty(targetName) ? baseName : targetName;
    }

    /**
     * 获取当前语言标识
     *
     */
    public static String getLanguageCode() {
        String languageCode = "en";
        // Any failure leaves the default "en". Option 3, or a non-Chinese system locale, also ends
        // here as "en".
        try {
            int option = PreferenceManager.getGlobal("language", 0);
            Locale locale = LocaleUtils.localeFromSetting(option);
            if (LocaleUtils.isTraditionalChinese(locale)) {
                languageCode = "zh-TW";//中文繁体
            } else if (LocaleUtils.isSimplifiedChinese(locale)) {
                languageCode = "zh-CN";//中文简体
            }
        } catch (Exception e) {
        }
        return languageCode;
    }

}
