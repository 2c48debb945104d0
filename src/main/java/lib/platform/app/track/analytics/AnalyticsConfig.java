package lib.platform.app.track.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Usage tracking of the app's pages. The tracker writes each report to the log under the tag
 * "Analytics", with the time and the parameters given.
 */
public final class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    public static final class Tracker {
        private static final String TAG = "Analytics";
        private static long lastReportTime;

        private Tracker() {
        }

        /** Reports a visit; params may be null. */
        public static void report(Map<String, ?> params) {
            lastReportTime = System.currentTimeMillis();
            Log.i(TAG, "report at " + lastReportTime + (params == null ? "" : " " + params));
        }

        /** When the last report was made, in epoch milliseconds (0 before the first). */
        public static long getLastReportTime() {
            return lastReportTime;
        }
    }
}
