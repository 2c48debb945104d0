package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jakewharton.rxrelay2.PublishRelay;
import com.zallavo.util.PreferenceManager;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;
import app.common.AesCipherUtil;
import app.common.ObjectHolder;
import app.core.config.AppConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock (gesture and/or fingerprint, set on the unlock settings screen). When the app
 * comes back to the front after staying away longer than the chosen lock time, the lock screen
 * opens; when it closes, publishLock(true) tells the waiting callers that the app is unlocked.
 */
public class GestureLockManager {
    private static final String LOCK_ACTIVITY = "com.zallavo.im.ui.setting.GesturePwdActivity";
    private static final String GESTURE_KEY = "GESTURE_KEY_PLACEHOLDER";
    /** Milliseconds for the entries of R.array.lock_time: at once, 1, 5, 15 and 30 minutes. */
    private static final long[] LOCK_DELAYS = {0L, 60_000L, 300_000L, 900_000L, 1_800_000L};
    private static final GestureLockManager instance = new GestureLockManager();

    private final PublishRelay<Boolean> lockRelay = PublishRelay.create();
    /** When the app last went to the background; 0 while it has not left since the last reset. */
    private long leaveTime;
    private boolean locking;

    public static GestureLockManager getInstance() {
        return instance;
    }

    private GestureLockManager() {
        ActivityTracker.getInstance().observe().subscribe(new Consumer<LifecycleState>() {
            @Override
            public void accept(LifecycleState state) {
                if (state.getState() == LifecycleState.LifecycleEvent.STOP && state.isDirty()) {
                    // the last started activity stopped: the app left the screen
                    leaveTime = System.currentTimeMillis();
                } else if (state.getState() == LifecycleState.LifecycleEvent.START && state.isForeground()) {
                    checkLock(ActivityTracker.getInstance().getCurrentActivity());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /** Forgets the time away, e.g. after a fresh login, so that no lock follows it. */
    public void reset() {
        leaveTime = 0;
        locking = false;
    }

    /** Reports the lock result: true once the lock screen is passed (or closed). */
    public void publishLock(boolean unlocked) {
        if (unlocked) {
            locking = false;
        }
        lockRelay.accept(unlocked);
    }

    public Observable<Boolean> getLockObservable() {
        return lockRelay;
    }

    /**
     * True while the lock screen is open or due. When it is due and an activity is given, the
     * lock screen is opened over it.
     */
    public boolean checkLock(Activity activity) {
        if (locking) {
            return true;
        }
        boolean gesture = PreferenceManager.get(AppConfig.prefsName, "ng", false);
        boolean fingerprint = PreferenceManager.get(AppConfig.prefsName, "np", false);
        if ((!gesture && !fingerprint) || leaveTime == 0) {
            return false;
        }
        int index = PreferenceManager.get(AppConfig.prefsName, "lock_time", 0);
        long delay = LOCK_DELAYS[Math.max(0, Math.min(index, LOCK_DELAYS.length - 1))];
        if (System.currentTimeMillis() - leaveTime < delay) {
            return false;
        }
        if (activity == null || LOCK_ACTIVITY.equals(activity.getClass().getName())) {
            return false;
        }
        locking = true;
        leaveTime = 0;
        // 0: fingerprint and gesture, 1: fingerprint only, 2: gesture only
        int type = gesture && fingerprint ? 0 : (fingerprint ? 1 : 2);
        Intent intent = new Intent().setClassName(activity, LOCK_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        List<Integer> pattern = readPattern();
        if (pattern != null) {
            intent.putExtra("originPWD", ObjectHolder.getInstance().putAndGenerateKey(pattern));
        }
        activity.startActivity(intent);
        return true;
    }

    /** The saved gesture: ids joined by commas, encrypted (see GestureInitActivity). */
    private List<Integer> readPattern() {
        String saved = PreferenceManager.get(AppConfig.prefsName, "gesture", "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            List<Integer> pattern = new ArrayList<>();
            for (String id : AesCipherUtil.decrypt(GESTURE_KEY, saved).split(",")) {
                pattern.add(Integer.parseInt(id.trim()));
            }
            return pattern;
        } catch (Exception e) {
            return null;
        }
    }
}
