/*
 * Shows at most one incoming-call dialog, on top of whichever activity is current, and tracks that
 * activity through application lifecycle callbacks. install creates the shared instance, which
 * subscribes NewCallObserver to the SDK's new-call stream. That chain ends in dispatchCall and
 * then showCallDialog. A call that cannot be shown yet is parked in pendingCall and replayed on
 * the next resume. A call arriving while a dialog exists is answered LOSE. The dialog closes on
 * accept, on reject, after two minutes, or when its host activity is destroyed, and its dismiss
 * listener clears mDialog.
 */
package app.call.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.webSdk.IxriLioManager;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.activity.tracker.ActivityTracker;
import app.helper.BadgeUtil;
import app.helper.DialogUtils;
import app.helper.TextHelper;
import app.call.message.CallMessageContent;
import app.common.Logger;
import app.common.TimeFormatUtils;
import app.logging2.BitUtils;
import app.dialog2.DialogHelper;
import app.dialog2.IxriLioDialog;
import app.emoji.StickerText;
import app.net.api2.CallApi;
import app.call.CallService;
import image.avatar.FrescoImageHelper;
import app.service.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CallDialogManager implements Application.ActivityLifecycleCallbacks {
    public IxriLioDialog mDialog;
    public static Application mApplication;
    public Activity activity;

    /**
     * install must run before any call arrives, because the constructor subscribes to the new-call
     * stream and the lifecycle callbacks supply the activity the dialog needs.
     */
    public static void install(Application app) {
        mApplication = app;
        instance = new CallDialogManager();
        mApplication.registerActivityLifecycleCallbacks(instance);
    }

    public CallDialogManager() {
        // newCallObserver is already set here: field initializers run before the constructor body,
        // even though the field is declared further down.
        IxriLioManager.getInstance().observerNewCall().subscribe(newCallObserver);
    }

    public final void dismissDialog() {
        dismissDialogFor(null);
    }

    /**
     * With a null host the dialog is closed unconditionally. Otherwise it is closed only if its
     * own activity is hostContext. Exceptions thrown by dismiss are swallowed.
     */
    public final void dismissDialogFor(Context hostContext) {
        if (mDialog == null) return;
        if (hostContext != null && DialogUtils.findActivity(mDialog.getContext()) != hostContext) return;

        try {
            mDialog.dismiss();
        } catch (Exception ignore) {
        }
    }

    /**
     * Set true in onActivityResumed and false in onActivityPaused; showCallDialog defers calls
     * while it is false.
     */
    public boolean resumed = false;
    public static CallDialogManager instance;
    public Consumer<CallMessageContent> newCallObserver = new NewCallObserver(this);

    /**
     * Holds at most one deferred call, so a later deferred call replaces an earlier one that was
     * never shown.
     */
    public CallMessageContent pendingCall;


    public final void showCallDialog(CallMessageContent content) {
        // Enabled content never opens a dialog; if its call id matches the tag of the dialog on
        // screen, that dialog is closed.
        if (content.isEnabled()) {
            if (mDialog != null && mDialog.isShowing() && TextUtils.equals(content.getCallId(), (String) mDialog.getTag())) {
                DialogUtils.dismissDialog(mDialog);
            }
            return;
        }

        // The call is parked if no activity is resumed, the tracker's count passes the bit test,
        // or the activity is missing or finishing. onActivityResumed replays it.
        if (!resumed || BitUtils.bitTest(ActivityTracker.getInstance().getCurrentCount(), 1) || activity == null || activity.isFinishing()) {
            pendingCall = content;
            return;
        }


        // Only one dialog exists at a time, so a second call gets a LOSE response. Its result and
        // errors are both ignored.
        if (mDialog != null) {
            pendingCall = null;
            IxriLioManager.getInstance().callResponse(content.getCallId(), CallApi.CallStatus.LOSE, null, content.getSendUid())
                    .subscribe(new Consumer<BaseResponse>() {
                                   @Override
                                   public void accept(BaseResponse response) throws Exception {

                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            }
                    );
            return;
        }

        Logger.debugWithTag("CallUiDialogManager", " show =" + content.toString());

        // mDialog is always null at this point because the branch above returns, so a fresh dialog
        // is built for every call.
        if (mDialog == null) {
            mDialog = new IxriLioDialog(activity);
        }

        pendingCall = null;

        // The progress dialog is created here but shown only by the accept listener; the reject
        // path only dismisses it.
        AppCompatDialog progress = DialogHelper.createWaitingDialog(activity, activity.getString(R.string.processing), true, true);

        FrescoImageHelper.setImageWithThumb(mDialog.getAvatar(), content.getSendName(), content.getSendIcon(), content.getSendUid());
        mDialog.getNameView().setText(content.getSendName());
        mDialog.getContentView().setText(TextHelper.buildEmoji(activity, content.getText(), StickerText.scaleForText(mDialog.getContentView().getTextSize())));

        mDialog.getTimeView().setText(TimeFormatUtils.formatChatTime(content.getTimestamp()));
        // Example: a total count of 3 shows the badge with 3, while 0 or less hides it entirely.
        if (content.getTotalCount() > 0) {
            mDialog.getUnreadBadge().setVisibility(View.VISIBLE);
            BadgeUtil.setBadgeCount(mDialog.getUnreadBadge(), content.getTotalCount());
        } else {
            mDialog.getUnreadBadge().setVisibility(View.GONE);
        }
        mDialog.setConfirmListener(new AcceptClickListener(this, progress, content, activity));
        mDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The call dialog closes before the NOT_ACCEPT request is sent, so it is gone
                    // regardless of whether the request succeeds.
                    dismissCallDialog(CallDialogManager.this);
                    IxriLioManager.getInstance().callResponse(content.getCallId(), CallApi.CallStatus.NOT_ACCEPT, null, content.getSendUid())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse baseResponse) {
                                    notifyCallChanged(CallDialogManager.this);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogUtils.dismissDialog(progress);

                                }

                                @Override
                                public void onComplete() {
                                    DialogUtils.dismissDialog(progress);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing mDialog here is what lets the next call open a dialog and makes the
                // two-minute timer's null check stop it.
                mDialog = null;
            }
        });

        // Not cancelable, so back or an outside touch cannot close it; it closes only through the
        // paths above.
        mDialog.setCancelable(false);
        final String callId = content.getCallId();
        // The call id tag lets the timer and the enabled-content check confirm they are acting on
        // this call's dialog.
        mDialog.setTag(callId);
        mDialog.show();
        IxriLioManager.getInstance().resetUnReadNum();

        // If show did not make the dialog visible, the reference is dropped so later calls are not
        // refused with LOSE.
        if (mDialog.isShowing()) {
            // Close the call dialog automatically after two minutes
            Observable.just(callId).delay(2, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String s) {
                    if (mDialog == null) return;
                    // This tag check keeps an old timer from closing a newer call's dialog.
                    // Example: call A is shown and then dismissed, and call B is shown within two
                    // minutes; when A's timer fires, the tag is B's id, so nothing happens.
                    if (!TextUtils.equals((String) mDialog.getTag(), callId)) return;
                    dismissCallDialog(CallDialogManager.this);
                }

                @Override
                public void onError(Throwable e) {
                    dismissCallDialog(CallDialogManager.this);
                }

                @Override
                public void onComplete() {
                    // Observable.just completes right after onNext, so the same checks repeat here
                    // before a second dismissal attempt.
                    if (mDialog == null) return;
                    if (!TextUtils.equals((String) mDialog.getTag(), callId)) return;
                    dismissCallDialog(CallDialogManager.this);
                }
            });
        } else {
            mDialog = null;
        }
    }


    public final void notifyCallService() {
        // The service lookup and refresh run on the io scheduler; if no CallService is registered,
        // nothing happens.
        Observable.just(1).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                CallService callService = ServiceLocator.getService(CallService.class);
                if (null != callService) {
                    callService.refresh();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Recording each newly created activity gives showCallDialog a host even before that
        // activity resumes.
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = true;
        this.activity = activity;
        // A call parked while paused is shown here once an activity resumes; showCallDialog may
        // park it again if the other conditions still fail.
        if (pendingCall != null) {
            showCallDialog(pendingCall);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only a dialog hosted by this activity is closed, and the stored activity is cleared only
        // if it is the destroyed one, so no dialog is built on a dead activity.
        dismissDialogFor(activity);
        if (this.activity == activity)
            this.activity = null;
    }

    /**
     * These static helpers are the entry points the other classes in this package use to reach the
     * manager.
     */
    public static void dispatchCall(CallDialogManager instance, CallMessageContent content) {
        instance.showCallDialog(content);
    }

    public static void dismissCallDialog(CallDialogManager manager) {
        manager.dismissDialog();
    }

    public static void notifyCallChanged(CallDialogManager manager) {
        manager.notifyCallService();
    }
}
