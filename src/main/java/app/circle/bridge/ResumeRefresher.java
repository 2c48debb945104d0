package app.circle.bridge;

import android.app.Application;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;

import h.a.f0.f_2;

public class ResumeRefresher {
    /**
     * Polls the unread count on every RESUME event while the app is in the foreground. Each call
     * adds another observer, so call it once.
     */
    public static void watchResume(Application app) {
        ActivityTracker.getInstance().observe()
            .observeOn(h.a.k0.a.a())
            .subscribe(new f_2<LifecycleState>() {
                @Override
                public void accept(LifecycleState lifecycleState) throws Exception {
                    if (lifecycleState.getState() == LifecycleState.LifecycleEvent.RESUME
                        && lifecycleState.isForeground()) {
                        FriendCircleManager.getInstance().pollUnreadCount();
                    }
                }
            });
    }
}
