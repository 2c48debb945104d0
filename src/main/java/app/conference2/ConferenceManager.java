/*
 * Runs one audio or video conference session for the signed-in user, combining REST calls through
 * ConferenceApi with a WebRTC ConferenceClient. The current KKConferenceInfo lives in
 * conferenceInfoSubject, and incremental changes are merged into it and republished through
 * dispatchConferenceUpdate. startAsCreator, startAsCallee and acceptConference all call
 * startSession, which sets inConference, builds the local stream and starts a once-a-second timer.
 * Each tick runs checkConferenceStatus, which creates the conference, joins the room, pings, syncs
 * remote streams, publishes and subscribes, then flushes any pending status update. Failures lead
 * to retryConference, which tears down and rebuilds the connection; resetConferenceState ends the
 * session and filters the room out of later invitations.
 */
package app.conference2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.ConferenceUser;
import com.raldetra.model.ConferenceUtils;
import com.raldetra.model.EnableVoiceInfo;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKConferenceInfo;
import com.raldetra.model.KKStreamInfo;
import com.raldetra.model.KKWebRtcResultHolder;
import com.raldetra.model.UserStatusUpdateInfo;
import com.raldetra.net.response.ConferenceResponse;
import com.raldetra.net.response.PingResponse;
import com.raldetra.net.response.TokenResponse;
import com.raldetra.service.ConferenceService;
import com.quaralia.ccim.R;
import com.google.gson.annotations.SerializedName;
import com.zallavo.libs.utils.TelephonyUtil;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.util.ICoreRingService;
import com.zallavo.view.util.MediaUtil;

import app.network2.CurrentUser;
import app.activity.tracker.ActivityTracker;
import app.activity.tracker.BackgroundHandler;
import app.common.AppGlobals;
import app.common.ConnectionMonitor;
import app.common.JsonHelper;
import app.common.Logger;
import app.common.NetworkState;
import app.recall.FeatureSwitches;
import app.service.ServiceLocator;
import app.logging2.ErrorLogConsumer;
import app.logging2.PrintErrorConsumer;
import app.storage.ValueStore;
import app.dialog2.DialogUtils;
import app.media3.AudioOutputMode;
import app.conference.ConferenceDraft;
import conference.api.ConferenceApi;
import conference.api.ConferenceApiProvider;
import conference.error.CustomErrorException;
import conference.error.ErrorCodeException;
import app.conference.capture.CameraCapturer;
import app.conference.media.MediaConfig;
import app.conference.capture.ScreenCapturer;
import app.message.MessageDispatcher;
import conference.status.ConferenceErrorCodeHolder;
import conference.status.ConferenceStatus;
import conference.status.DisposeOnNextObserver;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;


import owt.base.Stream;
import owt.base.VideoCapturer;
import owt.base.ActionCallback;
import owt.base.ContextInitialization;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.conference.Participant;
import owt.conference.Publication;
import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;
import owt.conference.Subscription;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceClientConfiguration;
import owt.conference.ConferenceInfo;

public class ConferenceManager {


    /**
     * Holds the latest status update for the current room so the status tick can resend it.
     * offerStatus and run both lock updateLock, so an offer cannot replace the pending value while
     * run is sending it.
     */
    public class PendingStatusUpdater implements Runnable {
        public UserStatusUpdateInfo pendingStatus;

        /**
         * Ignores updates that have no room id or belong to a room other than getRoomId2. If a
         * different update that did not succeed arrives while the pending one is for the current
         * room, it is merged into the pending one through updateRetry; in every other case the new
         * update simply replaces the pending one.
         */
        public void offerStatus(UserStatusUpdateInfo statusInfo) {
            synchronized (updateLock) {
                if (statusInfo == null || TextUtils.isEmpty(statusInfo.getRoom_id())) {
                    return;
                }
                String roomId = getRoomId2();
                if (!TextUtils.equals(roomId, statusInfo.getRoom_id())) {
                    return;
                }
                if (pendingStatus != null && pendingStatus != statusInfo) // 避免空指
                {
                    // A successful update always replaces the pending one instead of being merged.
                    // This keeps the server's latest confirmed state as the base for any later
                    // retry.
                    if (TextUtils.equals(roomId, pendingStatus.getRoom_id()) && !statusInfo.isUpdateSuccessful()) {
                        pendingStatus.updateRetry(statusInfo);
                    } else {
                        pendingStatus = statusInfo;
                    }
                } else {
                    pendingStatus = statusInfo;
                }
            }
        }

        @Override
        public void run() {
            synchronized (updateLock) {
                // Sends only when the pending update is idle or failed, so a request already in
                // flight is not duplicated. pendingStatus is not cleared after sending; its
                // request status, set by updateStatus, decides whether the next tick sends it
                // again.
                if (pendingStatus != null && pendingStatus.getRequestStatus() != null && pendingStatus.getRequestStatus().isIdleOrFailed()) {
                    sendUserStatusUpdate(pendingStatus).subscribe(new DisposeOnNextObserver<BaseResponse>());
                }
            }
        }
    }

    /**
     * Observer added to the ConferenceClient in initClient and removed in leaveConference. Three
     * of the four callbacks only log; onMessageReceived is the only one that acts.
     */
    public class WebRtcListener implements ConferenceClient.ConferenceClientObserver {

        @Override
        public void onStreamAdded(RemoteStream remoteStream) {
            // 收到 远程 流
            Logger.errorWithTag(TAG, "onStreamAdded streamId =" + remoteStream.id());
        }

        @Override
        public void onParticipantJoined(Participant participant) {
            Logger.errorWithTag(TAG, "onParticipantJoined userId =" + participant.userId + " id=" + participant.id);
        }

        @Override
        public void onServerDisconnected() {
            Logger.errorWithTag(TAG, "onServerDisconnected");
        }

        // rtc透传消息
        @Override
        public void onMessageReceived(String content, String fromid, String userids) {
            Logger.errorWithTag(TAG, "onMessageReceived:message= " + content + ";from=" + fromid + ";to=" + userids);
            // Forwards the raw text to MessageDispatcher only when it is non-empty and contains
            // "cmd". Every other pass-through message is logged and then dropped.
            if (!TextUtils.isEmpty(content) && content.contains("cmd")) {
                MessageDispatcher.getInstance().dispatchMessage(content, fromid, userids);
            }
        }
    }

    /**
     * Observer for the interval started in startTimer. Each tick calls
     * checkConferenceStatus(true); the first tick after inConference turns false disposes the
     * subscription instead.
     */
    public class ConferenceTimer implements Observer<Long> {
        public Disposable disposable;

        public void disposeTimer() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        /**
         * Returns true only when a subscription was received and has since been disposed. Before
         * onSubscribe it returns false, so startTimer treats a freshly built timer as live.
         */
        public boolean isDisposedOrNull() {
            return disposable != null && disposable.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Keeping this Disposable is what lets disposeTimer, and through it stopTimer, end the
            // interval.
            this.disposable = d;
        }

