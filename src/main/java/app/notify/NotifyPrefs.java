/*
 * Holds the four notification switches as static fields shared by the whole process. It copies
 * them to and from a Bundle under fixed keys, so they can be posted between processes.
 */
package app.notify;

import android.os.Bundle;

public class NotifyPrefs {
    public static boolean acceptNotify = true;
    public static boolean playSound = true;
    public static boolean vibration = true;
    public static boolean mobileNotify = false;

    public static String spFileName = "sp_file";
    public static String errTag = "err";

    /**
     * A missing key keeps the field's current value rather than resetting it.
     */
    public static void loadFromBundle(Bundle bundle) {
        acceptNotify = bundle.getBoolean("noti", acceptNotify);
        playSound = bundle.getBoolean("is_sound", playSound);
        vibration = bundle.getBoolean("is_vibration", vibration);
        mobileNotify = bundle.getBoolean("is_mobile_notify", mobileNotify);
    }


    public static Bundle saveToBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("noti", acceptNotify);
        bundle.putBoolean("is_sound", playSound);
        bundle.putBoolean("is_vibration", vibration);
        bundle.putBoolean("is_mobile_notify", mobileNotify);
        return bundle;
    }

}
