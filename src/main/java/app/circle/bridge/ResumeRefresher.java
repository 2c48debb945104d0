/*
 * Polls the unread count each time an activity resumes while the app is in the foreground.
 */
package app.circle.bridge;

import io.reactivex.schedulers.Schedulers;
import android.app.Application;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;

import io.reactivex.functions.Consumer;

public class ResumeRefresher {
    public static void watchResume(Application app) {
        // observeOn moves the poll onto the computation scheduler instead of the thread the
        // tracker emits on.
        ActivityTracker.getInstance().observe()
            .observeOn(Schedulers.computation())
            .subscribe(new Consumer<LifecycleState>() {
                @Override
                public void accept(LifecycleState lifecycleState) throws Exception {
                    // Both conditions must hold, so a resume reported while the app is in the
                    // background is ignored.
                    if (lifecycleState.getState() == LifecycleState.LifecycleEvent.RESUME
                        && lifecycleState.isForeground()) {
                        FriendCircleManager.getInstance().pollUnreadCount();
                    }
                }
            });
    }
}
