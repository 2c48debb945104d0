package app.midevik.shortcut;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.provider.ServiceLocator;

/**
 * The live activities of the app by task, and the pages of each open H5 applet by applet id.
 * Filled from the activity lifecycle (register) and from the applet pages (push).
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static final ActivityStack instance = new ActivityStack();

    /**
     * Activities of each task, oldest first.
     */
    public static final Map<Integer, ArrayList<Activity>> tasks = new HashMap<>();
    public static final Map<Integer, ArrayList<Activity>> taskStacks = tasks;
    /**
     * Pages of each applet, oldest first.
     */
    public static final Map<String, List<Activity>> stacks = new HashMap<>();
    /**
     * All live activities, the one started last at the end.
     */
    public static final List<Activity> activities = new ArrayList<>();

    /**
     * The applet that was opened last, and whether its page was left (moved back or closed).
     */
    public static String lastAppId;
    public static boolean exited;

    private static boolean registered;

    private ActivityStack() {
    }

    public static synchronized void register(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static int mainTaskId() {
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        return provider == null ? -1 : provider.getTaskId();
    }

    public static void push(String appId, AppletsActivity activity) {
        if (TextUtils.isEmpty(appId) || !(activity instanceof Activity)) {
            return;
        }
        List<Activity> pages = stacks.get(appId);
        if (pages == null) {
            pages = new ArrayList<>();
            stacks.put(appId, pages);
        }
        if (!pages.contains(activity)) {
            pages.add((Activity) activity);
        }
        recordAppId(appId);
    }

    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The root activity of the task, or null when the task holds none.
     */
    public static Activity findByTaskId(int taskId) {
        List<Activity> list = tasks.get(taskId);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Whether the activity is a page of an open applet.
     */
    public static boolean isAppletPage(Activity activity) {
        if (activity instanceof AppletsActivity) {
            return true;
        }
        for (List<Activity> pages : stacks.values()) {
            if (pages.contains(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the applet runs in a task of its own, apart from the main one.
     */
    public static boolean isStandalone(String appId) {
        List<Activity> pages = stacks.get(appId);
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        int mainTask = mainTaskId();
        return pages.get(0).getTaskId() != mainTask;
    }

    /**
     * Whether the applet's first page is the root of its task, so the task shows as the applet.
     */
    public static boolean isTaskOwner(String appId) {
        List<Activity> pages = stacks.get(appId);
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        Activity first = pages.get(0);
        return findByTaskId(first.getTaskId()) == first && first.getTaskId() != mainTaskId();
    }

    /**
     * How many other pages of the applet are open besides the current one.
     */
    public static int getInstanceCount(String appId) {
        List<Activity> pages = stacks.get(appId);
        int count = 0;
        if (pages != null) {
            for (Activity page : pages) {
                if (!page.isFinishing()) {
                    count++;
                }
            }
        }
        return Math.max(0, count - 1);
    }

    public static void closeApplet(String appId) {
        List<Activity> pages = stacks.remove(appId);
        if (pages == null) {
            return;
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity page = pages.get(i);
            if (!page.isFinishing()) {
                if (page instanceof AppletsActivity) {
                    ((AppletsActivity) page).finishPage();
                } else {
                    page.finish();
                }
            }
        }
        recordExit();
    }

    public static void removeApp(String appId) {
        stacks.remove(appId);
    }

    /**
     * Reopens an applet whose pages were lost with the main task.
     */
    public static void restoreApp(String appId) {
        removeApp(appId);
        Activity top = getTopActivity();
        if (top != null && !TextUtils.isEmpty(appId)) {
            ModuleRouter.openApplet(top, "h5://" + appId);
        }
    }

    public static void removeLoader(Activity loader) {
        for (Iterator<Map.Entry<String, List<Activity>>> it = stacks.entrySet().iterator(); it.hasNext(); ) {
            List<Activity> pages = it.next().getValue();
            pages.remove(loader);
            if (pages.isEmpty()) {
                it.remove();
            }
        }
        remove(loader);
    }

    public static void recordAppId(String appId) {
        lastAppId = appId;
        exited = false;
    }

    public static void recordExit() {
        exited = true;
    }

    public static void resetState() {
        lastAppId = null;
        exited = false;
    }

    /**
     * The applet bean of the page that a fragment or activity belongs to, or null outside an
     * applet.
     */
    public static Epth5Bean getEpth5Bean(LifecycleOwner owner) {
        Object host = owner instanceof Fragment ? ((Fragment) owner).getActivity() : owner;
        if (host instanceof AppletsActivity) {
            return ((AppletsActivity) host).getEpth5Bean();
        }
        return null;
    }

    public static void putBean(Intent intent, Epth5Bean bean) {
        if (bean instanceof Serializable) {
            intent.putExtra("epth5bean", (Serializable) bean);
        }
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every task but the main one.
     */
    public static void finishAllTasks() {
        int mainTask = mainTaskId();
        for (Map.Entry<Integer, ArrayList<Activity>> entry : new HashMap<>(tasks).entrySet()) {
            if (entry.getKey() != mainTask) {
                for (Activity activity : new ArrayList<>(entry.getValue())) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Closes the pages of every applet.
     */
    public static void finishH5Activities() {
        for (String appId : new ArrayList<>(stacks.keySet())) {
            closeApplet(appId);
        }
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
        for (Iterator<Map.Entry<Integer, ArrayList<Activity>>> it = tasks.entrySet().iterator(); it.hasNext(); ) {
            ArrayList<Activity> list = it.next().getValue();
            list.remove(activity);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        ArrayList<Activity> list = tasks.get(activity.getTaskId());
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(activity.getTaskId(), list);
        }
        if (!list.contains(activity)) {
            list.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
        for (Iterator<Map.Entry<String, List<Activity>>> it = stacks.entrySet().iterator(); it.hasNext(); ) {
            List<Activity> pages = it.next().getValue();
            pages.remove(activity);
            if (pages.isEmpty()) {
                it.remove();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
