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

    /** The applet's page container opened and began to prepare the applet (the screen is still white). */
    public void recordOpened(String appId, long timeMillis) {
        statsOf(appId).openedAt = timeMillis;
    }

    /** The container began to load the applet's page. */
    public void recordPageStart(String appId, long timeMillis) {
        statsOf(appId).pageStartAt = timeMillis;
    }

    /** The page told the bridge its content has loaded. */
    public void recordLoadedTime(String appId, long timeMillis) {
        statsOf(appId).loadedAt = timeMillis;
    }

    public static final class PerfStats {
        long downloadStart;
        long downloadEnd;
        long loadedAt;
        long openedAt;
        long pageStartAt;
        long launchTime;

        /** Download and unpack time of the last update, 0 before one finished. */
        public long downloadTime() {
            return downloadEnd >= downloadStart && downloadStart > 0 ? downloadEnd - downloadStart : 0;
        }

        public long loadedTime() {
            return loadedAt;
        }

        /** From the start of the page's load to its DOMContentLoaded, 0 until both are known. */
        public long pageFinishTime() {
            return pageStartAt > 0 && loadedAt >= pageStartAt ? loadedAt - pageStartAt : 0;
        }

        /** From the container's opening to the start of the page's load: the white screen. */
        public long whiteScreenTime() {
            return openedAt > 0 && pageStartAt >= openedAt ? pageStartAt - openedAt : 0;
        }

        /** The whole launch as the performance page sums it (page finish and white screen). */
        public long launchTime() {
            return launchTime;
        }

        public void setLaunchTime(long launchTime) {
            this.launchTime = launchTime;
        }
    }
}
