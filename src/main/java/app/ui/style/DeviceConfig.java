package app.ui.style;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.auth.AppTypeStore;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.provider.ServiceLocator;

/**
 * The device's and the platform's settings that screens branch on. Values stored by the app
 * (app.common.PreferenceStore) are read through a small cache: {@link #syncCache} reads a key again,
 * {@link #clearCache} forgets it, {@link #resetCache} deletes the stored value too.
 */
public class DeviceConfig {

    // keys of stored values (written from the app parameters and login results)
    static final String KEY_FIRST_RUN = "isFirstRun";
    static final String KEY_HAS_SMS = "hassms";
    static final String KEY_RELIABLE_DEVICE = "reliable_device";
    static final String KEY_PASSWORD_SET = "password_set";
    // start parameters of the platform (ICommonInfoProvider.getAppStringValue)
    static final String PARAM_WATERMARK = "watermark-enable";
    static final String PARAM_SECURITY_DESKTOP = "security-desktop-mode";
    static final String PARAM_CONTACT_MODE = "contact-mode";
    static final String PARAM_PHONE_CHECK = "phone-modify-check";
    static final String PARAM_PWD_CHECK = "phone-modify-pwd-check";

    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    private static String stored(String key) {
        String value = cache.get(key);
        if (value == null) {
            value = PreferenceStore.getString(key);
            cache.put(key, value);
        }
        return value;
    }

    public static void syncCache(String key) {
        cache.put(key, PreferenceStore.getString(key));
    }

    public static void clearCache(String key) {
        cache.remove(key);
    }

    public static void resetCache(String key) {
        cache.remove(key);
        PreferenceStore.remove(key);
    }

    private static ICommonInfoProvider info() {
        return ServiceLocator.getService(ICommonInfoProvider.class);
    }

    private static boolean paramOn(String name) {
        return "1".equals(info().getAppStringValue(name));
    }

    private static int toInt(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // the platform type (resource "platform"), e.g. 7
    public static int getMode() {
        return toInt(info().getPlatformType());
    }

    // the contact source of the platform; 8 is the dimension (multi-org) contacts
    public static int getContactMode() {
        return toInt(info().getAppStringValue(PARAM_CONTACT_MODE));
    }

    // whether screens show the watermark
    public static boolean isEnabled() {
        return paramOn(PARAM_WATERMARK);
    }

    public static boolean isSecurityMode() {
        return paramOn(PARAM_SECURITY_DESKTOP);
    }

    public static boolean isPhoneCheckEnabled() {
        return paramOn(PARAM_PHONE_CHECK);
    }

    public static boolean isPwdCheckEnabled() {
        return paramOn(PARAM_PWD_CHECK);
    }

    // the full (workplace) edition, whose help centre, office settings and profile are mini-apps
    public static boolean isFullVersion() {
        return AppTypeStore.INSTANCE.isWplApp();
    }

    public static boolean isMiniMode() {
        return isFullVersion();
    }

    public static boolean isMini() {
        return isFullVersion();
    }

    public static boolean isHelpCenter() {
        return isFullVersion();
    }

    // the platform allows SMS login ("hassms" of the app parameters)
    public static boolean supportSmsLogin() {
        return "1".equals(stored(KEY_HAS_SMS));
    }

    // no guide has been shown yet
    public static boolean isFirstRun() {
        return TextUtils.isEmpty(stored(KEY_FIRST_RUN));
    }

    public static boolean isReliableDevice() {
        return "1".equals(stored(KEY_RELIABLE_DEVICE));
    }

    // the user has a password of their own, so a change asks for the old one
    public static boolean isPasswordSet() {
        return !"0".equals(stored(KEY_PASSWORD_SET));
    }

    public static boolean isPad() {
        Context context = AppContext.getApplication();
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getVersionName() {
        Context context = AppContext.getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9"); a missing part counts
     * as 0. Negative, 0 or positive as v1 is before, equal to or after v2.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? toInt(b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
