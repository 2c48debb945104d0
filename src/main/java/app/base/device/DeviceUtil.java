package app.base.device;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which system the device runs (MIUI, Flyme, HarmonyOS), for the places where those systems behave
 * otherwise than stock Android.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return (display != null && display.toLowerCase().contains("flyme"))
                || !TextUtils.isEmpty(systemProperty("ro.flyme.published"));
    }

    /**
     * HarmonyOS names itself through com.huawei.system.BuildEx.getOsBrand().
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * MIUI and Flyme grant only the first permission of a combined request, so phone permissions
     * are asked for one at a time there.
     */
    public static boolean needRequestSeparately() {
        return isMiui() || isFlyme();
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
