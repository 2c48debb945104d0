/*
 * Forwards app foreground and background changes to the auth service. init subscribes to the
 * ActivityTracker lifecycle stream and reports true on a START event while in the foreground, and
 * false on a STOP event flagged dirty.
 */
package app.init;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;
import app.common.AuthLogger;

import io.reactivex.functions.Consumer;

/**
 * 检测应用切后台前台状态，更新登录状态
 */
public class LoginStateChecker {
    public static void init() {
        String tag = "KKInit";
        AuthLogger.errorWithTag(tag, "LoginStateCheck.init");
        ActivityTracker.getInstance().observe().subscribe(new Consumer<LifecycleState>() {
            @Override
            public void accept(LifecycleState state) throws Exception {
                // Lifecycle events are acted on only while KKClient.isInValid() returns true;
                // otherwise each event is dropped.
                if (!KKClient.isInValid()) {
                    return;
                }

                if (state.getState() == LifecycleState.LifecycleEvent.START && state.isForeground()) {
                    AuthLogger.errorWithTag(tag, "AtyEventManager.getInstance() //从后台切到了前台");
                    KKClient.getService(AuthService.class).applyFrontOrBackChanges(true);
                }
                // Both checks run on the same event, but an event carries one state, so at most
                // one report fires per event.
                if (state.getState() == LifecycleState.LifecycleEvent.STOP && state.isDirty()) {
                    AuthLogger.errorWithTag(tag, "AtyEventManager.getInstance() // 已经切到了后台");
                    KKClient.getService(AuthService.class).applyFrontOrBackChanges(false);
                }
            }

        });
    }
}
