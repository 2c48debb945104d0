/*
 * Keeps the accept-invite screen and the conference screen in step with ConferenceManager's state,
 * and drives ring start and stop. registerListeners wires everything. Conference info and update
 * streams, observed on the main thread, adjust ringing and then call refreshState. Activity RESUME
 * events also re-run that check. The connection subject stops ConferenceService, and screen on/off
 * events silence a pending invite's ring. updateConferenceState picks open or dismiss from the
 * current conference info plus the static acceptState and conferenceState fields, which openAccept
 * and the setters write.
 */
package app.conference2;

import android.app.Activity;
import android.content.Context;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.KKConferenceInfo;
import com.raldetra.model.KKStreamInfo;
import com.raldetra.service.ConferenceService;
import com.raldetra.ui.AcceptConferenceActivity;
import com.raldetra.ui.ConferenceActivity;
import com.zallavo.im.webSdk.conference.ConferenceConfigManager;

import app.activity.tracker.ActivityTracker;
import app.activity.tracker.LifecycleState;
import app.common.AppGlobals;
import app.common.Logger;
import app.event.binding.BindingRegistry;
import app.keyevent.KeyEventInfo;
import app.keyevent.KeyListenerManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ConferenceController {
    /**
     * Both fields stay null until first set; updateConferenceState treats a null acceptState the
     * same as stop.
     */
    public static ActivityState conferenceState;
    public static ActivityState acceptState;

    public static void refreshState() {
        updateConferenceState();
    }

    public static void updateConferenceState() {
        KKConferenceInfo conferenceInfo = ConferenceManager.getInstance().getConferenceInfo();
        // The ring stops only when we are not in a conference and there is either no conference
        // info or it has ended.
        if(!ConferenceManager.getInstance().isInConferenceState() && (conferenceInfo == null || conferenceInfo.isEnd())){
            CallRingHelper.stopRing();
        }
        // With no conference at all, both screens are dismissed; an ended conference only
        // dismisses the accept screen and leaves the conference screen alone.
        if (conferenceInfo == null) {
            dismissActivities();
        } else if (conferenceInfo.isEnd()) {
            dismissAccept();
        } else {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            // Does nothing while the current activity is not resumed; the RESUME handler in
            // ActivityEventObserver calls back into this method later.
            if (!ActivityTracker.getInstance().isResumed()) {
                return;
            }
            if (ActivityTracker.getInstance().hasFlag(1)) {
                return;
            }
            boolean needShowInviteDlg = conferenceInfo.needShowInvite();
            Logger.debugWithTag("conferenceChange", " needShowInvite=" + needShowInviteDlg);
            // An open accept screen is closed once the invite is no longer needed or the status
            // rises above 1. For example, status 2 closes it even while needShowInvite is still
            // true.
            if (acceptState == ActivityState.start) {
                if (!needShowInviteDlg || conferenceInfo.getStatus() > 1) {
                    dismissAccept();
                }
            } else if (acceptState == null || acceptState == ActivityState.stop) {//无页面 或 停止状态
                // Opens the accept screen only for a needed invite when we are not already in the
                // conference, which avoids showing it over an active call.
                if (needShowInviteDlg && !ConferenceManager.getInstance().isInConferenceState()) {
                    openAccept(activity);
                }
                //否则不操作
            }
            //否则不操作
        }
    }

    public static void dismissAccept() {
        // Dismissal is delegated to AcceptConferenceActivity; acceptState is not changed here and
        // stays start until setAcceptStopped runs.
        AcceptConferenceActivity.startAcceptConference();
    }

    public static void dismissActivities() {
        // Only screens recorded as started are dismissed, so a screen that was never opened
        // triggers no call.
        if (conferenceState == ActivityState.start) {
            dismissConference();
        }
        if (acceptState == ActivityState.start) {
            dismissAccept();
        }
    }

    public static void dismissConference() {
        ConferenceActivity.startConference();
    }

    /**
     * Each call subscribes again to every stream, so calling it twice makes each event handled
     * twice.
     */
    public static void registerListeners() {
        // Registers the conference's SDK listener (ExtService): the login's conference refresh and the invite pushes.
        ConferenceConfigManager.getInstance();
        // Resolves KKStreamInfo only for Long ids; any other id type yields null.
        BindingRegistry.addProvider(KKStreamInfo.class, new BindingRegistry.DataProvider() {
            @Override
            public Object provide(Object id) {

                if (id instanceof Long) {
                    return ConferenceManager.getInstance().getStreamInfo((Long) id);
                }

                return null;
            }
        });
        // The info and update streams are moved to the main thread because their handlers end in
        // refreshState, which opens and closes activities.
        ConferenceManager.getInstance().getConferenceInfoStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConferenceInfoObserver());

        ConferenceManager.getInstance().getConferenceUpdateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConferenceUpdateObserver());

        ConferenceManager.getInstance().getConnectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A true value stops the conference service; false is ignored.
                        if (aBoolean) {
                            ConferenceService.stopConference(AppGlobals.appContext);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        // There is no observeOn here, so lifecycle events are handled on the thread the tracker
        // emits them on.
        ActivityTracker.getInstance().observe().subscribe(new ActivityEventObserver());

        KeyListenerManager.getInstance().getListeners().observeOn(Schedulers.io())
                .subscribe(new Consumer<KeyEventInfo>() {
                    @Override
                    public void accept(KeyEventInfo info) throws Exception {
                        String keyAction = info.action;
                        // Only volume changes and screen off/on matter here; all other key actions
                        // are ignored.
                        if (keyAction.equals("android.media.VOLUME_CHANGED_ACTION") ||
                                keyAction.equals("android.intent.action.SCREEN_OFF") ||
                                keyAction.equals("android.intent.action.SCREEN_ON")) {
                            KKConferenceInfo conferenceInfo = ConferenceManager.getInstance().getConferenceInfo();
                            if (conferenceInfo == null) {
                                return;
                            }
                            // Volume changes pass the first filter but are excluded here. So only
                            // screen off/on silence the ring, and only for an invite that is
                            // pending: shown, not joined, not ended, not started.
                            if (!keyAction.equals("android.media.VOLUME_CHANGED_ACTION") &&
                                    conferenceInfo.needShowInvite() && !ConferenceManager.getInstance().isInConferenceState() &&
                                    !conferenceInfo.isEnd() && !conferenceInfo.isStart()) {
                                Logger.infoWithTag("ringdebug","getPhysicalKeyRelay:action=="+keyAction+";stopIncallRing");
                                CallRingHelper.stopRing();
                            }
                        }
                    }
                });
    }

    public static void openAccept(Context context) {
        // The state is marked started before launching, so a refresh arriving during the launch
        // does not open a second accept screen.
        acceptState = ActivityState.start;
        AcceptConferenceActivity.launch(context);
    }

    public static void openConferenceIfNotNull(Context context) {
        if (context == null) {
            return;
        }
        openConference(context);
    }

    public static void openConference(Context context) {
        if (context == null) {
            return;
        }
        ConferenceActivity.launch(context);
    }

    /**
     * These setters record screen state that updateConferenceState and dismissActivities read.
     */
    public static void setAcceptStarted() {
        acceptState = ActivityState.start;
    }

    public static void setAcceptStopped() {
        acceptState = ActivityState.stop;
    }

    public static void setConferenceStarted() {
        conferenceState = ActivityState.start;
    }

    public static void setConferenceStopped() {
        conferenceState = ActivityState.stop;
    }

    public enum ActivityState {
        start,
        stop
    }

    /**
     * Reacts to activity lifecycle events from ActivityTracker.
     */
    public static class ActivityEventObserver implements Observer<LifecycleState> {

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(LifecycleState event) {
            if (event.getState() == LifecycleState.LifecycleEvent.RESUME) {
                // RESUME re-runs the screen check that updateConferenceState skipped while no
                // activity was resumed.
                ConferenceController.refreshState();
            }

            if (event.getState() == LifecycleState.LifecycleEvent.DESTROY) {
                // Any DESTROY event clears the key receivers; ConferenceInfoObserver registers
                // them again when an invite needs showing.
                KeyListenerManager.getInstance().clearReceivers();
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Handles conference update pushes: stops or starts rings, then refreshes the screens.
     */
    public static class ConferenceUpdateObserver implements Observer<ConferenceUpdateInfo> {

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(ConferenceUpdateInfo conferenceUpdateInfo) {
            KKConferenceInfo conferenceInfo = ConferenceManager.getInstance().getConferenceInfo();
            //来电铃声停止状态 解散或者加入成功需要停止
            if (conferenceUpdateInfo.isUpdateStop()
                    || conferenceInfo != null && conferenceInfo.isSelfInMeeting() && !conferenceInfo.isSelfCreate()) {
                CallRingHelper.stopRing();
            }
            if (conferenceUpdateInfo.isUpdateStop()) {
                // The tag keeps the end ring to one request per conference info object. If two
                // stop updates arrive, the first sets the tag to true and the second finds it
                // non-null and skips.
                if (conferenceInfo != null &&
                        conferenceInfo.getEndRingDoTag() == null &&
                        conferenceInfo.isStart()
                        && conferenceInfo.isSelfInMeetingThisDev()) {
                    conferenceInfo.setEndRingDoTag(true);
                    CallRingHelper.startRing(ConferenceManager.getInstance().isAudioRouteFree(),false);
                }
            }

            // When the creator's conference starts, the outgoing ring is stopped first, then the
            // start ring is requested once, guarded by the start tag.
            if (conferenceInfo != null &&
                    conferenceInfo.isSelfCreate() &&
                    conferenceInfo.getStartRingDoTag() == null &&
                    conferenceInfo.isStart()) {
                CallRingHelper.stopRing();
                conferenceInfo.setStartRingDoTag(true);
                CallRingHelper.startRing(ConferenceManager.getInstance().isAudioRouteFree(),false);
            }
            // Runs after the ring changes, so screen updates reflect the same conference info.
            ConferenceController.refreshState();
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Handles full conference info pushes: plays the incoming ring and keeps the key receivers
     * live for invites.
     */
    public static class ConferenceInfoObserver implements Observer<KKConferenceInfo> {

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(KKConferenceInfo conferenceInfo) {
            if (!conferenceInfo.isEnd()) {
                boolean mIsSpeakerOn = true;
                if (conferenceInfo.isSelfCreateThisDev()) {
                    if (conferenceInfo.needShowInvite()) {
                        if (ConferenceManager.getInstance().isInConferenceState()) {
                            mIsSpeakerOn = true;
                        } else {
                            // A creator on this device whose invite still shows but who is not yet
                            // in the conference returns here. That skips ringing, receiver refresh
                            // and refreshState.
                            return;
                        }
                    } else {
                        mIsSpeakerOn = ConferenceManager.getInstance().isSpeakerOn();
                    }
                }
                Logger.debugWithTag("conferenceChange", " isSpeakerOn =" + mIsSpeakerOn);
                //来电铃声开始状态 并且需要铃声
                if (conferenceInfo.isShouldRing()) {
                    CallRingHelper.playCallRing(ConferenceManager.getInstance().isAudioRouteFree(),true);
                }
                if (conferenceInfo.needShowInvite()) {
                    // Re-registers key receivers so screen on/off can silence the ring while the
                    // invite is pending.
                    KeyListenerManager.getInstance().refreshReceivers();
                }
            }
            // Ended conferences also reach this point, letting updateConferenceState stop the ring
            // and dismiss the accept screen.
            ConferenceController.refreshState();
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete() {
        }
    }
}
