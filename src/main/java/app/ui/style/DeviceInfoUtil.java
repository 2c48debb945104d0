/*
 * Device helpers: a quiet close, a system-property reader, and a soft-keyboard measurement taken
 * from an activity's visible window frame. The class initializer loads build.prop from the system
 * root directory below API level O, then reads two properties through getSystemProperty using the
 * hidden android.os.SystemProperties.get found by reflection. Loading the class therefore does
 * this file and reflection work once per process.
 */
package app.ui.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import app.common.density.DensityUtil;

public class DeviceInfoUtil {

    public DeviceInfoUtil() {
    }

    /**
     * Close failures are printed and swallowed; a null argument does nothing.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String getSystemProperty(Properties properties, Method getMethod, String key) {
        // The loaded properties win; the reflective get is tried only when the key is absent
        // there.
        String value = properties.getProperty(key);
        if (value == null) {
            try {
                value = (String)getMethod.invoke(null, key);
            } catch (Exception e) {
                // 读取失败时按未找到处理
            }
        }

        // Lowercased when found; null when neither source has the key or the reflective call
        // throws.
        return value != null ? value.toLowerCase() : value;
    }

    public static int getSoftKeyboardHeight(Context context) {
        if (context == null) {
            return -1;
        } else {
            Rect softRect = new Rect();

            // A context that is not an Activity throws ClassCastException here, which yields -1.
            try {
                ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(softRect);
            } catch (ClassCastException e) {
                e.printStackTrace();
                return -1;
            }

            int softKeyboardHeight = softRect.height();
            int screenHeight = DensityUtil.getScreenSize(context)[1];
            int statusBarHeight = DensityUtil.getStatusBarHeight(context);
            // The visible frame height minus the area below the status bar. For example, a 2000 px
            // screen with an 80 px status bar gives 1920; a visible height of 1200 returns -720,
            // and a fully visible 1920 returns 0.
            return softKeyboardHeight - (screenHeight - statusBarHeight);
        }
    }

    static {
        // 读取系统属性，结果未使用
        Build.BRAND.toLowerCase();
        Properties prop = new Properties();
        // The file is read only below API level O; above that, prop stays empty and every lookup
        // uses reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream lNetFileInputStream = null;

            try {
                lNetFileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(lNetFileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(lNetFileInputStream);
            }
        }

        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getDeclaredMethod("get", new Class[]{String.class});
            getSystemProperty(prop, getMethod, "ro.miui.ui.version.name");
            getSystemProperty(prop, getMethod, "ro.build.display.id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
