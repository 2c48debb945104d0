// Stand-in for the CJT camera library (cjt2325 CameraView, not served by any registry): only the
// members the app calls. Describes the device, for the log.
package com.cjt2325.cameralibrary.util;

import android.os.Build;

public class DeviceUtil {
    public static String getDeviceInfo() {
        return "Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL
                + ", SDK: " + Build.VERSION.SDK_INT;
    }
}
