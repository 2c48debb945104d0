/*
 * Reads Intent extras and catches any exception, including the NullPointerException from a null
 * intent. On failure the int reader returns the caller's default and the string reader returns an
 * empty string.
 */
package app.helper;

import android.content.Intent;

public class IntentUtils2 {
    public static int getIntExtraSafe(Intent intent, String key, int defValue) {
        try {
            return intent.getIntExtra(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static String getStringExtraSafe(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            return "";
        }
    }
}
