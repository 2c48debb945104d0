/*
 * Returns local epoch seconds minus the stored server offset KKVersionConfig.mSerTimeDiff.
 */
package app.recall;

import com.zallavo.config.KKVersionConfig;

public class TimeUtils {

    public static long getServerTimeSeconds() {
        return System.currentTimeMillis() / 1000 - KKVersionConfig.mSerTimeDiff;
    }

}
