/*
 * Keeps one MiniAppTracker per app id and routes lifecycle and analytics calls to it. Every public
 * entry point first requires a release-type mini app and the isEnable switch. The event methods
 * also need a tracker already registered by startTrace, and do nothing otherwise. startTrace
 * creates the tracker, starts its upload timer and records a start event and a session event.
 * stopTrace disposes the tracker and removes it from trackerMap.
 */
package com.qihoo.miniapp.qdas;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.miniapp.BuildConfig;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.utils.ContextHolder;

import java.util.HashMap;
import java.util.Map;

public class MiniAppTrackerManager {
    /**
     * Plain HashMap keyed by app id; startTrace adds entries and stopTrace removes them.
     */
    public Map<String, MiniAppTracker> trackerMap;
    public static volatile MiniAppTrackerManager instance;
    /**
     * Taken from the build flag in the constructor. When it is false, every public method returns
     * immediately.
     */
    public boolean isEnable = true;
    /**
     * Captured from ContextHolder when the singleton is first created, and passed to every
     * tracker.
     */
    public static Context context;

    public MiniAppTrackerManager() {
        isEnable = BuildConfig.isRadar;
        trackerMap = new HashMap<>(5);
    }

    public static MiniAppTrackerManager getInstance() {
        // Double-checked locking on the volatile instance field, so only the first caller
        // constructs the manager.
        if (instance == null) {
            synchronized (MiniAppTrackerManager.class) {
                if (instance == null) {
                    instance = new MiniAppTrackerManager();
                    context = ContextHolder.context;
                }
            }
        }
        return instance;
    }


    private MiniAppTracker getTracker(String appId) {
        return trackerMap.get(appId);
    }


    public void onCustomEvent(String appId, String eventName, Map<String, Object> properties) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        // A custom name must be non-empty, must not start with $ (which marks the built-in
        // events), and must trim to fewer than 50 characters. A 49-character name passes; a
        // 50-character one is dropped.
        if (TextUtils.isEmpty(eventName) || eventName.startsWith("$") || eventName.trim().length() >= 50) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        miniAppTracker.writeEventToFile(Event.toCustomEvent(eventName, properties));
    }

    public void onErrorEvent(String appId, String stacktrace) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        miniAppTracker.writeEventToFile(Event.toErrorEvent(stacktrace));
    }

    public void onPageEvent(String appId, String pageName, long startTime, long endTime) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        miniAppTracker.writeEventToFile(Event.toPageEvent(pageName, startTime, endTime));
    }

    public void onSessionEvent(String appId) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        miniAppTracker.writeEventToFile(Event.toSessionEvent());
    }

    public void onShareEvent(String appId, String from, String title, String path, String desc, String pageName) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        miniAppTracker.writeEventToFile(Event.toShareEvent(from, title, path, desc, pageName));
    }

    public void onStartEvent(String appId) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        miniAppTracker.writeEventToFile(Event.toStartEvent());
    }


    public void startTrace(String appId, String appName) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        // An app that is already being traced is left alone, so a second startTrace neither
        // creates a tracker nor records another start or session event.
        if (miniAppTracker != null) {
            return;
        }
        miniAppTracker = new MiniAppTracker(context, appId, appName);
        // The tracker goes into the map before the events are recorded because onStartEvent and
        // onSessionEvent look it up there.
        trackerMap.put(appId, miniAppTracker);
        miniAppTracker.startMiniAppTrace();
        onStartEvent(appId);
        onSessionEvent(appId);

    }

    public void stopTrace(String appId) {
        if (!MiniAppUtil.isReleaseTypeMiniApp(appId)) {
            return;
        }
        if (!isEnable) {
            return;
        }
        MiniAppTracker miniAppTracker = getTracker(appId);
        if (miniAppTracker == null) {
            return;
        }
        // The tracker is disposed before it is removed. Events that arrive afterwards find no
        // tracker and are ignored.
        miniAppTracker.stopMiniAppTrace();
        trackerMap.remove(appId);
    }
}
