package app.chat;

import com.zallavo.im.webSdk.INoticeService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;
import app.activity.tracker.LifecycleState.LifecycleEvent;
import app.chat.session.NoticeManager;
import app.service.ServiceLocator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reacts to app lifecycle state changes for the chat subsystem:
 * clears notifications on resume and shows the unread count on stop.
 */
public class AppStateCoordinator {

    /**
     * Start observing app lifecycle state changes.
     */
    public static void observeAppState() {
        ActivityTracker.getInstance()
                .observe()
                .observeOn(Schedulers.computation())
                .subscribe(new Observer<LifecycleState>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(LifecycleState lifecycleState) {
                        // Events are dropped whenever KKClient.isInValid() returns false.
                        if (!KKClient.isInValid()) {
                            return;
                        }

                        onAppStateChanged(
                                lifecycleState.isForeground(),
                                lifecycleState.isDirty(),
                                lifecycleState.getState()
                        );
                    }

                    // Errors are ignored. Per the RxJava contract, the stream then ends and no
                    // later state changes arrive.
                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * Handle a lifecycle state change.
     *
     * @param isForeground first flag of the state (unused)
     * @param isDirty       when set, a stop event shows the unread count
     * @param event         Lifecycle event type
     */
    public static void onAppStateChanged(boolean isForeground, boolean isDirty,
            LifecycleEvent event) {
        // On resume (返回前台), clear notifications
        if (event == LifecycleEvent.RESUME) {
            // This cancellation runs before, and independently of, the service lookup below.
            NoticeManager.cancelAll2();
            // Lookup or service exceptions are caught and printed, so they never leave this
            // method. A null service is silently skipped.
            try {
                INoticeService iNoticeService = ServiceLocator.getService(INoticeService.class);
                if (iNoticeService != null) {
                    iNoticeService.cancelAllNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On stop (进入后台), show unread count notification
        if (isDirty && event == LifecycleEvent.STOP) {
            // The unread notice is shown only when both the dirty flag and the STOP event are set.
            try {
                INoticeService iNoticeService = ServiceLocator.getService(INoticeService.class);
                if (iNoticeService != null) {
                    MsgService msgService = KKClient.getService(MsgService.class);
                    // The count covers all conversations, not only the current one.
                    iNoticeService.showMsgUnReadCont(msgService.getAllConversationUnReadCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
