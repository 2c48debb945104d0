package platform.core.applet.data.perf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 小程序性能数据（内存中，按小程序 id）：包下载的起止时间和页面加载完成（DOMContentLoaded）的时间。
 */
public final class PerfStatsStore {

    private static final PerfStatsStore INSTANCE = new PerfStatsStore();

    /** The store, as the applet launcher reaches it. */
    public static final AtomicReference<PerfStatsStore> instance = new AtomicReference<>(INSTANCE);

    private final Map<String, PerfStats> stats = new HashMap<>();

    private PerfStatsStore() {
    }

    public static PerfStatsStore getInstance() {
        return INSTANCE;
    }

    /** The applet's stats, or null before anything was recorded for it. */
    public synchronized PerfStats forApplet(String appId) {
        return stats.get(appId);
    }

    private synchronized PerfStats statsOf(String appId) {
        PerfStats s = stats.get(appId);
        if (s == null) {
            s = new PerfStats();
            stats.put(appId, s);
        }
        return s;
    }

    /** The applet package's download began. */
    public void markStart(String appId, long timeMillis) {
        statsOf(appId).downloadStart = timeMillis;
    }

    /** The applet package was downloaded and unpacked. */
    public void markEnd(String appId, long timeMillis) {
        statsOf(appId).downloadEnd = timeMillis;
    }

    /** The page told the bridge its content has loaded. */
    public void recordLoadedTime(String appId, long timeMillis) {
        statsOf(appId).loadedAt = timeMillis;
    }

    public static final class PerfStats {
        long downloadStart;
        long downloadEnd;
        long loadedAt;

        /** Download and unpack time of the last update, 0 before one finished. */
        public long downloadTime() {
            return downloadEnd >= downloadStart && downloadStart > 0 ? downloadEnd - downloadStart : 0;
        }

        public long loadedTime() {
            return loadedAt;
        }
    }
}