        @Override
        public void onNext(Long aLong) {
            // The timer stops itself here when the session ended without stopTimer being called,
            // for example if a tick was already queued.
            if (!inConference) {
                disposeTimer();
                return;
            }
            // Passing true throttles the check. A tick that arrives less than 1000 ms after any
            // other check, including a checkConferenceStatusNow call, is skipped.
            checkConferenceStatus(true);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Delayed resend of a leave update (status 5 or 6), posted by scheduleRetry.
     * getMyConferenceInternal reads retryTask so that a room still being left is not shown as an
     * invitation again.
     */
    public class RetryUpdateTask implements Runnable {
        public UserStatusUpdateInfo statusInfo;

        public RetryUpdateTask(UserStatusUpdateInfo statusInfo) {
            this.statusInfo = statusInfo;
            // Building a task makes it the one retryTask, replacing any earlier one, even before
            // it is posted.
            retryTask = this;
        }

        /**
         * Returns an empty string when no update is held, so TextUtils.equals comparisons still
         * work.
         */
        public String getRoomId3() {
            return (statusInfo == null) ? "" : statusInfo.getRoom_id();
        }

        @SuppressLint("CheckResult")
        @Override
        public void run() {
            // A success clears retryTask. A failure needs no handling here, because
            // sendUserStatusUpdate runs updateStatus with FAIL, and for status 5 or 6 that calls
            // scheduleRetry again until the 120-second window expires.
            sendUserStatusUpdate(statusInfo).subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse response) {
                    retryTask = null;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    //retry later;
                }
            });
        }
    }

    /**
     * The one shared pending-update holder. updateStatus feeds it and checkConferenceStatus drains
     * it on every full status check.
     */
    public PendingStatusUpdater statusUpdateTask = new PendingStatusUpdater();

    public WebRtcListener webRtcListener = new WebRtcListener();
    /**
     * Created lazily under the class lock in getClient and set to null in leaveConference. Each
     * rejoin after a leave therefore builds a new client, which can use a fresh token's ICE
     * servers.
     */
    public volatile ConferenceClient conferenceClient;
    /**
     * BehaviorRelay, so getConferenceInfo can read the latest value synchronously. It holds no
     * value until emitConferenceInfo first runs, so getConferenceInfo can return null before then.
     */
    public BehaviorRelay<KKConferenceInfo> conferenceInfoSubject = BehaviorRelay.create();
    public PublishRelay<ConferenceUpdateInfo> conferenceUpdateSubject = PublishRelay.create();
    //当前会议的 流信息
    public PublishRelay<KKStreamInfo> streamSubject = PublishRelay.create();
    /**
     * Stream records keyed by uid. Key 0 holds the mixed stream and SHARE_SCREEN_UID the local
     * screen share, and the signed-in uid holds the camera stream. getStreamInfo creates entries
     * on demand and releaseAllStreams clears them.
     */
    public Map<Long, KKStreamInfo> streamInfoMap = new ConcurrentHashMap<>();
    public PublishRelay<Boolean> connectionSubject = PublishRelay.create();
    public PublishRelay<Boolean> networkSubject = PublishRelay.create();
    public PublishRelay<Boolean> leaveSubject = PublishRelay.create();
    public PublishRelay<EnableVoiceInfo> voiceSubject = PublishRelay.create();
    public EglBase eglBase;
    /**
     * Room ids the user has left, declined or been removed from locally. isRoomAllowed rejects
     * these ids, so late invitations and refreshes for those rooms are not shown.
     */
    public Set<String> hangUpFilter = Collections.synchronizedSet(new HashSet<String>());
    /**
     * streamLock guards stream record setup and teardown. requestLock guards per-stream request
     * state and the remote stream sync. createLock guards create and join status, and updateLock
     * guards the pending status update.
     */
    public final Object streamLock = new Object();
    public final Object requestLock = new Object();
    public final Object createLock = new Object();
    public final Object updateLock = new Object();
    /**
     * Map key for the local screen share record, kept separate from any real uid so it never
     * collides with the self camera record.
     */
    public static long SHARE_SCREEN_UID = 2L;
    /**
     * Created eagerly. Its constructor subscribes to network changes, so that subscription lasts
     * as long as the process.
     */
    public static volatile ConferenceManager instance = new ConferenceManager();
    public ConferenceViewController.LayoutMode conferenceType;//显示样式
    public ConferenceUser screenShareUser;
    public MediaUtil mediaUtil = null;
    /**
     * 1 marks the creator path, tested by isCreatorRole, and 2 the callee path. startAsCreator,
     * startAsCallee and acceptConference set it.
     */
    public int role = 1; //邀请者
    /**
     * Tracks the REST create request through getRequestStatus and the WebRTC join through
     * getWebRtcStatus. It also keeps the last error code holder and the request timing used by the
     * 60-second timeouts.
     */
    public KKWebRtcResultHolder createStatusHolder = new KKWebRtcResultHolder();
    /**
     * Tracks the periodic ping request issued by checkSendPing, including its timing for the
     * 120-second ping timeout.
     */
    public KKWebRtcResultHolder pingStatusHolder = new KKWebRtcResultHolder();

    public InitAttachOption initOption = InitAttachOption.getDefult();

    /**
     * Starts at construction time, so a timed check that runs less than a second after the manager
     * is built is skipped.
     */
    public long lastCheckTime = System.currentTimeMillis();
    /**
     * Zero means there is no ping baseline yet. checkSendPing sets it on first use, a create
     * success and updateSelfStreamId refresh it, and resetConferenceState clears it.
     */
    public long lastPingTime = 0;
    public ConferenceTimer timer;
    public volatile boolean inConference = false;
    /**
     * Set while retryConference rebuilds the connection, and cleared by a successful publish or a
     * reset. onLoginOver does not fetch the conference while it is set.
     */
    public volatile boolean connecting = false; // only when retry

    /**
     * Screen capture intent from startScreenShare. A non-null value means sharing was requested;
     * it lets retryConference rebuild the share stream and is required by isShareScreening.
     */
    public Intent screenShareIntent;

    public Disposable disposable;

    public static ConferenceManager getInstance() {
        return instance;
    }

    public ConferenceApi conferenceApi = ConferenceApiProvider.getInstance();

    /**
     * Double-checked lazy setup under the class lock. The first call also initializes the WebRTC
     * context with the app context and hardware acceleration bound to the shared EGL context.
     * initClient calls this before building any ConferenceClient.
     */
    public EglBase getEglBase() {
        if (eglBase == null) {
            synchronized (ConferenceManager.class) {
                if (eglBase == null) {
                    eglBase = EglBase.create();

                    ContextInitialization factory = ContextInitialization.create();
                    factory.setApplicationContext(AppGlobals.appContext);
                    factory.setVideoHardwareAccelerationOptions(eglBase.getEglBaseContext(), eglBase.getEglBaseContext());
                    factory.initialize();
                }
            }
        }
        return eglBase;
    }

    public KKStreamInfo getMixedStreamInfo() {
        // Uid 0 is the key reserved for the mixed stream record.
        return getStreamInfo(0L);
    }

    public KKStreamInfo getShareScreenStreamInfo() {
        return getStreamInfo(SHARE_SCREEN_UID);
    }

    public KKStreamInfo getSelfStreamInfo() {
        // The record is keyed by the current uid, so after an account change this returns a
        // different, freshly created record.
        return getStreamInfo(CurrentUser.getCurrentUid());
    }

    public ConferenceUser getScreenShareUser() {
        return screenShareUser;
    }

    /**
     * Gson target for pass-through message content. event selects the branch in
     * handleTransMessage, and datas carries the conference snapshot.
     */
    public static class TransMessage {
        @SerializedName("event")
        public int event;
        @SerializedName("datas")
        public KKConferenceInfo conferenceInfo;
    }

    public ConferenceManager() {
        // Network changes drive reconnection. On connect during a conference, the retry counter is reset and the
        // connection rebuilt with isConferenceReTryRelay set. With that flag, the new local stream
        // and the stream-id update restore mic and camera from the server state. On disconnect,
        // the timer stops only if ConnectionMonitor also reports no connection.
        getNetworkSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean connected) throws Exception {
                Logger.infoWithTag("confdev", "ConferenceCoreLog-----");
                if (connected) {
                    if (!inConference) {
                        return;
                    }
                    isConferenceReTryRelay = true;
                    retryConference(true);
                } else {
                    isConferenceReTryRelay = false;
                    if (!ConnectionMonitor.getInstance().isConnected()) {
                        stopTimer();
                    }
                }
            }
        });
    }

    /**
     * Creates the media helper lazily, in conference mode with the speaker off; later calls reuse
     * the same instance.
     */
    public MediaUtil getMediaUtil() {
        if (mediaUtil == null) {
            mediaUtil = MediaUtil.create(AudioOutputMode.SpeakerOff, MediaUtil.MediaType2.conference);
        }
        return mediaUtil;
    }

    public boolean isConnecting2() {
        return connecting;
    }

    public Observable<KKConferenceInfo> getConferenceInfoStream() {
        return conferenceInfoSubject;
    }

    public Observable<ConferenceUpdateInfo> getConferenceUpdateStream() {
        return conferenceUpdateSubject;
    }

    public Observable<KKStreamInfo> getStreamSubject() {
        return streamSubject;
    }

    public PublishRelay<Boolean> getConnectionSubject() {
        return connectionSubject;
    }

    /**
     * Fails with error 203 if the record is already REQUESTING. It marks the record REQUESTING
     * under requestLock at call time, before any subscription, so concurrent ticks see the mark.
     * Callers must subscribe, or the record stays REQUESTING and later publishes are refused. On
     * failure the record becomes FAIL, and a counted retry starts unless the record is a self
     * retry that does not need to reconnect.
     */
    public Observable<Publication> publishStream(final KKStreamInfo streamInfo) {
        synchronized (requestLock) {
            if (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.REQUESTING) {
                return Observable.error(new CustomErrorException(203, " subscribeStream 重复请求 uid" + streamInfo.getUid() + " streamId" + streamInfo.getStreamId()));
            }
            streamInfo.setStreamStatus(ConferenceStatus.RequestState.REQUESTING);
        }

        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---publish" + "--getCapturer=" + streamInfo.getCapturer() + ";getRequestCount=" + streamInfo.getRequestCount());
        return Observable.create(new ObservableOnSubscribe<Publication>() {
            @Override
            public void subscribe(final ObservableEmitter<Publication> emitter) throws Exception {
                getClient().publish(streamInfo.getLocalStream(), streamInfo.getPublishOptions(), new ActionCallback<Publication>() {
                    @Override
                    public void onSuccess(Publication publication) {
                        try {
                            // A successful publish is what ends a reconnect. A successful join
                            // does not clear connecting.
                            connecting = false;
                            Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--publish" + "-onSuccess-getCapturer=" + streamInfo.getCapturer());
                            streamInfo.setPublication(publication);
                            streamInfo.setStreamId(publication.id());
                            streamInfo.setRequestStatus(ConferenceStatus.StreamState.SUCCESSFUL);
                            streamInfo.setStreamStatus(ConferenceStatus.RequestState.SUCCESSFUL);
                            emitStreamInfo(streamInfo);
                            // Screen streams skip updateSelfStreamId, because that method reports
                            // only the self camera record's id to the server.
                            if (!streamInfo.isScreenStream()) {
                                updateSelfStreamId();
                            }
                            emitter.onNext(publication);
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onFailure(OwtError errorInfo) {
                        emitter.onError(new ErrorCodeException(errorInfo.errorCode, errorInfo.errorMessage));
                    }
                });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                streamInfo.setStreamStatus(ConferenceStatus.RequestState.FAIL);
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--publish" + "-onFailure-1-" + throwable.getMessage());
                if (!streamInfo.isTrySelf()) {
                    retryConference(false);
                } else if (streamInfo.isNeedRetryConnect()) {
                    retryConference(false);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Drops stream events once the session has ended, so callbacks that arrive after
     * resetConferenceState do not reach subscribers.
     */
    public final void emitStreamInfo(KKStreamInfo streamInfo) {
        if (!inConference) {
            return;
        }
        streamSubject.accept(streamInfo);
    }

    /**
     * 获取当前会议详情
     *
     * @return
     */
    public final Observable<ConferenceResponse> getMyConference() {
        return getMyConferenceInternal(false);
    }

    /**
     * Fetches the user's current conference from the server. Unless silent, it reconciles local
     * state with the response before passing the response on. The silent form is used from
     * createConference's error path, which inspects the response itself.
     */
    public final Observable<ConferenceResponse> getMyConferenceInternal(final boolean silent) {
        return conferenceApi.getMyConference().map(new Function<ConferenceResponse, ConferenceResponse>() {
            @Override
            public ConferenceResponse apply(ConferenceResponse response) throws Exception {
                if (silent) {
                    return response;
                }
                KKConferenceInfo conferenceInfo = response.getDatas();
                if (conferenceInfo == null) {
                    // An empty result while in a session as a callee is reported as local code
                    // 1002 with server code 10004305, and notifyError then hangs up. For a
                    // creator, an empty result changes nothing.
                    if (inConference && !isCreatorRole()) {
                        ConferenceErrorCodeHolder errorCodeHolder = new ConferenceErrorCodeHolder(null);
                        errorCodeHolder.markLocalCode1002();
                        errorCodeHolder.setServerCode(10004305);
                        notifyError(errorCodeHolder);
                    }
                    return response;
                }
                ConferenceUser self = conferenceInfo.self();
                // Outside a session, a conference that the server lists for this user on this
                // device, or one the user both created and invited to, gets status 6 sent. The
                // room is also filtered, so it is not shown again.
                if (!inConference && (conferenceInfo.isSelfInMeetingThisDev()
                        || conferenceInfo.getCreator() == CurrentUser.getCurrentUid() && self.getInviter() == CurrentUser.getCurrentUid())) {
                    UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), conferenceInfo.getRoom_id()).setStatus(6);
                    addHangUpFilter(conferenceInfo.getRoom_id());
                    sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
                } else if (inConference) {
                    // While in a session, only a response for the room already in use is merged; a
                    // response for any other room is ignored.
                    if (TextUtils.equals(conferenceInfo.getRoom_id(), getRoomId2())) {
                        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(getRoomId2()).setConferenceInfo(conferenceInfo));
                        checkMeetingState();
                        // Clearing the request state disposes the streams, leaves the client and
                        // sets the join status to NONE. The following status ticks then rejoin and
                        // republish against the refreshed info.
                        clearAllRequestStatus();
                        Logger.infoWithTag("confdev", "ConferenceCoreLog---getMyConference_clearAllRequestStatus");
                    }
                } else {
                    // An invitation is shown only while self is still connecting, and not when
                    // retryTask is resending a leave for that same room.
                    if (self != null && self.isConnecting()) {
                        RetryUpdateTask task = retryTask;
                        // 正在重试离开的会议不再展示
                        if (task == null || !TextUtils.equals(task.getRoomId3(), conferenceInfo.getRoom_id())) {
                            emitConferenceInfo(conferenceInfo);
                        }
                    }
                    // Reaching this branch removes the room from the filter, so a later invitation
                    // for the same room can be shown.
                    if (!isRoomAllowed(conferenceInfo.getRoom_id())) {
                        removeHangUpFilter(conferenceInfo.getRoom_id());
                    }
                }
                return response;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 查询会议
     *
     * @return
     */
    public Observable<ConferenceResponse> fetchConference(String roomId) {
        return conferenceApi.getConferenceInfo(roomId);
    }

    /**
     * 查询会议成员
     *
     * @return
     */
    public Observable<ConferenceResponse> queryConferenceUsers(List<KKIdUser> invite_uids) {
        // The caller's list is modified, because refreshConferenceUsers removes the current user
        // from it before inviting.
        return refreshConferenceUsers(getRoomId2(), invite_uids);
    }

    /**
     * 请求token
     *
     * @return
     */
    public final Observable<TokenResponse> createToken() {
        // Uses getRoomId2, so the room must already be in conferenceInfoSubject; with no room the
        // empty string is sent as the room id.
        String roomId = getRoomId2();
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--createToken" + "-roomId=" + roomId);
        return requestToken(roomId, "presenter", String.valueOf(CurrentUser.getCurrentUid()));
    }

    /**
     * 开始创建会议
     *
     * @return
     */
    public final Observable<ConferenceResponse> startCreate() {
        // Resets the retry counter and both reconnect flags, stamps the create time on the current
        // info, and rebuilds the request through ConferenceDraft, taking the audio flag from
        // initOption. getConferenceInfo must not be null here; startCreateConference provides the
        // draft info.
        retryCount = 0;
        isConferenceReTryRelay = false;
        connecting = false;
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        conferenceInfo.setCreate_time(System.currentTimeMillis());
        ConferenceDraft draft = ConferenceDraft.fromConferenceInfo(conferenceInfo);
        // The final true is passed as bSaveTip to the server create call.
        return createConference(initOption.isAudio(), draft.getGroupId(), draft.getUsers(), true);
    }

    /**
     * 解析透传消息
     *
     * @param functionInfo
     */
    public void handleTransMessage(FunctionInfo functionInfo) {
        // Handles only protocol 1100 messages that arrived online; anything else returns at once.
        if (functionInfo.getProtocol() != 1100) {
            return;
        }
        // 在线消息
        if (!functionInfo.isbOnLine()) {
            return;
        }

        try {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--onTransMsg--" + functionInfo.getContent() + ";getSelfUid=" + CurrentUser.getCurrentUid());
            // Parse failures and any other exceptions are caught at the end and only printed, so a
            // malformed message is dropped without changing state.
            TransMessage transMessage = JsonHelper.gson.fromJson(functionInfo.getContent(), TransMessage.class);
            KKConferenceInfo conferenceInfo = transMessage.conferenceInfo;
            if (conferenceInfo == null) {
                return;
            }
            // A message is dropped when the switch for its own kind is on: audio conferences when
            // isAudioConference is true, and video ones when isVideoConference is true.
            if (conferenceInfo.isAudio() && FeatureSwitches.isAudioConference()) {
                return;
            }
            if (!conferenceInfo.isAudio() && FeatureSwitches.isVideoConference()) {
                return;
            }
            // 协议事件
            String roomId = conferenceInfo.getRoom_id();
            // For event 11001 during a running, unfinished session, the message matters only if
            // its creator is the one-to-one target (targetUid, set in emitConferenceInfo). In that
            // case status 1001 is dispatched for that creator, and the session ends with
            // hangUpAndSave.
            if (transMessage.event == 11001) {
                if (inConference) {
                    if (!getConferenceInfo().isEnd()) {
                        if (getConferenceInfo().getTargetUid() == 0) {
                            return;
                        }
                        if (conferenceInfo.getCreator() != getConferenceInfo().getTargetUid()) {
                            return;
                        }
                        UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(conferenceInfo.getCreator(), getRoomId2()).setStatus(1001);
                        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(getRoomId2()).setUserStatuUpdateInfo(statusInfo));
                        hangUpAndSave();
                    }
                    return;
                }
                if (conferenceInfo.isSelfInviter()) {
                    //自已主动发起的会议
                    return;
                }
                InitAttachOption.getDefult().setAudio(conferenceInfo.isAudio());
                // During a phone call, the invitation is still shown and notified with local
                // status 21, then declined at once through hangUpSilently, which sends status 5.
                if (TelephonyUtil.isTelephonyCalling(AppGlobals.appContext)) {
                    conferenceInfo.setLocalStatus(21);
                    MeetingNotifier.handleConferenceUpdate(conferenceInfo, true);
                    emitConferenceInfo(conferenceInfo);
                    hangUpSilently();
                } else {
                    // A filtered room is not shown directly. getMyConference is asked instead, and
                    // it shows the room only if the server still lists self as connecting and no
                    // leave retry is pending.
                    if (isRoomAllowed(roomId)) {
                        emitConferenceInfo(conferenceInfo);
                    } else {
                        getMyConference().subscribe(new DisposeOnNextObserver<ConferenceResponse>());
                    }
                }
            } else if (transMessage.event == 11002) {
                // Event 11002 is applied only for an allowed room, and only when a current
                // conference with a room id exists.
                if (isRoomAllowed(roomId)) {
                    KKConferenceInfo info = getConferenceInfo();
                    if (info == null || TextUtils.isEmpty(info.getRoom_id())) {
                        return;
                    }
                    // A message for another room while the current one is running is handled like
                    // event 11001 from the one-to-one target: status 1001 is dispatched and
                    // hangUpAndSave runs. In every other case the message is ignored.
                    if (!TextUtils.equals(info.getRoom_id(), roomId)) {
                        if (!info.isEnd()) {
                            if (info.getTargetUid() == 0) {
                                return;
                            }
                            if (conferenceInfo.getCreator() != info.getTargetUid()) {
                                return;
                            }
                            UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(conferenceInfo.getCreator(), getRoomId2()).setStatus(1001);
                            dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(getRoomId2()).setUserStatuUpdateInfo(statusInfo));
                            hangUpAndSave();
                        }
                        return;
                    }
                    // For the current room, the message first starts or stops ConferenceService,
                    // is then merged and notified, and finally checkMeetingState may reset the
                    // session.
                    handleMeetingState(conferenceInfo);
                    dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(roomId).setConferenceInfo(conferenceInfo));
                    MeetingNotifier.handleConferenceUpdate(conferenceInfo, true);
                    checkMeetingState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the incoming snapshot with local state to start or stop the foreground
     * ConferenceService.
     */
    public final void handleMeetingState(final KKConferenceInfo conferenceInfo) {
        ConferenceUser self = conferenceInfo.self();
        boolean inMeetingState = self != null && (self.isMeeting() || self.isOffline());
        // Starts the service when the server shows self meeting or offline with conference status
        // 1, while local self is still absent or connecting.
        if (inMeetingState && getConferenceInfo() != null && (getConferenceInfo().self() == null || getConferenceInfo().self().isConnecting()) && conferenceInfo.getStatus() == 1) {
            ConferenceService.startConference(AppGlobals.appContext);
        }
        // In every other server state the service is stopped, and connectionSubject first receives
        // true.
        if (!inMeetingState || conferenceInfo.getStatus() != 1) {
            connectionSubject.accept(true);
            ConferenceService.stopConference(AppGlobals.appContext);
        }
    }

    /**
     * Decides whether local state should end the session, based only on the current info.
     */
    public final void checkMeetingState() {
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        if (conferenceInfo == null || conferenceInfo.isEnd()) {
            resetConferenceState();
            return;
        }
        // Local statuses 1 and 2, and a started conference, are left alone.
        if (conferenceInfo.getLocalStatus() == 2
                || conferenceInfo.getLocalStatus() == 1) {
            return;
        }
        if (conferenceInfo.isStart()) {
            return;
        }

        // For an unstarted conference, self must be connecting, meeting or offline with status 1;
        // otherwise the session is reset. For example, a self with status 6 and conference status
        // 1 leads to a reset.
        ConferenceUser localUser = conferenceInfo.self();
        boolean inMeetingState = localUser != null && (localUser.isConnecting() || localUser.isMeeting() || localUser.isOffline());
        // 不是会议中状态 重置
        if (!inMeetingState || conferenceInfo.getStatus() != 1) {
            resetConferenceState();
        }
    }

    /**
     * 退出会议
     */
    public void hangUpConference(boolean isMeetingFinish) {
        // Does nothing outside a session. The update is dispatched locally first, the notifier
        // runs only for a finished meeting, the room is filtered and sent to the server, and
        // resetConferenceState always runs last.
        Logger.infoWithTag("confdevx", "hangupConference:bSaveTip=" + isMeetingFinish);
        if (!inConference) {
            return;
        }
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        String room_id = getRoomId2();

        int userStatus = 6;
        ConferenceUser self = conferenceInfo.self(); // 防空指
        // Status 5 is sent only by a callee who never got past connecting; creators and users who
        // joined send status 6.
        if (self != null && self.isConnecting() && !isCreatorRole()) {
            userStatus = 5;
        }
        UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), room_id).setStatus(userStatus);
        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(room_id).setUserStatuUpdateInfo(statusInfo));
        if (isMeetingFinish) {
            // The notifier runs for an empty room id as well as for an allowed room, so a
            // conference that was never created still gets its finish notice.
            if (TextUtils.isEmpty(room_id) || isRoomAllowed(room_id)) {
                MeetingNotifier.handleConferenceUpdate(conferenceInfo, false);
            }
        }
        // With no room id, nothing is sent to the server and the room is not filtered; only the
        // local reset happens.
        if (!TextUtils.isEmpty(room_id)) {
            addHangUpFilter(room_id);
            sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
        }
        resetConferenceState();
    }

    public void hangUpAndSave() {
        hangUpConference(true);
    }

    public void hangUpSilently() {
        hangUpRoom(true);
    }

    /**
     * Passes the call straight to the API; roles and uid are sent as given.
     */
    public final Observable<TokenResponse> requestToken(String room_id, String roles, String uid) {
        return conferenceApi.getToken(room_id, roles, uid);
    }

    /**
     * Records the request state on the update, then reacts to it. Callers set REQUESTING before
     * sending, and SUCCESSFUL or FAIL when the request completes.
     */
    public final void updateStatus(UserStatusUpdateInfo statusInfo, ConferenceStatus.StreamState requestStatus, ConferenceErrorCodeHolder errorCodeHolder) {
        statusInfo.setRequestStatus(requestStatus);
        // Server codes 10004305 and 10004301 stop all further handling here. For the current room
        // during a session, they are reported as local code 1002 with event 103, and notifyError
        // ends the session.
        if (errorCodeHolder != null && (errorCodeHolder.isServerCode10004305() || errorCodeHolder.isServerCode10004301())) {
            if (TextUtils.equals(getRoomId2(), statusInfo.getRoom_id()) && inConference) {
                errorCodeHolder.markLocalCode1002();
                errorCodeHolder.markEvent103();
                notifyError(errorCodeHolder);
            }
            return;
        }
        // An update that carries the stream id copies its request state onto the self record;
        // publishStreams reads that state to decide when to resend the id.
        if (statusInfo.isUpdateStreamId()) {
            getSelfStreamInfo().setRequestStatus(requestStatus);
        }
        if (statusInfo.isUpdateStatus() && statusInfo.isUpdateStreamId() && statusInfo.getStatus() == 2 && role == 2) {
            if (errorCodeHolder != null && requestStatus == ConferenceStatus.StreamState.FAIL && errorCodeHolder.isServerCode10004301()) {
                errorCodeHolder.markLocalCode1002();
                notifyError(errorCodeHolder);
                return;
            }
        }

        // A failed status 5 or 6 update is retried every 5 seconds through scheduleRetry. Other
        // status updates, in any state, are offered to the pending updater, which keeps only those
        // for the current room.
        if (statusInfo.isUpdateStatus()) {
            if (statusInfo.getStatus() == 6 || statusInfo.getStatus() == 5) {
                if (requestStatus == ConferenceStatus.StreamState.FAIL) {
                    scheduleRetry(statusInfo);
                }
            } else {
                statusUpdateTask.offerStatus(statusInfo);
            }
        }
        // Updates flagged for retry are offered as well, even when they carry no status.
        if (statusInfo.needRetry()) {
            statusUpdateTask.offerStatus(statusInfo);
        }
    }

    public final Observable<BaseResponse> sendUserStatusUpdate(UserStatusUpdateInfo statusInfo) {
        return updateUserStatus(statusInfo, false);
    }

    /**
     * Non-silent calls mark the update REQUESTING at call time, SUCCESSFUL with a local dispatch
     * on success, and FAIL with the error code on failure. Silent calls only send the request.
     */
    public final Observable<BaseResponse> updateUserStatus(UserStatusUpdateInfo statusInfo, final boolean silent) {
        if (!silent) {
            updateStatus(statusInfo, ConferenceStatus.StreamState.REQUESTING, null);
        }
        return conferenceApi.updateUserStatus(statusInfo).map(new Function<BaseResponse, BaseResponse>() {
            @Override
            public BaseResponse apply(BaseResponse response) throws Exception {
                if (silent) {
                    return response;
                }
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--updateStatus" + "-SUCCESSFUL");

                updateStatus(statusInfo, ConferenceStatus.StreamState.SUCCESSFUL, null);
                // When a creator's update succeeds for a room other than the current one, it is
                // not dispatched, so it does not overwrite the active conference's state.
                if (isCreatorRole() && !TextUtils.equals(getRoomId2(), statusInfo.getRoom_id())) {
                    return response;
                }
                ConferenceUpdateInfo updateInfo = ConferenceUpdateInfo.newInstance(statusInfo.getRoom_id()).setUserStatuUpdateInfo(statusInfo);
                dispatchConferenceUpdate(updateInfo);
                return response;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (silent) {
                    return;
                }
                ConferenceErrorCodeHolder errorCodeHolder = new ConferenceErrorCodeHolder(throwable);
                updateStatus(statusInfo, ConferenceStatus.StreamState.FAIL, errorCodeHolder);
            }
        });
    }

    /**
     * Reposts the update every 5 seconds until its retry time info reports the 120-second window
     * as exceeded. At that point retryTask is cleared and the update is dropped. For example,
     * failures at 0, 5 and 10 seconds each post another try, until the window check passes.
     */
    public final void scheduleRetry(final UserStatusUpdateInfo statusInfo) {
        if (statusInfo.getRetryTimeStatusInfo().isRequestTimeOut(STREAM_ID_REQUEST_TIME_OUT)) {
            retryTask = null;
            return;
        }
        // Constructing the task registers it in retryTask before it runs.
        BackgroundHandler.getHandler().postDelayed(new RetryUpdateTask(statusInfo), 5000);
    }

    public final Observable<ConferenceResponse> refreshConferenceUsers(String roomId, List<KKIdUser> uids) {
        // Removes the current user by equality with a KKIdUser built from the uid and group id 0;
        // this changes the caller's list.
        uids.remove(new KKIdUser(CurrentUser.getCurrentUid(), 0L));
        // A response that has users gets its statuses checked, and the full user list is then
        // dispatched into the current info.
        return conferenceApi.inviteUsers(roomId, uids).map(new Function<ConferenceResponse, ConferenceResponse>() {
            @Override
            public ConferenceResponse apply(ConferenceResponse response) throws Exception {
                KKConferenceInfo conferenceInfo = response.getDatas();
                if (conferenceInfo == null || conferenceInfo.getUsers() == null) {
                    return response;
                }
                conferenceInfo.checkUserStatus();
                List<ConferenceUser> users = conferenceInfo.getUsers();
                ConferenceUpdateInfo updateInfo = ConferenceUpdateInfo.newInstance(conferenceInfo.getRoom_id()).setConferenceUserList(users);
                dispatchConferenceUpdate(updateInfo);
                return response;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 创建会议
     *
     * @param isAudio    是否为音频会议
     * @param toGroupId  发起单聊则为0 默认填-1
     * @param inviteUids 邀请用户列表
     * @return
     */
    public final Observable<ConferenceResponse> createConference(boolean isAudio, long toGroupId, List<KKIdUser> inviteUids, final boolean bSaveTip) {
        // Fails with error 301 if a create is already REQUESTING, after marking REQUESTING under
        // createLock. The success and failure paths below decide what becomes of the new room.
        synchronized (createLock) {
            if (createStatusHolder.getRequestStatus() == ConferenceStatus.StreamState.REQUESTING) {
                return Observable.error(new CustomErrorException(301, " create 正在请求中"));
            }
            createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.REQUESTING);
        }
        Logger.infoWithTag("confdev", "ConferenceCoreLog:  start createConference  REQUESTING");
        // Drops the current user from the invite list, changing the caller's list in the same way
        // as refreshConferenceUsers.
        inviteUids.remove(new KKIdUser(CurrentUser.getCurrentUid(), 0L));
        String getInviteIds = "";
        for (KKIdUser user : inviteUids) {
            getInviteIds += user.getUid() + ", ";
        }

        return conferenceApi.createConference(isAudio, toGroupId, inviteUids, bSaveTip)
                .map(new Function<ConferenceResponse, ConferenceResponse>() {
                    @Override
                    public ConferenceResponse apply(ConferenceResponse response) throws Exception {
                        KKConferenceInfo conferenceInfo = response.getDatas();
                        Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "  start createConference" + "  " + ("SUCCESSFUL"));
                        getConferenceInfo().setNormal();
                        // A create that finishes after the session ended gets status 6 sent and
                        // its room filtered, so the new room is not left waiting.
                        if (!inConference) {
                            UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), conferenceInfo.getRoom_id()).setStatus(6);
                            sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
                            addHangUpFilter(conferenceInfo.getRoom_id());
                        } else {
                            // Inside a session, the ping baseline restarts from the create time,
                            // so the first ping waits 30 seconds.
                            lastPingTime = System.currentTimeMillis();
                            createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.SUCCESSFUL);
                            Logger.errorWithTag(TAG, " create  SUCCESSFUL");
                            ConferenceUpdateInfo result = ConferenceUpdateInfo.newInstance(conferenceInfo.getRoom_id()).setConferenceInfo(conferenceInfo);
                            dispatchConferenceUpdate(result);
                        }
                        return response;
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void accept(Throwable throwable) throws Exception {
                        // The error is stored on the holder and marked with the other-meeting flag
                        // and event 101 before any branching.
                        createStatusHolder.setErrorException(throwable);
                        final ConferenceErrorCodeHolder errorCodeHolder = createStatusHolder.getErrorCodeHolder();
                        errorCodeHolder.markInOtherMeeting();
                        errorCodeHolder.markEvent101();
                        Logger.infoWithTag("confdev", "ConferenceCoreLog" + ": createConference fail errCode=" + createStatusHolder.getErrorCodeHolder() + " errMsg" + throwable.getMessage());
                        // For 10004300, the user's current conference is looked up silently. Every
                        // outcome of that lookup ends with create status FAIL, so a later tick can
                        // call startCreate again.
                        if (errorCodeHolder.isServerCode10004300()) {
                            getMyConferenceInternal(true).subscribe(new Consumer<ConferenceResponse>() {
                                @Override
                                public void accept(ConferenceResponse response) throws Exception {
                                    KKConferenceInfo conferenceInfo = response.getDatas();
                                    if (conferenceInfo == null) {
                                        createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                                        return;
                                    }
                                    // If the lookup shows self neither connecting nor meeting on
                                    // this device, the error is rewritten to 10004301 and ends the
                                    // session.
                                    if (!conferenceInfo.self().isConnecting() && !conferenceInfo.isSelfInMeetingThisDev()) {
                                        createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                                        createStatusHolder.getErrorCodeHolder().setServerCode(10004301);

                                        notifyError(createStatusHolder.getErrorCodeHolder());
                                        return;
                                    }
                                    // Otherwise the old room gets a silent status 6 first, and
                                    // only afterwards is the create marked FAIL for the next
                                    // attempt.
                                    UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), conferenceInfo.getRoom_id()).setStatus(6);
                                    updateUserStatus(statusInfo, true).subscribe(new Consumer<BaseResponse>() {
                                        @Override
                                        public void accept(BaseResponse response) throws Exception {
                                            createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                                        }
                                    });
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                                }
                            });
                        } else {
                            // Unknown and HTTP errors only mark FAIL. The next tick then calls
                            // startCreate again, as long as the 60-second create timeout has not
                            // passed.
                            if (errorCodeHolder.isUnknownOrHttpError()) {
                                createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                                return;
                            }
                            // Any other error ends the session through notifyError. 10004304 first
                            // marks the conference failed and notifies; all remaining codes set
                            // local status 104 and self status 9.
                            if (errorCodeHolder.isServerCode10004304()) {
                                markConferenceFailed();
                                MeetingNotifier.handleConferenceUpdate(getConferenceInfo(), false);
                            } else {
                                KKConferenceInfo conferenceInfo = getConferenceInfo();
                                if (conferenceInfo != null) {
                                    conferenceInfo.setLocalStatus(104);
                                    ConferenceUser self = conferenceInfo.self();
                                    if (self != null) {
                                        self.setStatus(9); // 防空指
                                    }
                                }
                            }
                            notifyError(errorCodeHolder);
                        }
                    }
                });
    }

    /**
     * Publishes the error on the update stream, then marks an in-meeting info with local status
     * 106 and notifies. It then hangs up without the finish notice; outside a session that hang-up
     * step does nothing.
     */
    public final void notifyError(ConferenceErrorCodeHolder errorCodeHolder) {
        Logger.errorWithTag(TAG, " notifyErr " + errorCodeHolder);
        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(getRoomId2()).setErrorCodeHolder(errorCodeHolder));
        KKConferenceInfo info = getConferenceInfo();
        if (info != null && info.isSelfInMeeting()) {
            info.setLocalStatus(106);
            MeetingNotifier.handleConferenceUpdate(info, false);
        }
        Logger.infoWithTag("confdevx", "notifyErr:info=" + info.getStatus() + ";errorCodeHolder:" + errorCodeHolder.toString());
        hangUpConference(false);
    }

    /**
     * Sets local status 104 and status 10004304, then refreshes the update time and the user
     * statuses that depend on them.
     */
    public final void markConferenceFailed() {
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        if (conferenceInfo == null) {
            return;
        }
        conferenceInfo.setLocalStatus(104);
        conferenceInfo.setStatus(10004304);
        conferenceInfo.checkStatusUpdateTime();
        conferenceInfo.checkUserStatus();
    }

    /**
     * 结束当前会话
     */
    public final void leaveConference() {
        // Double-checked under the class lock, so only one thread leaves a given client. If leave
        // or removeObserver throws, the error is logged and conferenceClient keeps its reference.
        if (conferenceClient == null) {
            return;
        }
        synchronized (ConferenceManager.class) {
            if (conferenceClient == null) {
                return;
            }
            try {
                conferenceClient.leave();
                conferenceClient.removeObserver(webRtcListener);
                conferenceClient = null;
                Logger.infoWithTag("confdev", "ConferenceCoreLog--- conferenceClient.leave()--=");
            } catch (Throwable e) {
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--- conferenceClient.leave()-fail-=" + e.getMessage());
            }
        }
    }

    /**
     * Merges the update into the current info before publishing it, so subscribers of
     * conferenceUpdateSubject see state that is already merged.
     */
    public void dispatchConferenceUpdate(ConferenceUpdateInfo updateInfo) {
        KKConferenceInfo currentConferenceInfo = conferenceInfoSubject.getValue();
        if (currentConferenceInfo != null) {
            currentConferenceInfo.conferenceUpdate(updateInfo);
        }
        // Full-info updates also remove removable users from the incoming list and from the
        // current list, in place.
        if (updateInfo.isUpdateConferenceInfo()) {
            removeInvalidUsers(updateInfo.getConferenceInfo().getUsers());
            removeInvalidUsers(currentConferenceInfo == null ? null : currentConferenceInfo.getUsers());
        }
        conferenceUpdateSubject.accept(updateInfo);
    }

    /**
     * Edits the list in place through its iterator, so the caller's list shrinks; a null list is
     * ignored.
     */
    public final void removeInvalidUsers(List<ConferenceUser> users) {
        if (users != null) {
            Iterator<ConferenceUser> iterator = users.iterator();
            while (iterator.hasNext()) {
                ConferenceUser user = iterator.next();
                if (ConferenceStatus.isRemovableUser(user)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reports the published camera stream id with status 2. It skips when there is no conference
     * or no stream id yet, and it restarts the ping baseline.
     */
    public final void updateSelfStreamId() {
        KKStreamInfo streamInfo = getSelfStreamInfo();
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        if (conferenceInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(streamInfo.getStreamId())) {
            return;
        }
        UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(streamInfo.getUid(), conferenceInfo.getRoom_id());

        // After a network reconnect, mic and camera are taken from the server's view of self. If
        // self is missing, the update carries only uid and room.
        if (isConferenceReTryRelay) {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "updateSelfStreamIdToWebSrv" + ":isConferenceReTryRelay=" + isConferenceReTryRelay);
            ConferenceUser conferenceUser = conferenceInfo.self();
            if (conferenceUser != null) // 防空指
                statusInfo.setStatus(2).setStreamId(streamInfo.getStreamId()).setMic(conferenceUser.isMicOpen()).setCamera(conferenceUser.isCameraOpen());
        } else {
            // On a normal join, the camera is on unless the default option is audio-only, and the
            // mic is not sent.
            statusInfo.setStatus(2).setStreamId(streamInfo.getStreamId()).setCamera(!InitAttachOption.getDefult().isAudio());
        }
        lastPingTime = System.currentTimeMillis();
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "updateSelfStreamIdToWebSrv" + "-");
        sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
    }

    public Observable<Subscription> subscribeCameraStream(KKStreamInfo streamInfo) {
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "subscribeCameraStream--" + "REQUESTING" + "_getRequestCount=" + streamInfo.getRequestCount());
        return subscribeStream(streamInfo, ConferenceUtils.getSubscribeOptions(true, true, streamInfo.getRemoteStream()));
    }

    public final Observable<Subscription> subscribeMixedStream() {
        KKStreamInfo streamInfo = getMixedStreamInfo();
        SubscribeOptions options = ConferenceUtils.getSubscribeOptions(false, true, streamInfo.getRemoteStream());
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "subscribeMixedStream" + "--" + "REQUESTING" + "_getRequestCount=" + streamInfo.getRequestCount());
        return subscribeStream(streamInfo, options);
    }

    /**
     * Uses the same REQUESTING guard and error 203 as publishStream, also set at call time.
     * StreamSubscriber does the work on the io scheduler.
     */
    public final Observable<Subscription> subscribeStream(final KKStreamInfo streamInfo, SubscribeOptions options) {
        synchronized (requestLock) {
            if (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.REQUESTING) {
                return Observable.error(new CustomErrorException(203, " subscribeStream 重复请求 uid" + streamInfo.getUid() + " streamId" + streamInfo.getStreamId()));
            }
            streamInfo.setStreamStatus(ConferenceStatus.RequestState.REQUESTING);
        }
        // A failure only marks FAIL, so publishStreams can resubscribe on a later tick; unlike a
        // failed publish, no reconnect is started.
        return Observable.create(new StreamSubscriber(this, streamInfo, options)).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                streamInfo.setStreamStatus(ConferenceStatus.RequestState.FAIL);
                Logger.errorWithTag(TAG, " subscribeStream fail uid=height" + streamInfo.getUid() + " streamId =" + streamInfo.getStreamId() + " errMsg =" + throwable.getMessage());
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "subscribeStream" + " fail uid=" + streamInfo.getUid() + " streamId =" + streamInfo.getStreamId() + " errMsg =" + throwable.getMessage());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public final Observable<Subscription> subscribeScreenStream() {
        // Requires a non-null screenShareUser; publishStreams checks for one before calling.
        KKStreamInfo streamInfo = getScreenShareUser().getScreenStreamInfo();
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "subscribeScreenStream--" + "REQUESTING" + "_getRequestCount=" + streamInfo.getRequestCount());
        return subscribeStream(streamInfo, ConferenceUtils.getSubscribeOptions(true, false, streamInfo.getRemoteStream()));
    }

    /**
     * Reconciles each conference user with the WebRTC room while holding requestLock. It returns
     * early when there is no client, info, users or room session. The stream flags found in this
     * pass are written to initOption at the end.
     */
    public final void updateStreamInfos() { //同步
        synchronized (requestLock) {

            if (conferenceClient == null) {
                return;
            }

            if (getConferenceInfo() == null) return;

            List<ConferenceUser> conferenceUsers = getConferenceInfo().getUsers();
            if (conferenceUsers == null || conferenceUsers.isEmpty()) {
                return;
            }
            ConferenceInfo roomSession = conferenceClient.info();
            if (roomSession == null) {
                return;
            }
            List<RemoteStream> remoteStreams = roomSession.getRemoteStreams();
            List<Participant> participants = roomSession.getParticipants();
            KKStreamInfo mixedStreamInfo = getMixedStreamInfo();
            boolean useMixedStream = initOption.isMixed();
            boolean useScreenStream = false;

            for (ConferenceUser conferenceUser : conferenceUsers) {
                List<KKStreamInfo> tempStreamInfos = new ArrayList<>();
                if (conferenceUser.getStreamInfos() == null) {
                    conferenceUser.setStreamInfos(new ArrayList<KKStreamInfo>());
                }
                long uid = conferenceUser.getUid();

                // 记录该成员对应的 participant id
                for (Participant participant : participants) {
                    // After a match, the loop keeps scanning when participant and user counts
                    // differ, so a user collects every matching participant id. With equal counts
                    // it stops at the first match.
                    if (String.valueOf(uid).equals(participant.userId)) {
                        conferenceUser.addOrigin(participant.id);
                        if (participants.size() != conferenceUsers.size()) {
                            continue;
                        }
                        break;
                    }
                }


                // The self user gets the self camera record, plus the local share record when that
                // record has a local stream. The share flag mirrors isShareScreening.
                if (conferenceUser.getUid() == CurrentUser.getCurrentUid()) {
                    KKStreamInfo selfStreamInfo = getSelfStreamInfo();
                    if (!conferenceUser.getStreamInfos().contains(selfStreamInfo)) {
                        conferenceUser.getStreamInfos().add(selfStreamInfo);
                    }
                    KKStreamInfo shareStreamInfo = getShareScreenStreamInfo();
                    if (shareStreamInfo != null && shareStreamInfo.getLocalStream() != null && !conferenceUser.getStreamInfos().contains(shareStreamInfo)) {
                        conferenceUser.getStreamInfos().add(shareStreamInfo);
                    }
                    if (isShareScreening()) {
                        conferenceUser.setShareScreen(true);
                    } else {
                        conferenceUser.setShareScreen(false);
                    }
                } else {
                    // Remote users get one record for each room stream whose origin is theirs.
                    // tempStreamInfos collects the records found in this pass, for the pruning
                    // step below.
                    for (RemoteStream remoteStream : remoteStreams) {
                        if (conferenceUser.isContainsOrigin(remoteStream.origin())) {
                            // A new record is built for each stream, and contains decides whether
                            // an equal record is already listed, so repeated passes do not append
                            // duplicates.
                            KKStreamInfo streamInfo = new KKStreamInfo(uid);
                            streamInfo.setRemoteStream(remoteStream);
                            streamInfo.setStreamId(remoteStream.id());
                            tempStreamInfos.add(streamInfo);
                            if (!conferenceUser.getStreamInfos().contains(streamInfo)) {
                                conferenceUser.getStreamInfos().add(streamInfo);
                            }

                            // Streams without video source info are recorded but not classified as
                            // screen or camera.
                            if (remoteStream.getStreamSourceInfo() == null) {
                                continue;
                            }
                            if (remoteStream.getStreamSourceInfo().videoSourceInfo == null) {
                                continue;
                            }
                            Stream.StreamSourceInfo.VideoSourceInfo kind = Stream.StreamSourceInfo.VideoSourceInfo.get(remoteStream.getStreamSourceInfo().videoSourceInfo.type);


                            // The first remote user seen casting a screen becomes screenShareUser.
                            // A new or changed remote stream resets that record's status to NONE,
                            // so publishStreams subscribes it again.
                            if (kind == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
                                Logger.infoWithTag("confdev", "have_SCREEN_CAST------------------------");
                                if (conferenceUser.getUid() != CurrentUser.getCurrentUid()) {

                                    KKStreamInfo screenStreamInfo = conferenceUser.getScreenStreamInfo();
                                    if (screenShareUser == null) {
                                        screenShareUser = conferenceUser;
                                        screenStreamInfo.setShareScreen(true);
                                        if (screenStreamInfo.getRemoteStream() == null) {
                                            screenStreamInfo.setRemoteStream(remoteStream);
                                            screenStreamInfo.setStreamId(remoteStream.id());
                                            screenStreamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
                                        } else if (screenStreamInfo.getRemoteStream().id() != remoteStream.id()) {
                                            screenStreamInfo.setRemoteStream(remoteStream);
                                            screenStreamInfo.setStreamId(remoteStream.id());
                                            screenStreamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
                                        }
                                    } else if (screenShareUser.getUid() != conferenceUser.getUid()) {
                                        // A second sharer takes over only when the current
                                        // sharer's screen record has no remote stream; otherwise
                                        // the newcomer's screen record is removed from their list.
                                        KKStreamInfo otherStreamInfo = screenShareUser.getScreenStreamInfo();
                                        if (otherStreamInfo != null && otherStreamInfo.getRemoteStream() != null) {
                                            if (screenStreamInfo != null) {
                                                conferenceUser.setShareScreen(false);
                                                conferenceUser.getStreamInfos().remove(screenStreamInfo);
                                            }
                                        } else {
                                            screenShareUser.setShareScreen(false);
                                            screenShareUser = conferenceUser;
                                            screenStreamInfo.setShareScreen(true);
                                            if (screenStreamInfo.getRemoteStream() == null) {
                                                screenStreamInfo.setRemoteStream(remoteStream);
                                                screenStreamInfo.setStreamId(remoteStream.id());
                                                screenStreamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
                                            } else if (screenStreamInfo.getRemoteStream().id() != remoteStream.id()) {
                                                screenStreamInfo.setRemoteStream(remoteStream);
                                                screenStreamInfo.setStreamId(remoteStream.id());
                                                screenStreamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
                                            }
                                        }
                                    }
                                    useScreenStream = true;
                                } else {
                                    conferenceUser.setShareScreen(true);
                                }
                            } else if (kind == Stream.StreamSourceInfo.VideoSourceInfo.CAMERA) {
                                // Camera streams are neither emitted nor subscribed while the
                                // video switch is on.
                                if (FeatureSwitches.isVideoConference()) {
                                    continue;
                                }
                                emitStreamInfo(streamInfo);
                            }
                        } else if (remoteStream.getStreamSourceInfo() != null && remoteStream.getStreamSourceInfo().audioSourceInfo != null) {
                            // This branch sees streams that belong to none of this user's origins,
                            // so the mixed audio stream is found while scanning any remote user.
                            Stream.StreamSourceInfo.AudioSourceInfo mixed = Stream.StreamSourceInfo.AudioSourceInfo.get(remoteStream.getStreamSourceInfo().audioSourceInfo.type);
                            // The uid 0 record is pointed at the latest mixed stream whenever the
                            // object or its id changes, and mixed mode is turned on.
                            if (mixed == Stream.StreamSourceInfo.AudioSourceInfo.MIXED) {
                                if (mixedStreamInfo.getRemoteStream() == null) {
                                    mixedStreamInfo.setRemoteStream(remoteStream);
                                    mixedStreamInfo.setStreamId(remoteStream.id());
                                } else {
                                    if (mixedStreamInfo.getRemoteStream() != remoteStream) {
                                        mixedStreamInfo.setRemoteStream(remoteStream);
                                        mixedStreamInfo.setStreamId(remoteStream.id());
                                    }
                                    if (mixedStreamInfo.getRemoteStream().id() != remoteStream.id()) {
                                        mixedStreamInfo.setRemoteStream(remoteStream);
                                        mixedStreamInfo.setStreamId(remoteStream.id());
                                    }
                                }
                                useMixedStream = true;
                            }
                        }
                    }
                    // 清除已消失的流
                    List<KKStreamInfo> streams = conferenceUser.getStreamInfos();

                    // An empty list is simply replaced. Otherwise only records equal to one found
                    // in this pass are kept. For example, a user listing A and B, with only B
                    // still in the room, keeps B.
                    if (streams == null || streams.size() == 0) {
                        conferenceUser.setStreamInfos(tempStreamInfos);
                    } else {
                        List<KKStreamInfo> tempStreams = new ArrayList<>();
                        tempStreams.addAll(streams);
                        Iterator<KKStreamInfo> iterator = tempStreams.iterator();
                        while (iterator.hasNext()) {
                            KKStreamInfo info = iterator.next();
                            if (!tempStreamInfos.contains(info)) {
                                iterator.remove();
                            }
                        }
                        conferenceUser.setStreamInfos(tempStreams);
                    }
                }
            }

            // useMixedStream started from initOption.isMixed and can only become true, so once
            // mixed mode is on it stays on here.
            initOption.setMixed(useMixedStream);
            initOption.setShareScreen(useScreenStream);
            // When no remote screen cast was found, the previous sharer is cleared.
            if (!useScreenStream) {
                if (screenShareUser != null) {
                    screenShareUser.setShareScreen(false);
                    screenShareUser = null;
                }
            } else {
                if (screenShareUser != null) {
                    screenShareUser.setShareScreen(true);
                }
            }
        }
    }

    /**
     * Clears both status holders at once, then on an io thread releases every stream and leaves
     * the client. awaitLock at the end returns only once no other thread holds the manager's
     * monitor, as checkJoinState does while it runs.
     */
    @SuppressLint("CheckResult")
    public final void resetStreams() {
        createStatusHolder.clear();
        pingStatusHolder.clear();
        Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                releaseAllStreams();
                leaveConference();
                awaitLock();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * True from a network reconnect until the next start or reset. While true, stream setup
     * restores mic and camera from the server, startCreate and onLoginOver fetches are skipped,
     * and a 10004305 ping pushes retryCount past the limit.
     */
    public boolean isConferenceReTryRelay;
    /**
     * Counts consecutive retries that were not triggered by the network; at 20 the session ends.
     */
    public int retryCount;

    /**
     * The RetryUpdateTask currently resending a leave, or null. It is volatile because it is set
     * on the handler thread and read on response threads.
     */
    public volatile RetryUpdateTask retryTask;

    /**
     * Rebuilds the connection from scratch on an io thread: clears both holders, releases streams,
     * leaves the client, rebuilds the local stream and the share stream if requested, joins again
     * and restarts the timer.
     */
    public final void retryConference(boolean isConferenceReTry) {
        connecting = false;
        // Network-triggered retries reset the counter and keep the timer running. Other retries
        // increment the counter and stop the timer until the rebuild restarts it.
        if (!isConferenceReTry) {
            retryCount++;
            stopTimer();
        } else {
            retryCount = 0;
        }
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---retryCount==" + retryCount + ";fromNetChange=" + isConferenceReTry);
        // For example, after 19 failed attempts, the next failure raises the count to 20, which
        // ends the session through hangUpAndSave instead of retrying.
        if (!isConferenceReTry && retryCount >= 20) {
            hangUpAndSave();
            return;
        }
        // Set before the asynchronous rebuild, so onLoginOver does not fetch the conference while
        // it runs.
        connecting = true;
        Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                createStatusHolder.clear();
                pingStatusHolder.clear();
                releaseAllStreams();
                leaveConference();
                initSelfLocalStream();
                // The share stream is rebuilt only if sharing was requested and not stopped.
                if (screenShareIntent != null) {
                    initSelfShareScreenStream();
                }
                joinRoom().subscribe(new DisposeOnNextObserver<ConferenceInfo>());
                startTimer();
            }
        }, new PrintErrorConsumer(TAG));
    }

    private static final String TAG = "ConferenceManager";

    /**
     * Does nothing outside a session or when the join status is already NONE.
     */
    @SuppressLint("CheckResult")
    public final void clearAllRequestStatus() {
        if (!inConference) {
            return;
        }
        // On an io thread, every stream record is disposed and reset to NONE, but capturers and
        // local streams are kept. The client is left and the join status becomes NONE, so the next
        // ticks rejoin and republish the same local streams.
        if (createStatusHolder.getWebRtcStatus() == ConferenceStatus.RequestState.NONE) return;
        Logger.errorWithTag(TAG, "clearAllRequestStatus");
        Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                synchronized (streamLock) {
                    if (getConferenceInfo().getUsers() != null && getConferenceInfo().getUsers().size() > 0) {
                        for (ConferenceUser user : getConferenceInfo().getUsers()) {
                            List<KKStreamInfo> streamInfos = user.getStreamInfos();
                            if (streamInfos != null && streamInfos.size() > 0) {
                                for (KKStreamInfo info : streamInfos) {
                                    info.dispose();
                                    if (info.isLocalStream()) {
                                        info.setRequestStatus(ConferenceStatus.StreamState.NONE);
                                    }
                                    info.setStreamStatus(ConferenceStatus.RequestState.NONE);
                                }
                            }
                        }
                    }
                    for (KKStreamInfo info : streamInfoMap.values()) {
                        info.dispose();
                        if (info.isLocalStream()) {
                            info.setRequestStatus(ConferenceStatus.StreamState.NONE);
                        }
                        info.setStreamStatus(ConferenceStatus.RequestState.NONE);
                    }
                }
                leaveConference();
                synchronized (createLock) {
                    createStatusHolder.setWebRtcStatus(ConferenceStatus.RequestState.NONE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Empty synchronized block on the manager. It returns only when the monitor is free, which
     * makes it a barrier against checkJoinState.
     */
    public final void awaitLock() {
        synchronized (this) {
        }
    }

    /**
     * After login, refreshes the user's current conference, unless a network reconnect or a retry
     * is in progress.
     */
    public void onLoginOver(boolean isLoginSuccess) {
        if (isConferenceReTryRelay) {
            return;
        }
        if (connecting) return;
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "onLoginOver" + "--" + "getMyConference");
        getMyConference().subscribe(new DisposeOnNextObserver<ConferenceResponse>());
    }

    /**
     * Ends any running session without the finish notice, then stops the ring.
     */
    public void onLogout() {
        Logger.errorWithTag(TAG, " onLogout  =" + "");
        if (inConference) {
            hangUpConference(false);
        }
        CallRingHelper.stopRing();
    }

    public PublishRelay<Boolean> getNetworkSubject() {
        return networkSubject;
    }

    public PublishRelay<Boolean> getLeaveSubject() {
        return leaveSubject;
    }

    /**
     * Fails with error 202 if a join is already REQUESTING, after marking REQUESTING under
     * createLock. It then fetches a token and joins with a client built from that token when no
     * client exists.
     */
    public Observable<ConferenceInfo> joinRoom() {
        synchronized (createLock) {
            if (createStatusHolder.getWebRtcStatus() == ConferenceStatus.RequestState.REQUESTING) {
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "joinRoom" + "--" + "isREQUESTING");
                return Observable.error(new CustomErrorException(202, " joinRoom rtc 正在请求中"));
            }
            createStatusHolder.setWebRtcStatus(ConferenceStatus.RequestState.REQUESTING);
        }
        Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "start-createToken and join-----");
        return createToken().flatMap(new Function<TokenResponse, ObservableSource<ConferenceInfo>>() {
            @Override
            public ObservableSource<ConferenceInfo> apply(final TokenResponse token) throws Exception {
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "createToken" + "--onSuccess");
                return Observable.create(new ObservableOnSubscribe<ConferenceInfo>() {
                    @Override
                    public void subscribe(final ObservableEmitter<ConferenceInfo> emitter) throws Exception {
                        try {
                            // The token's ICE servers are used only if the client has to be
                            // created here; an existing client keeps its configuration.
                            getClient(token).join(token.getToken(), new ActionCallback<ConferenceInfo>() {
                                @Override
                                public void onSuccess(ConferenceInfo roomSession) {
                                    Logger.errorWithTag(TAG, " joinRoom rtc  onSuccess ");
                                    Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "joinRoom" + "--" + "onSuccess");
                                    // A successful join marks both the join and the create as
                                    // SUCCESSFUL, so callees pass the creator check in
                                    // checkConferenceStatus, and then runs an immediate status
                                    // check.
                                    createStatusHolder.setWebRtcStatus(ConferenceStatus.RequestState.SUCCESSFUL);
                                    createStatusHolder.setRequestStatus(ConferenceStatus.StreamState.SUCCESSFUL);
                                    checkConferenceStatusNow();
                                    emitter.onNext(roomSession);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailure(OwtError errorInfo) {
                                    ErrorCodeException exception = new ErrorCodeException(errorInfo.errorCode, errorInfo.errorMessage);
                                    Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "joinRoom" + "--" + "onFailure" + "：" + "errorCode=" + errorInfo.errorCode + ";errorMessage=" + errorInfo.errorMessage);
                                    emitter.onError(exception);
                                }
                            });
                        } catch (Throwable e) {
                            Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "joinRoom" + "--" + "e" + e.getMessage());
                            emitter.onError(e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "joinRoom" + "--" + "Throwable" + throwable);
                createStatusHolder.setErrorException(throwable);
                ConferenceErrorCodeHolder errorCodeHolder = createStatusHolder.getErrorCodeHolder();
                errorCodeHolder.markLocalCode1002();
                createStatusHolder.setWebRtcStatus(ConferenceStatus.RequestState.FAIL);
                // A failed join records local code 1002 and marks FAIL. A counted retry starts
                // only while a network connection exists; offline, checkJoinState tries again
                // later.
                if (ConnectionMonitor.getInstance().isConnected()) {
                    retryConference(false);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public ConferenceMessageService messageService;

    /**
     * Created once on first use and bound to this manager.
     */
    public ConferenceMessageService getMessageService() {
        if (messageService == null) {
            messageService = new ConferenceMessageService(this);
        }
        return messageService;
    }

    /**
     * Double-checked lazy creation under the class lock. Calls with no token build a client with
     * no ICE servers.
     */
    public ConferenceClient getClient(TokenResponse... token) {
        if (conferenceClient == null) {
            synchronized (ConferenceManager.class) {
                if (conferenceClient == null) {
                    initClient(token);
                }
            }
        }
        return conferenceClient;
    }

    /**
     * Sets up EGL and the media config, builds the client configuration, then registers
     * webRtcListener on the new client.
     */
    public final void initClient(TokenResponse... token) {
        if (conferenceClient != null) {
            return;
        }
        getEglBase();
        MediaConfig.init();
        ConferenceClientConfiguration config;
        // Only the first token is read. Each ICE server's URLs, username and credential become one
        // PeerConnection.IceServer in the RTC configuration.
        if (token != null && token.length > 0) {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            List<TokenResponse.Ice_server> ice_servers = token[0].getIceServers();
            if (ice_servers != null) {
                for (TokenResponse.Ice_server ice_server : ice_servers) {
                    PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(ice_server.getUrls());
                    builder.setUsername(ice_server.getUsername());
                    builder.setPassword(ice_server.getCredential());
                    PeerConnection.IceServer iceServer = builder.createIceServer();
                    iceServers.add(iceServer);
                }
            }

            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
            ConferenceClientConfiguration.Builder builder = ConferenceClientConfiguration.builder();
            builder.setAudioOptions(MediaConfig.audioOptions);
            builder.setVideoOptions(MediaConfig.videoOptions);
            builder.setRTCConfiguration(rtcConfig);
            config = builder.build();

        } else {
            ConferenceClientConfiguration.Builder builder = ConferenceClientConfiguration.builder();
            builder.setAudioOptions(MediaConfig.audioOptions);
            builder.setVideoOptions(MediaConfig.videoOptions);
            config = builder.build();
        }
        conferenceClient = new ConferenceClient(config);
        conferenceClient.addObserver(webRtcListener);
    }

    public boolean isSelfCreator() {
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        if (conferenceInfo == null) {
            return false;
        }
        return conferenceInfo.isSelfCreate();
    }

    /**
     * Role 1 is the default, so before any start call the manager behaves as a creator.
     */
    public final boolean isCreatorRole() {
        return role == 1;
    }

    /**
     * An empty room id counts as allowed for creators. Otherwise a room is allowed exactly when
     * its id is not in hangUpFilter.
     */
    public boolean isRoomAllowed(String roomId) {
        if (TextUtils.isEmpty(roomId) && isCreatorRole()) {
            return true;
        }
        return !hangUpFilter.contains(roomId);
    }

    /**
     * Empty ids are ignored. A new id is added to the set and written asynchronously to the store
     * under SP_HANG_UP_FILTER.
     */
    public final void addHangUpFilter(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (!hangUpFilter.contains(roomId)) {
            hangUpFilter.add(roomId);
            ValueStore.saveValueAsync(SP_HANG_UP_FILTER, roomId);
        }
    }

    public void removeHangUpFilter(String roomId) {
        hangUpFilter.remove(roomId);
    }

    /**
     * Reads the one value stored under SP_HANG_UP_FILTER and adds it to the set.
     */
    public final void loadHangUpFilter() {
        String hangUp = ValueStore.getValue(SP_HANG_UP_FILTER);
        hangUpFilter.add(hangUp);
    }

    /**
     * Runs the full check without the one-second throttle; it still updates lastCheckTime.
     */
    public final void checkConferenceStatusNow() {
        checkConferenceStatus(false);
    }

    /**
     * The central status check. Outside a session only the timestamp changes. Exceptions are
     * printed and end the current pass.
     */
    public final void checkConferenceStatus(boolean checkTime) {
        try {
            if (checkTime) {
                // For example, a timed call at 10.5 s, after a check at 10.0 s, returns here,
                // while a call passing false always runs.
                if ((System.currentTimeMillis() - lastCheckTime) < 1000) {
                    return;
                }
            }
            lastCheckTime = System.currentTimeMillis();
            if (!inConference) {
                return;
            }
            // A creator whose create has not succeeded handles only the create: after 60 seconds
            // it ends the session, and otherwise it restarts an idle or failed create unless a
            // network reconnect is in progress.
            if (isCreatorRole() && createStatusHolder.getRequestStatus() != ConferenceStatus.StreamState.SUCCESSFUL) {
                if (createStatusHolder.isRequestTimeOut(CREATE_CONFERENCE_TIME_OUT)) {
                    notifyError(createStatusHolder.getErrorCodeHolder());
                } else if (createStatusHolder.getRequestStatus().isIdleOrFailed() && (!isConferenceReTryRelay)) {
                    Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "performCreateConference" + "=");
                    startCreate().subscribe(new DisposeOnNextObserver<ConferenceResponse>());
                }
                return;
            }
            // The join check comes first. Pings, stream work and pending updates wait until the
            // WebRTC join has succeeded.
            checkJoinState();
            if (createStatusHolder.getWebRtcStatus() != ConferenceStatus.RequestState.SUCCESSFUL) {
                return;
            }
            // Stream sync, publishing and orientation run only when the network is available,
            // because each of them talks to the room.
            checkSendPing();
            if (NetworkState.isNetworkAvailable(AppGlobals.appContext)) {
                updateStreamInfos();
                publishStreams();
                adjustOrientation();
            }
            // Sends the pending status update last, so it goes out after any stream id update from
            // publishStreams.
            if (statusUpdateTask != null) {
                statusUpdateTask.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debugWithTag("ConferenceManager", " checkConferenceStatusForTime end");
    }

    /**
     * While sharing, reads the rotation of the current activity, or else the top one, and passes
     * it to the screen capturer only when it changed.
     */
    public final void adjustOrientation() {
        if (isShareScreening()) {
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                currentActivity = ActivityTracker.getInstance().getTopActivity();
            }
            if (currentActivity == null) {
                return;
            }
            int rotation = currentActivity.getWindowManager().getDefaultDisplay().getRotation();
            Logger.infoWithTag("confdev", "OrientationChangedReceiver:rotation=" + rotation);
            // Assumes the share record's capturer is a ScreenCapturer, which
            // initSelfShareScreenStream installs.
            ScreenCapturer capturer = (ScreenCapturer) ConferenceManager.getInstance().getShareScreenStreamInfo().getCapturer();
            if (rotation != capturer.getRotation()) {
                capturer.setRotation(rotation);
            }
        }
    }

    /**
     * Runs under the manager's monitor, which resetStreams waits on through awaitLock.
     */
    public final void checkJoinState() {
        synchronized (this) {
            if (createStatusHolder == null) {
                return;
            }

            // When the create holder is past the 60-second timeout, a counted retry starts if the
            // network is available, and this tick does nothing more.
            if (createStatusHolder.isRequestTimeOut(CREATE_CONFERENCE_TIME_OUT)) {
                if (NetworkState.isNetworkAvailable(AppGlobals.appContext)) {
                    retryConference(false);
                }
                return;
            }

            // Offline ticks call checkSetRequestTime on the retry info and skip joining.
            if (!NetworkState.isNetworkAvailable(AppGlobals.appContext)) {
                createStatusHolder.getRetryTimeStatusInfo().checkSetRequestTime();
                return;
            }

            // Joins only when the join status is idle or failed, so a join in progress or one that
            // succeeded is not repeated.
            if (createStatusHolder.getWebRtcStatus().isIdleOrFailed()) {
                joinRoom().subscribe(new DisposeOnNextObserver<ConferenceInfo>());
            }
        }
    }

    /**
     * 60 seconds for create and join, 120 seconds for resending leave updates, and 30 seconds
     * between pings. The ping failure timeout is 30 seconds shifted left by 2, which is 120
     * seconds.
     */
    private static final int CREATE_CONFERENCE_TIME_OUT = 1000 * 60;
    private static final int STREAM_ID_REQUEST_TIME_OUT = 1000 * 120;
    private static final int CONFERENCE_MEETING_TIME_OUT = 1000 * 30;
    private static final String SP_HANG_UP_FILTER = "hangUpFilter";

    /**
     * Pings the current room every 30 seconds while self is in meeting.
     */
    public final void checkSendPing() {
        Logger.errorWithTag(TAG, " checkSendPing ");
        KKConferenceInfo info = getConferenceInfo();
        // When self is not in meeting, the ping retry time is refreshed and no ping is sent.
        if (!info.isSelfInMeeting()) {
            pingStatusHolder.getRetryTimeStatusInfo().checkSetRequestTime();
            return;
        }
        // No ping success within 120 seconds starts a counted reconnect.
        if (pingStatusHolder.isRequestTimeOut(CONFERENCE_MEETING_TIME_OUT << 2)) {
            retryConference(false);
            return;
        }

        if (lastPingTime == 0) {
            lastPingTime = System.currentTimeMillis();
        }
        // Skips the ping only when the last one is NONE or successful and less than 30 seconds
        // old. For example, a success at 0 s skips until 30 s; any other state sends on this tick.
        if ((pingStatusHolder.getRequestStatus() == ConferenceStatus.StreamState.NONE || pingStatusHolder.getRequestStatus().isSuccessful()) && (System.currentTimeMillis() - lastPingTime) < CONFERENCE_MEETING_TIME_OUT) {
            return;
        }
        lastPingTime = System.currentTimeMillis();
        pingRoom(getRoomId2()).subscribe(new DisposeOnNextObserver<PingResponse>());
    }

    /**
     * 判断 是否在会议中
     *
     * @return
     */
    public final Observable<PingResponse> pingRoom(final String room_id) {
        // Marks the ping REQUESTING at call time, then records success or failure on
        // pingStatusHolder.
        pingStatusHolder.setRequestStatus(ConferenceStatus.StreamState.REQUESTING);
        return conferenceApi.pingConference(room_id).map(new Function<PingResponse, PingResponse>() {
            @Override
            public PingResponse apply(PingResponse response) throws Exception {
                Logger.infoWithTag("confdevx", "ping:SUCCESSFUL");
                pingStatusHolder.setRequestStatus(ConferenceStatus.StreamState.SUCCESSFUL);
                return response;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.infoWithTag("confdevx", "ping:FAIL");
                pingStatusHolder.setRequestStatus(ConferenceStatus.StreamState.FAIL);
                // A failure for the current room records local code 1002 with event 102. Only
                // server code 10004305 ends the session.
                if (TextUtils.equals(getRoomId2(), room_id)) {
                    ConferenceErrorCodeHolder codeHolder = new ConferenceErrorCodeHolder(throwable);
                    codeHolder.markLocalCode1002();
                    codeHolder.markEvent102();
                    pingStatusHolder.setErrorCodeHolder(codeHolder);
                    if (codeHolder.isServerCode10004305()) {
                        //云会议不存在
                        if (isConferenceReTryRelay) {
                            // During a network reconnect, retryCount is pushed past the limit of
                            // 20, so any further counted retry hangs up at once.
                            retryCount = 21;
                        }
                        Logger.infoWithTag("confdevx", "ping:FAIL_isConferenceNotExist");
                        notifyError(codeHolder);
                    }
                } else {
                    Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "ping" + "--" + "getRoomId()=" + getRoomId2() + ";roomId=" + room_id);
                    // A failure for a room that is no longer current resets the ping status to
                    // NONE, so it does not trigger the ping timeout.
                    pingStatusHolder.setRequestStatus(ConferenceStatus.StreamState.NONE);
                }
            }
        });
    }

    /**
     * Runs on every full status check and starts whatever publishes and subscriptions are missing.
     * Each step is gated on the record's status, so repeated ticks do not duplicate requests.
     */
    public final void publishStreams() {
        KKStreamInfo streamInfo = getSelfStreamInfo();
        if (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.NONE || streamInfo.getStreamStatus() == ConferenceStatus.RequestState.FAIL) {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "publishLocalStream---------" + "getLocalStream=" + streamInfo.getLocalStream());
            if (streamInfo.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                if (streamInfo.getLocalStream() != null) {
                    publishStream(streamInfo).subscribe(new DisposeOnNextObserver<Publication>());
                } else {
                    // With no local stream, one is built now and published on a later tick.
                    initSelfLocalStream();
                }
            }
        }

        // The share record is published only when it has a local stream, which startScreenShare or
        // retryConference creates.
        KKStreamInfo shareScreenStreamInfo = getShareScreenStreamInfo();
        if (shareScreenStreamInfo.getLocalStream() != null && (shareScreenStreamInfo.getStreamStatus() == ConferenceStatus.RequestState.NONE
                || shareScreenStreamInfo.getStreamStatus() == ConferenceStatus.RequestState.FAIL)) {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "publishLocalShareStream---------");
            if (shareScreenStreamInfo.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                publishStream(shareScreenStreamInfo).subscribe(new DisposeOnNextObserver<Publication>());
            }
        }
        // Once the camera stream is published, its id is sent to the server whenever the id update
        // is idle or failed.
        if (streamInfo.getStreamStatus() == ConferenceStatus.RequestState.SUCCESSFUL && streamInfo.getRequestStatus().isIdleOrFailed()) {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "updateSelfStreamIdToWebSrv-----------");
            updateSelfStreamId();
        }

        if (initOption.isMixed()) {
            KKStreamInfo mixedStreamInfo = getMixedStreamInfo();
            // The mixed stream is subscribed when it has a remote stream with status NONE, or
            // whenever its status is FAIL.
            if (((mixedStreamInfo.getRemoteStream() != null) && (mixedStreamInfo.getStreamStatus() == ConferenceStatus.RequestState.NONE)
                    || mixedStreamInfo.getStreamStatus() == ConferenceStatus.RequestState.FAIL) && (mixedStreamInfo.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING)) {
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "subscribeMixedStream-----------");
                subscribeMixedStream().subscribe(new DisposeOnNextObserver<Subscription>());
            }
        }

        // The remote screen share is subscribed only while the last sync found one and its record
        // has a remote stream.
        if (getScreenShareUser() != null) {
            KKStreamInfo screenStream = getScreenShareUser().getScreenStreamInfo();
            if (initOption.isShareScreen() && screenStream != null && (screenStream.getRemoteStream() != null)
                    && (screenStream.getStreamStatus() == ConferenceStatus.RequestState.NONE || screenStream.getStreamStatus() == ConferenceStatus.RequestState.FAIL)) {
                Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "subscribeScreenStream-----------");
                if (screenStream.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                    subscribeScreenStream().subscribe(new DisposeOnNextObserver<Subscription>());
                }
            }
        }

        // Audio-only conferences, and sessions with the video switch on, subscribe no remote
        // cameras.
        if (initOption.isAudio() || FeatureSwitches.isVideoConference()) {
            return;
        }

        List<ConferenceUser> users = getConferenceInfo().getUsers();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUid() == CurrentUser.getCurrentUid()) continue;
                KKStreamInfo streamInfo2 = users.get(i).getCameraStreamInfo();
                if (streamInfo2 != null && streamInfo2.getRemoteStream() != null) {
                    // A remote camera is subscribed only once its record is marked
                    // isStartSubscribe; until then it is skipped with a log line.
                    if (!streamInfo2.isStartSubscribe()) {
                        Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "subscribeCameraStream-------" + "uid=" + users.get(i).getUid() + ";isStartSubscribe=" + streamInfo2.isStartSubscribe());
                        continue;
                    }

                    if (streamInfo2.getStreamStatus() == ConferenceStatus.RequestState.NONE || streamInfo2.getStreamStatus() == ConferenceStatus.RequestState.FAIL) {
                        if (streamInfo2.getStreamStatus() != ConferenceStatus.RequestState.REQUESTING) {
                            Logger.infoWithTag("confdev", "ConferenceCoreLog" + ":" + "subscribeCameraStream-------" + "uid=" + users.get(i).getUid());
                            subscribeCameraStream(streamInfo2).subscribe(new DisposeOnNextObserver<Subscription>());
                        }
                    }
                }
            }
        }


    }

    /**
     * True only when sharing was requested, the share record has a local stream, and its publish
     * succeeded.
     */
    public boolean isShareScreening() {
        KKStreamInfo streamInfo = getShareScreenStreamInfo();
        return (screenShareIntent != null && streamInfo.getLocalStream() != null &&
                streamInfo.getStreamStatus() == ConferenceStatus.RequestState.SUCCESSFUL);
    }

    public boolean isVideoConferenceOngoing() {
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        return conferenceInfo != null && conferenceInfo.isStart() && !conferenceInfo.isEnd() && !conferenceInfo.isAudio();
    }

    /**
     * Null until emitConferenceInfo has run at least once.
     */
    public KKConferenceInfo getConferenceInfo() {
        return conferenceInfoSubject.getValue();
    }

    /**
     * Never returns null; with no conference or no room id it returns an empty string.
     */
    public String getRoomId2() {

        KKConferenceInfo conferenceInfo = getConferenceInfo();
        if (conferenceInfo != null) {
            return conferenceInfo.getRoom_id() == null ? "" : conferenceInfo.getRoom_id();
        }
        return "";
    }

    /**
     * Releases one user's records. Records with status NONE are skipped as unused. Others are
     * disposed and ended, and local ones also lose their publish options, capturer and local
     * stream. Every record that is processed ends with status NONE.
     */
    public void releaseUserStreams(ConferenceUser conferenceUser) {
        if (conferenceUser == null) {
            return;
        }
        if (conferenceUser.getStreamInfos() == null || conferenceUser.getStreamInfos().size() == 0) {
            return;
        }
        List<KKStreamInfo> streamInfoList = conferenceUser.getStreamInfos();
        for (KKStreamInfo info : streamInfoList) {
            // 未使用的流无需释放
            if (info.getStreamStatus() == ConferenceStatus.RequestState.NONE) {
                continue;
            }
            if (info.getStreamStatus() != null) {
                info.dispose();
                info.onEnded();
            }

            if (info.isLocalStream()) {
                info.setRequestStatus(ConferenceStatus.StreamState.NONE);
                try {
                    info.setPublishOptions(null);
                    if (info.getCapturer() != null) {
                        info.getCapturer().stopCapture();
                        info.getCapturer().dispose();
                        info.setCapturer(null);
                    }
                    if (info.getLocalStream() != null) {
                        info.getLocalStream().dispose();
                        info.setLocalStream(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            info.setStreamStatus(ConferenceStatus.RequestState.NONE);
        }
    }

    /**
     * Applies the same teardown to every user's records and every map record, under streamLock.
     * The current conference info must not be null here.
     */
    public void releaseAllStreams() {    //同步
        synchronized (streamLock) {
            if (getConferenceInfo().getUsers() != null && getConferenceInfo().getUsers().size() > 0) {
                for (ConferenceUser user : getConferenceInfo().getUsers()) {
                    List<KKStreamInfo> streamInfos = user.getStreamInfos();
                    if (streamInfos != null && streamInfos.size() > 0) {
                        for (KKStreamInfo info : streamInfos) {
                            info.dispose();
                            if (info.isLocalStream()) {
                                info.setRequestStatus(ConferenceStatus.StreamState.NONE);
                                try {
                                    info.setPublishOptions(null);
                                    if (info.getCapturer() != null) {
                                        info.getCapturer().stopCapture();
                                        info.getCapturer().dispose();
                                        info.setCapturer(null);
                                    }
                                    if (info.getLocalStream() != null) {
                                        info.getLocalStream().dispose();
                                        info.setLocalStream(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            info.setStreamStatus(ConferenceStatus.RequestState.NONE);
                        }
                    }
                }
            }
            // Map records are released separately, because the self, share and mixed records may
            // not be in any user's list.
            for (KKStreamInfo info :
                    streamInfoMap.values()) {
                info.dispose();
                info.setStreamStatus(ConferenceStatus.RequestState.NONE);
                if (info.isLocalStream()) {
                    info.setRequestStatus(ConferenceStatus.StreamState.NONE);
                    try {
                        info.setPublishOptions(null);
                        if (info.getCapturer() != null) {
                            info.getCapturer().stopCapture();
                            info.getCapturer().dispose();
                            info.setCapturer(null);
                        }
                        if (info.getLocalStream() != null) {
                            info.getLocalStream().dispose();
                            info.setLocalStream(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Clearing the map makes getStreamInfo build fresh records for the next session.
            streamInfoMap.clear();
        }
    }

    /**
     * Starts only if no live timer exists. The first tick comes after 200 ms and then one every
     * 1000 ms, on the io scheduler.
     */
    public final void startTimer() {
        if (timer == null || timer.isDisposedOrNull()) {
            timer = new ConferenceTimer();
            Observable.interval(200, 1000, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(timer);
        }
    }

    /**
     * Disposes a live timer, then always drops the reference, so the next startTimer builds a new
     * one.
     */
    public final void stopTimer() {
        if (timer != null && !timer.isDisposedOrNull()) {
            timer.disposeTimer();
        }
        timer = null;
    }

    /**
     * For one-to-one conferences, targetUid is set from the single-chat user; handleTransMessage
     * later compares creators against it. The info is then made current.
     */
    public final void emitConferenceInfo(KKConferenceInfo conferenceInfo) {
        conferenceInfo.checkStatusUpdateTime();
        if (!conferenceInfo.isGroup()) {
            conferenceInfo.setTargetUid(conferenceInfo.getSingleChatUser());
        }
        conferenceInfoSubject.accept(conferenceInfo);
    }

    public boolean isInConferenceState() {
        return inConference;
    }

    /**
     * Runs on the computation scheduler, and only during a session with a camera capturer. It
     * flips the stored front-camera flag, switches the CameraCapturer, and sends the new facing to
     * the server.
     */
    @SuppressLint("CheckResult")
    public void switchCamera() {
        if (!inConference) {
            return;
        }
        Observable.just("").observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                KKStreamInfo streamInfo = getSelfStreamInfo();
                if (streamInfo == null || streamInfo.getCapturer() == null) {
                    return;
                }
                streamInfo.setFrontCamera(!streamInfo.isFrontCamera());
                ((CameraCapturer) streamInfo.getCapturer()).switchCamera();
                UserStatusUpdateInfo statusInfo = createSelfStatusInfo().
                        setFrontCamera(streamInfo.isFrontCamera());
                sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
            }
        }, new PrintErrorConsumer(TAG));
    }

    @SuppressLint("CheckResult")
    public void setSpeaker(boolean on) {
        try {
            AudioOutputMode mode;
            if (on) {
                mode = AudioOutputMode.SpeakerOn;
                getMediaUtil().switchMode(mode, "");
            } else {
                mode = AudioOutputMode.SpeakerOff;
                getMediaUtil().switchMode(mode, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSpeakerOn() {
        AudioOutputMode mode = getMediaUtil().getMode();
        return mode == AudioOutputMode.SpeakerOn;
    }

    /**
     * Sends the mic state first, and applies it to the local stream only after the server reports
     * success. The outcome is published on voiceSubject, which is returned so callers can
     * subscribe.
     */
    @SuppressLint("CheckResult")
    public PublishRelay<EnableVoiceInfo> setMic(boolean enable) {

        if (getSelfStreamInfo().getLocalStream() == null) {
            return voiceSubject;
        }
        if (!inConference) {
            return voiceSubject;
        }
        UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(),
                getRoomId2()).setMic(enable);

        // Nothing is applied when the server reports failure or the request errors. The error is
        // printed, and voiceSubject receives nothing.
        sendUserStatusUpdate(statusInfo).map(BaseResponse::isSucceed
        ).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            applyVoice(enable);
                        }
                    }
                }, new PrintErrorConsumer(TAG)
        );
        return voiceSubject;
    }

    /**
     * Toggles the audio track of the self local stream, then publishes the new state on
     * voiceSubject.
     */
    public final void applyVoice(boolean enable) {
        Stream stream = getSelfStreamInfo().getLocalStream();
        if (stream == null) {
            return;
        }
        if (enable) {
            stream.enableAudio();
        } else {
            stream.disableAudio();
        }
        voiceSubject.accept(EnableVoiceInfo.createFrom(enable, true));
    }

    /**
     * Stores the flag on the record at once, and toggles the video track only after the server
     * responds. Unlike setMic, it does not require a running session.
     */
    @SuppressLint("CheckResult")
    public void setCameraOpen(boolean cameraOpen) {
        KKStreamInfo streamInfo = getSelfStreamInfo();

        if (streamInfo == null || streamInfo.getLocalStream() == null) {
            return;
        }
        streamInfo.setCameraOpen(cameraOpen);
        UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(),
                getRoomId2()).setCamera(cameraOpen);
        sendUserStatusUpdate(statusInfo)
                .subscribe(new DisposeOnNextObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        if (cameraOpen) {
                            streamInfo.getLocalStream().enableVideo();
                        } else {
                            streamInfo.getLocalStream().disableVideo();
                        }
                    }
                });
    }

    public final UserStatusUpdateInfo createSelfStatusInfo() {
        return UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), getRoomId2());
    }

    /**
     * True when neither a wired headset nor a Bluetooth device is connected.
     */
    public boolean isAudioRouteFree() {
        return !getMediaUtil().isWiredHeadsetOn2() && !getMediaUtil().isBluetoothConnected(AppGlobals.appContext);
    }

    public void setConferenceType(ConferenceViewController.LayoutMode viewType) {
        this.conferenceType = viewType;
    }

    public ConferenceViewController.LayoutMode getConferenceType() {
        return conferenceType;
    }

    /**
     * Ends the session locally. It clears flags and share state, dispatches a stop, marks the info
     * stopped with self status 6, filters the room, and tears down streams asynchronously. It then
     * stops the timer, signals leaveSubject, handles the ring, and returns the media mode to
     * normal.
     */
    public final void resetConferenceState() {
        isConferenceReTryRelay = false;
        inConference = false;
        connecting = false;
        screenShareUser = null;
        screenShareIntent = null;
        lastPingTime = 0;
        initOption.setShareScreen(false);
        conferenceType = ConferenceViewController.LayoutMode.normal;
        // The stop is dispatched before the info is marked stopped and the room is filtered, so
        // subscribers still see the room id.
        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(getRoomId2()).setConferenceStop());
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        if (conferenceInfo != null) {
            conferenceInfo.stop();
            ConferenceUser self = conferenceInfo.self();
            if (self != null) {
                self.setStatus(6);
            }
        }
        // 屏蔽内容
        addHangUpFilter(getRoomId2());
        // Stream release and leaving the client happen on an io thread, after this method has
        // already returned.
        resetStreams();
        stopTimer();
        Logger.debugWithTag(TAG, "leaveRoom start ");
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        getLeaveSubject().accept(true);
        CallRingHelper.stopRing();
        CallRingHelper.playRingAt(isAudioRouteFree(), false, 500L);


        getMediaUtil().setNormalMode();
    }

    /**
     * Reads without a lock first. On a miss it checks again and creates the record under
     * streamLock, so each uid gets exactly one record.
     */
    public KKStreamInfo getStreamInfo(long uid) {
        KKStreamInfo streamInfo = streamInfoMap.get(uid);

        synchronized (streamLock) {
            if (streamInfo == null) {
                streamInfo = streamInfoMap.get(uid);
            }
            if (streamInfo == null) {
                streamInfo = new KKStreamInfo(uid);
                streamInfoMap.put(uid, streamInfo);
            }
            return streamInfo;
        }
    }

    /**
     * Requires a current conference info, because its audio flag selects the stream type before
     * the session starts.
     */
    public void startAsCallee() {
        role = 2;
        InitAttachOption.getDefult().setAudio(getConferenceInfo().isAudio());
        startSession();

    }

    /**
     * Starts the session before the create request, so the timer drives retries and the 60-second
     * timeout for it.
     */
    public void startAsCreator() {
        role = 1;
        startSession();
        startCreate().subscribe(new DisposeOnNextObserver<ConferenceResponse>());
    }

    /**
     * Removes the room from the filter and makes it current without ringing. It then fetches a
     * token; a non-empty token switches to the callee role, builds the client from it and starts
     * the session.
     */
    public Observable<Boolean> acceptConference(final ConferenceResponse conferenceResponse) {
        if (!isRoomAllowed(conferenceResponse.getDatas().getRoom_id())) {
            removeHangUpFilter(conferenceResponse.getDatas().getRoom_id());
        }
        conferenceResponse.getDatas().setShouldRing(false);
        // The info must be current before createToken, because createToken reads the room id
        // through getRoomId2.
        emitConferenceInfo(conferenceResponse.getDatas());
        return createToken().flatMap(new Function<TokenResponse, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(TokenResponse token) throws Exception {
                if (token != null && !TextUtils.isEmpty(token.getToken())) {
                    role = 2;
                    InitAttachOption.getDefult().setAudio(conferenceResponse.getDatas().isAudio());
                    getClient(token);
                    startSession();
                    return Observable.just(Boolean.TRUE);
                }
                return Observable.just(Boolean.FALSE);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (new ConferenceErrorCodeHolder(throwable).isServerCode10004305()) {
                    showMessage(AppGlobals.appContext.getString(R.string.conference_finish));
                } else {
                    showMessage(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Shows the text as a status toast on the main thread.
     */
    public final void showMessage(String message) {
        Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String text) throws Exception {
                DialogUtils.showStatusToast(AppGlobals.appContext, text, false);
            }
        });
    }

    /**
     * Resets the retry count and sets inConference before starting the timer, so the first tick
     * already works on the session. The local stream is built on an io thread.
     */
    @SuppressLint("CheckResult")
    public final void startSession() {
        retryCount = 0;
        inConference = true;
        Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                initSelfLocalStream();
            }
        }, new ErrorLogConsumer(TAG));
        startTimer();
    }

    /**
     * Resets the self record to NONE and builds its local stream under streamLock.
     */
    public final void initSelfLocalStream() {
        synchronized (streamLock) {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "initSelfLocalStream" + "--" + "=");
            KKStreamInfo streamInfo = getSelfStreamInfo();
            streamInfo.setRequestStatus(ConferenceStatus.StreamState.NONE);
            streamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
            // A video capturer is created only when the conference is not audio-only and the video
            // switch is off.
            if (!(initOption.isAudio() || FeatureSwitches.isVideoConference())) {
                streamInfo.setCapturer(ConferenceUtils.createVideoCapturer(!getConferenceInfo().isGroup()));
            }
            LocalStream localStream;
            // With no capturer on the record, the local stream carries audio only.
            if (streamInfo.getCapturer() == null) {
                localStream = new LocalStream(null, new MediaConstraints.AudioTrackConstraints());
            } else {
                localStream = new LocalStream((VideoCapturer) streamInfo.getCapturer(), new MediaConstraints.AudioTrackConstraints());
            }
            streamInfo.setLocalStream(localStream);
            // After a network reconnect, the new stream's mic and camera follow the server's state
            // for self, and voiceSubject receives the mic state.
            if (isConferenceReTryRelay && getConferenceInfo() != null) {
                ConferenceUser conferenceUser = getConferenceInfo().self();
                if (conferenceUser != null) {
                    Logger.infoWithTag("confdev", "ConferenceCoreLog" + "--" + "initSelfLocalStream" + ":isConferenceReTryRelay=" + isConferenceReTryRelay);
                    if (!conferenceUser.isMicOpen()) {
                        localStream.disableAudio();
                    } else {
                        localStream.enableAudio();
                    }
                    voiceSubject.accept(EnableVoiceInfo.createFrom(conferenceUser.isMicOpen()));
                    if (!conferenceUser.isCameraOpen()) {
                        localStream.disableVideo();
                    } else {
                        localStream.enableVideo();
                    }
                }
            }
            streamInfo.setPublishOptions(ConferenceUtils.createPublishOptions(!getConferenceInfo().isGroup()));
        }
    }

    /**
     * Creates a client without a token if none exists, then reads this participant's id from the
     * client's room info.
     */
    public String getSessionId() {
        return getClient().info().self().id;
    }

    /**
     * Stores the intent and builds the share stream, which triggers an immediate status check to
     * publish it.
     */
    public void startScreenShare(Intent nativeData) {
        screenShareIntent = nativeData;
        initSelfShareScreenStream();
    }

    /**
     * Does nothing unless sharing was requested and a local share stream exists. It disposes the
     * stream and capturer and resets the record to NONE, so publishStreams stops republishing it.
     */
    public void stopScreenShare() {
        KKStreamInfo streamInfo = getShareScreenStreamInfo();
        if (screenShareIntent == null || streamInfo.getLocalStream() == null) {
            return;
        }
        streamInfo.dispose();
        streamInfo.getLocalStream().dispose();
        streamInfo.setLocalStream(null);
        try {
            streamInfo.getCapturer().stopCapture();
            streamInfo.getCapturer().dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        streamInfo.setCapturer(null);
        streamInfo.setPublishOptions(null);
        streamInfo.setRequestStatus(ConferenceStatus.StreamState.NONE);
        streamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
        screenShareIntent = null;
        if (getConferenceInfo() != null && getConferenceInfo().self() != null) {
            getConferenceInfo().self().setShareScreen(false);
        }
    }

    /**
     * Resets the share record to NONE and builds only the missing parts: capturer, local stream,
     * publish options. Existing ones are reused.
     */
    public final void initSelfShareScreenStream() {
        synchronized (streamLock) {
            Logger.infoWithTag("confdev", "ConferenceCoreLog" + "---" + "initSelfShareScreenStream" + "--" + "=");
            KKStreamInfo streamInfo = getShareScreenStreamInfo();
            streamInfo.setRequestStatus(ConferenceStatus.StreamState.NONE);
            streamInfo.setStreamStatus(ConferenceStatus.RequestState.NONE);
            LocalStream localStream;
            if (streamInfo.getCapturer() == null) {
                streamInfo.setCapturer(new ScreenCapturer(screenShareIntent));
            }
            if (streamInfo.getLocalStream() == null) {
                localStream = new LocalStream((VideoCapturer) streamInfo.getCapturer(), new MediaConstraints.AudioTrackConstraints());
                localStream.disableAudio();
                streamInfo.setLocalStream(localStream);
                voiceSubject.accept(EnableVoiceInfo.createFrom(false));
            }
            if (streamInfo.getPublishOptions() == null) {
                streamInfo.setPublishOptions(ConferenceUtils.createShareScreenPublishOptions());
            }
        }
        checkConferenceStatusNow();
    }

    /**
     * Makes a draft-based info, marked as creating, current so that startCreate can read it.
     */
    public void startCreateConference(ConferenceDraft draft) {
        KKConferenceInfo draftConference = draft.toConferenceInfo();
        draftConference.setCreating(true);
        emitConferenceInfo(draftConference);
    }

    /**
     * Declines the current invitation with status 6. Unlike hangUpConference it runs even outside
     * a session, then resets the session.
     */
    public void acceptConferenceTimeOut() {
        Logger.infoWithTag("confdev", "acceptConferenceTimeOut");
        KKConferenceInfo conferenceInfo = getConferenceInfo();
        String roomId = getRoomId2();
        final UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(), roomId).setStatus(6);
        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(roomId).setUserStatuUpdateInfo(statusInfo));
        if (TextUtils.isEmpty(roomId) || isRoomAllowed(roomId)) {
            MeetingNotifier.handleConferenceUpdate(conferenceInfo, false);
        }
        if (!TextUtils.isEmpty(roomId)) {
            addHangUpFilter(roomId);
            sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
        }
        resetConferenceState();
    }

    /**
     * Declines the current room with status 5 unless it is already filtered. Unlike
     * hangUpConference, it leaves the session state as it is.
     */
    public void hangUpRoom(boolean bSendMessage) {
        if (!isRoomAllowed(getRoomId2())) {
            return;
        }

        KKConferenceInfo conferenceInfo = getConferenceInfo();
        final UserStatusUpdateInfo statusInfo = UserStatusUpdateInfo.newInstance(CurrentUser.getCurrentUid(),
                conferenceInfo.getRoom_id()).setStatus(5);
        addHangUpFilter(getRoomId2());
        dispatchConferenceUpdate(ConferenceUpdateInfo.newInstance(statusInfo.getRoom_id())
                .setUserStatuUpdateInfo(statusInfo));
        if (bSendMessage) {
            MeetingNotifier.handleConferenceUpdate(conferenceInfo, false);
        }
        sendUserStatusUpdate(statusInfo).subscribe(new DisposeOnNextObserver<BaseResponse>());
    }

    /**
     * Reloads the stored room into the filter, then stops the incoming-call ring through the
     * service locator; a failed lookup or stop is ignored.
     */
    public void stopIncallRing2() {
        loadHangUpFilter();
        try {
            ICoreRingService ringService = ServiceLocator.get(ICoreRingService.class);
            ringService.stopIncallRing(true);
        } catch (Exception ignore) {
        }
    }
}
