/*
 * Tracks the application's activities through the lifecycle callbacks it receives once register()
 * hands the shared instance to Application. Created activities join an ordered list and leave it
 * on destroy, and the current activity follows create and resume. A started counter drives
 * uiVisible, which is true only before the first start or after the count returns to zero. The
 * create, start, resume, stop and destroy callbacks each fill the cached LifecycleState for that
 * event through getStateFor and push it through the relay that observe() exposes. A per-class bit
 * mask, set with addFlag, is read back for whichever activity is current.
 */
package app.activity.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.logging2.BitUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set true on resume and false on pause; isResumedActivity pairs it with currentActivity to
     * tell which activity is the resumed one.
     */
    public boolean resumed = false;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; when it returns to 0,
     * uiVisible flips back to true.
     */
    public int startedCount = 0;

    /**
     * Starts true and is set false by the start and resume callbacks; it becomes true again only
     * when startedCount reaches 0.
     */
    public boolean uiVisible = true;

    /**
     * Copy of uiVisible taken at the start of onActivityCreated and onActivityStarted, before
     * those callbacks change anything.
     */
    public boolean previousVisible = false;

    /**
     * Live activities in creation order, without duplicates; getTopActivity returns the last
     * element, or null when the list is empty.
     */
    public List<Activity> activities = new ArrayList<>();

    /**
     * Bit mask per activity class; addFlag merges new bits into any mask already stored for that
     * class.
     */
    public Map<Class, Integer> flags = new HashMap<>();

    public PublishRelay<LifecycleState> subject = PublishRelay.create();

    /**
     * One reusable LifecycleState per event, filled in the constructor; getStateFor mutates and
     * returns these same objects, so a subscriber that keeps an emitted state sees it change on
     * the next event of that kind.
     */
    public Map<LifecycleState.LifecycleEvent, LifecycleState> states = new HashMap<>();

    public Activity currentActivity;

    public static ActivityTracker instance = new ActivityTracker();

    public ActivityTracker() {
        states.put(LifecycleState.LifecycleEvent.CREATE, new LifecycleState(LifecycleState.LifecycleEvent.CREATE));
        states.put(LifecycleState.LifecycleEvent.START, new LifecycleState(LifecycleState.LifecycleEvent.START));
        states.put(LifecycleState.LifecycleEvent.RESUME, new LifecycleState(LifecycleState.LifecycleEvent.RESUME));
        states.put(LifecycleState.LifecycleEvent.PAUSE, new LifecycleState(LifecycleState.LifecycleEvent.PAUSE));
        states.put(LifecycleState.LifecycleEvent.STOP, new LifecycleState(LifecycleState.LifecycleEvent.STOP));
        states.put(LifecycleState.LifecycleEvent.DESTROY, new LifecycleState(LifecycleState.LifecycleEvent.DESTROY));
    }

    public static ActivityTracker getInstance() {

        return instance;
    }

    /**
     * 注册Application生命周期回调
     */
    public static void register(Application app) {

        app.registerActivityLifecycleCallbacks(getInstance());
    }

    public void addActivity(Activity activity) {

        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public Observable<LifecycleState> observe() {

        return subject;
    }

    /**
     * Tests the bit against the current activity's mask, which is 0 when there is no current
     * activity or its class has no mask.
     */
    public boolean hasFlag(int flag) {

        return BitUtils.bitTest(getFlags(), flag);
    }

    public void finishActivities(Class... classes) {

        // A null varargs array ends the call; an empty one finishes nothing, because no class can
        // match.
        if (classes == null) return;
        for (Activity activity : activities) {
            boolean need = false;
            for (Class cls : classes) {
                if (cls.isInstance(activity)) {
                    need = true;
                }
            }
            if (need) {
                activity.finish();
            }
        }
    }

    public int getFlags() {

        // Example: after addFlag(A.class, 1) and addFlag(A.class, 4) with an A current, this
        // returns the mask stored from BitUtils.bitOr(1, 4); any other current class yields 0.
        if (getCurrentActivity() != null && flags.containsKey(getCurrentActivity().getClass())) {
            return flags.get(getCurrentActivity().getClass());
        } else {
            return 0;
        }
    }

    public final LifecycleState getStateFor(LifecycleState.LifecycleEvent state, Activity activity) {

        // The returned object is shared. Foreground takes previousVisible and dirty takes
        // uiVisible as they stand at this call, so the callbacks update those fields before
        // calling here.
        LifecycleState s = states.get(state);
        s.setForeground(previousVisible);
        s.setDirty(uiVisible);
        s.setState(state);
        return s;
    }

    public Activity getTopActivity() {

        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        } else
            return null;
    }

    public Activity getCurrentActivity() {

        return currentActivity;
    }

    public boolean isUiVisible() {

        return uiVisible;
    }

    public boolean isPreviousVisible() {

        return previousVisible;
    }

    public boolean isResumedActivity(Activity activity) {

        return resumed && getCurrentActivity() == activity;
    }

    public boolean isResumed() {

        return resumed;
    }

    public void addFlag(Class cls, int flag) {

        int orig = 0;
        // The first flag for a class is stored as given; later ones are merged with the stored
        // mask.
        if (flags.get(cls) != null) {
            orig = flags.get(cls);
            flag = BitUtils.bitOr(orig, flag);
        }
        flags.put(cls, flag);
    }

    /**
     * Same as addFlag: marks the class with the given flag bits.
     */
    public void updateCount(Class cls, int flag) {

        addFlag(cls, flag);
    }

    /**
     * Same as getFlags: the flag bits of the current activity's class.
     */
    public int getCurrentCount() {

        return getFlags();
    }

    /**
     * Whether the activity's class has been registered with flags.
     */
    public boolean checkFilter(Activity activity) {

        return activity != null && flags.containsKey(activity.getClass());
    }

    public void finishActivitiesOf(Class cls) {

        finishActivities(cls);
    }

    public void finishAll() {

        // Iterates over a copy, so changes to activities while the loop runs do not affect it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Finishes every live activity that is not an instance of cls.
     */
    public void finishActivitiesExcept(Class cls) {

        for (Activity activity : new ArrayList<>(activities)) {
            if (!cls.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    public int countActivitiesOf(Class cls) {

        int count = 0;
        for (Activity activity : activities) {
            if (cls.isInstance(activity)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

        // Records uiVisible before emitting, so the CREATE state carries that value as foreground.
        previousVisible = uiVisible;
        addActivity(activity);
        setCurrentActivity(activity);
        LifecycleState state = getStateFor(LifecycleState.LifecycleEvent.CREATE, activity);
        subject.accept(state);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Removed before DESTROY is emitted, so subscribers already see the list without this
        // activity. currentActivity is cleared only if it still points here, because another
        // activity may have resumed since.
        removeActivity(activity);
        if (getCurrentActivity() == activity) {
            clearCurrentActivity(activity);
        }
        LifecycleState state = getStateFor(LifecycleState.LifecycleEvent.DESTROY, activity);
        subject.accept(state);
    }

    @Override
    public void onActivityPaused(Activity activity) {

        // Only the flag changes here; no state is emitted for pause.
        resumed = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Resume makes this the current activity even if another one was created later, so
        // getCurrentActivity can differ from getTopActivity.
        setCurrentActivity(activity);
        resumed = true;
        uiVisible = false;
        LifecycleState state = getStateFor(LifecycleState.LifecycleEvent.RESUME, activity);
        subject.accept(state);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        previousVisible = uiVisible;
        // Example: A starts (count 1), B starts (2), A stops (1) and uiVisible stays false; B
        // stops (0) and uiVisible becomes true.
        startedCount++;
        uiVisible = false;
        LifecycleState state = getStateFor(LifecycleState.LifecycleEvent.START, activity);
        subject.accept(state);
    }

    @Override
    public void onActivityStopped(Activity activity) {

        startedCount--;
        if (startedCount == 0) {
            uiVisible = true;
        }
        LifecycleState state = getStateFor(LifecycleState.LifecycleEvent.STOP, activity);
        subject.accept(state);
    }

    public void removeActivity(Activity activity) {

        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void clearCurrentActivity(Activity activity) {

        if (activity == currentActivity)
            currentActivity = null;
    }

    public void setCurrentActivity(Activity currentActivity) {

        this.currentActivity = currentActivity;
    }

}
