/*
 * Wraps calls from the app process to a MiscAidl binder service and turns them into RxJava streams
 * and plain return values. It covers cluster and cloud-connection data, message pins,
 * senior-executive and close-friend settings, throttling after sensitive reports, and generic HTTP
 * requests. Asynchronous requests generate a transaction id and pass it through the binder call.
 * They then wait on a PublishRelay that bindMPEvent feeds from a named MPBus channel, keeping only
 * the reply whose transId matches. Synchronous getters look up the binder on the calling thread
 * and return a sentinel such as null, -1, 0 or an empty string when the call throws. Shared state
 * lives in mCluster and in the two sensitive-report counters, which onLogout resets.
 */
package com.zallavo.sdk.wrapper.misc;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;
import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKReportEventInfo;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.misc.model.Metadata;
import com.zallavo.sdk.wrapper.misc.model.NoticeReadStatus;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.util.PreferenceManager;

import com.jakewharton.rxrelay2.PublishRelay;
import app.recall.TimeUtils;
import app.common.TimeFormatUtils;
import app.common.Logger;
import app.cloud.service.MiscAidl;
import app.cloud.service.CloudService;
import app.logging2.EmptyObserver;
import app.logging2.PrintErrorConsumer;
import app.logging2.CollectionUtils;
import app.hash.TransIdGenerator;
import app.network2.CommonParamInterceptor;
import app.net.error.ErrorHelper;
import app.core2.KKGlobal;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many Observable-returning methods end with observeOn(AndroidSchedulers.mainThread()). Those that
 * do not, such as setNoticeReaded, getLocalClusterList, checkInCloud, UpdateMySeniorExecutiveInfo
 * and acTreeCheck, deliver on whatever thread the binder observable or the relay emits on.
 */
public class MiscServiceImp extends BaseService implements CloudService {
    public static final String TAG = "MiscServiceImp";
    public static final String CLOUD_IDS = "cloud_ids";
    /**
     * Key names read from reply JSON by httpRequest and the cluster loaders: err_code and err_msg
     * describe a failure, and datas holds the payload.
     */
    public static final String ERR_MSG = "err_msg";
    public static final String ERR_CODE = "err_code";
    public static final String DATAS = "datas";
    /**
     * Replies to httpRequest, fed from the misc_http_result channel. Like every relay here it
     * keeps no past values, so a request only sees replies that arrive while it is subscribed.
     */
    public PublishRelay<KKResult> httpSubject = PublishRelay.create();

    /**
     * Replies for setNoticeReaded from the notice_read_status channel; getObservable also hands
     * this relay out directly.
     */
    public PublishRelay<KKResult> subject = PublishRelay.create();

    /**
     * Replies to getServiceClusterList from misc_cluster_list, matched there by transId.
     */
    public PublishRelay<KKResult> clusterSubject = PublishRelay.create();

    /**
     * Reply relays for GetSeniorExecutiveInfo and UpdateMySeniorExecutiveInfo respectively.
     */
    public PublishRelay<KKResult> getSeniorExecutiveInfoRelay = PublishRelay.create();
    public PublishRelay<KKResult> updateMySeniorExecutiveInfoRelay = PublishRelay.create();

    /**
     * Receives each cluster loaded by getServiceClusterList or reloaded by setCorpReadStatus;
     * getClusterChangeObservable exposes it.
     */
    public PublishRelay<KKCluster> clusterChangeSubject = PublishRelay.create();
    /**
     * Emits true once for each cluster produced by the refresh that a misc_cluster_change event
     * starts; a refresh that errors emits nothing here.
     */
    public PublishRelay<Boolean> clusterChangeNotify = PublishRelay.create();

    /**
     * Carries the checkInCloud result for each misc_cloud_change event; getCloudConnectStatus
     * merges it with an initial check.
     */
    public PublishRelay<Boolean> addCloudStatusSubject = PublishRelay.create();
    /**
     * Re-emits each KKReportInfo received on misc_report_sensitive, after the throttling counters
     * have been updated for it.
     */
    public PublishRelay<KKReportInfo> reportSensitive = PublishRelay.create();

    /**
     * Per-request reply relays, each filtered by transId in the method that sends the matching
     * binder call. Close-friend set and cancel feed setSeniorExecutiveWhiteList and
     * cancelSeniorExecutiveWhiteList. The two senior-executor relays feed
     * getSeniorExecutiveSetting and updateSeniorExecutiveSetting, and the next two feed
     * applyCloseFriend and getMainTabList.
     */
    public PublishRelay<KKResult> closeFriendSetSubject = PublishRelay.create();
    public PublishRelay<KKResult> closeFriendCancelSubject = PublishRelay.create();
    public PublishRelay<KKResult> seniorExecutorSettingSubject = PublishRelay.create();
    public PublishRelay<KKResult> seniorExecutorSettingUpdateSubject = PublishRelay.create();
    public PublishRelay<KKResult> applyCloseFriendSubject = PublishRelay.create();
    public PublishRelay<KKResult> getMainTabListSubject = PublishRelay.create();
    /**
     * Typing events from chat_on_typing; these are not keyed by transId, and
     * observableTypingStatus forwards them on the main thread.
     */
    public PublishRelay<FunctionInfo> chatOnTypingSubject = PublishRelay.create();
    /**
     * Replies for GetCloudConnectionList (a KKListResult) and GetCloudConnectionUserList.
     */
    public PublishRelay<KKListResult> cloudConnectionListSubject = PublishRelay.create();
    public PublishRelay<KKResult> cloudConnectionUserListSubject = PublishRelay.create();
    /**
     * Number of sensitive reports that addtriggerCount counts as back to back; bannedToPostTime
     * compares it with trigger_times. onLogout resets it to 0.
     */
    public int continuousReportCount;
    /**
     * Server time in seconds of the latest sensitive report. A value of 0 means none since start
     * or logout, and addtriggerCount then never resets the count.
     */
    public long lastReportSensitiveTime;
    public static final String MISC_CLOSE_FRIEND_STATUS = "closeFriendStatus";
    /**
     * Last cluster parsed by getLocalClusterList (non-empty reply only) or by
     * getServiceClusterList. It is null until one of them succeeds, and getCacheCluster returns it
     * as it is.
     */
    public KKCluster mCluster;

    @SuppressLint("CheckResult")
    @Override
    public void bindMPEvent() {
        MPBus.get().toObservable("misc_http_result", KKResult.class).subscribe(httpSubject);
        MPBus.get().toObservable("notice_read_status", KKResult.class).subscribe(new Consumer<KKResult>() {
            @Override
            public void accept(KKResult kkResult) {
                subject.accept(kkResult);
            }
        }, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("misc_cluster_list", KKResult.class).subscribe(clusterSubject, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("get_senior_executive_info", KKResult.class).subscribe(getSeniorExecutiveInfoRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("update_my_senior_executive_info", KKResult.class).subscribe(updateMySeniorExecutiveInfoRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("close_friend_apply", KKResult.class).subscribe(applyCloseFriendSubject, new PrintErrorConsumer(TAG));
        // On a cloud-change event, re-checks cloud membership through checkInCloud and publishes
        // the answer on addCloudStatusSubject.
        MPBus.get().toObservable("misc_cloud_change", KKResult.class).toObservable().flatMap(new Function<KKResult, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(KKResult kkResult) throws Exception {
                return checkInCloud();
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                addCloudStatusSubject.accept(aBoolean);
                if (aBoolean) {
                    // A true answer also starts one cluster refresh. That refresh broadcasts on
                    // clusterChangeSubject itself, so its value is not needed here and
                    // EmptyObserver discards it.
                    getServiceClusterList().take(1).subscribe(new EmptyObserver());
                }
            }
        }, new PrintErrorConsumer(TAG));
        // Refreshes the cluster list, then notifies listeners with true. If getServiceClusterList
        // errors, for example on an empty reply, the error is logged and dropped, so later
        // cluster-change events are still handled.
        MPBus.get().toObservable("misc_cluster_change", KKResult.class).toObservable().flatMap(new Function<KKResult, Observable<KKCluster>>() {
            @Override
            public Observable<KKCluster> apply(KKResult kkResult) throws Exception {
                return getServiceClusterList().doOnError(new PrintErrorConsumer(TAG)).onErrorResumeNext(Observable.<KKCluster>empty());
            }
        }).subscribe(new Consumer<KKCluster>() {
            @Override
            public void accept(KKCluster kkCluster) throws Exception {
                clusterChangeNotify.accept(true);
            }
        }, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("misc_report_sensitive", KKReportInfo.class).subscribe(new Consumer<KKReportInfo>() {
            @Override
            public void accept(KKReportInfo kkReportInfo) throws Exception {
                // The counter must be updated with the previous report time, so addtriggerCount
                // runs before lastReportSensitiveTime is overwritten, and listeners then see the
                // report with the counters already current. Example: previous time 1000, new
                // report at 1030, trigger_seconds 60. The 30-second gap does not exceed 60, so the
                // count goes up by one and the stored time becomes 1030.
                addtriggerCount(lastReportSensitiveTime);
                lastReportSensitiveTime = TimeUtils.getServerTimeSeconds();
                reportSensitive.accept(kkReportInfo);
            }
        }, new PrintErrorConsumer(TAG));
        //close friend
        MPBus.get().toObservable("close_friend_set_status", KKResult.class).subscribe(closeFriendSetSubject, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("close_friend_cancel_status", KKResult.class).subscribe(closeFriendCancelSubject, new PrintErrorConsumer(TAG));
        //SENIOR_EXECUTOR_SETTING
        MPBus.get().toObservable("senior_executor_setting", KKResult.class).subscribe(seniorExecutorSettingSubject, new PrintErrorConsumer(TAG));
        //SENIOR_EXECUTOR_SETTING_UPDATE
        MPBus.get().toObservable("senior_executor_setting_update_status", KKResult.class).subscribe(seniorExecutorSettingUpdateSubject, new PrintErrorConsumer(TAG));
        //get_main_tab_list
        MPBus.get().toObservable("get_main_tab_list", KKResult.class).subscribe(getMainTabListSubject, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("chat_on_typing", FunctionInfo.class).subscribe(chatOnTypingSubject, new PrintErrorConsumer(TAG));
        //cross cloud connection list
        MPBus.get().toObservable("cross_cloud_connection_list", KKListResult.class).subscribe(cloudConnectionListSubject, new PrintErrorConsumer(TAG));
        //cross cloud connection user list
        MPBus.get().toObservable("cross_cloud_connection_user_list", KKResult.class).subscribe(cloudConnectionUserListSubject, new PrintErrorConsumer(TAG));
    }

    /**
     * Sends updateMessage with a fresh transId and emits the NoticeReadStatus carried by the reply
     * with the same transId. zip waits for one item from each side. A RemoteException is logged
     * and rethrown, so the stream ends with that error instead of waiting for a reply.
     */
    @Override
    public Observable<NoticeReadStatus> setNoticeReaded(final long sessionId, final long messageId, final String msgJson) {
        final String transId = TransIdGenerator.generateId();
        return Observable.zip(
                service(MiscAidl.class).map(new Function<MiscAidl, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(MiscAidl miscAidl) throws Exception {
                        try {
                            miscAidl.updateMessage(transId, sessionId, messageId, msgJson);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return Observable.just(true);
                    }
                }),
                subject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }),
                new BiFunction<Observable<Boolean>, KKResult, NoticeReadStatus>() {
                    @Override
                    public NoticeReadStatus apply(Observable<Boolean> booleanObservable, KKResult result) throws Exception {
                        // The cast assumes the reply's data is a NoticeReadStatus; any other type
                        // fails the stream with ClassCastException.
                        return (NoticeReadStatus) result.getData();
                    }
                });
    }

    /**
     * Copies the id list into a long[] for the binder (for example [5, 9] becomes {5, 9}) and
     * calls forwardMessages. A RemoteException is only logged, so the stream emits true whether or
     * not the call reached the service. A null element in msgId fails on unboxing and ends the
     * stream with an error.
     */
    @Override
    public Observable<Boolean> stickMsg(final EConvType type, final long id, final List<Long> msgId) {
        final String transId = TransIdGenerator.generate();
        return service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(MiscAidl miscAidl) throws Exception {
                try {
                    long[] msgIds = new long[msgId.size()];
                    for (int i = 0; i < msgId.size(); i++) {
                        msgIds[i] = msgId.get(i);
                    }
                    // type.ordinal() is the constant's position in EConvType, so reordering that
                    // enum changes the value the service receives.
                    miscAidl.forwardMessages(transId, type.ordinal(), id, msgIds);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as stickMsg but calls deleteMessages; it too emits true even when the call throws
     * RemoteException.
     */
    @Override
    public Observable<Boolean> CancelStickMsg(EConvType type, final long id, final List<Long> msgId) {
        final String transId = TransIdGenerator.generate();
        return service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(MiscAidl miscAidl) throws Exception {
                try {
                    long[] msgIds = new long[msgId.size()];
                    for (int i = 0; i < msgId.size(); i++) {
                        msgIds[i] = msgId.get(i);
                    }
                    miscAidl.deleteMessages(transId, type.ordinal(), id, msgIds);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the service's checkPermission answer for the conversation, or false when the binder
     * call throws RemoteException, so false can mean either a negative answer or a failed call.
     */
    @Override
    public Observable<Boolean> HasStickMsg(final EConvType type, final long id) {
        return service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(@NotNull MiscAidl miscAidl) throws Exception {
                try {
                    return miscAidl.checkPermission(type.ordinal(), id);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts retractMessage for the conversation and emits true right away. This method does not
     * wait for any reply keyed by that transId.
     */
    @Override
    public Observable<Boolean> GetStickMsg(final EConvType type, final long id) {
        final String transId = TransIdGenerator.generate();
        return service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(@NotNull MiscAidl miscAidl) throws Exception {
                try {
                    miscAidl.retractMessage(transId, type.ordinal(), id);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the stored list through getStickMsgs. On RemoteException the mapper returns null,
     * which RxJava 2 turns into a NullPointerException error, so callers get an error rather than
     * an empty list.
     */
    @Override
    public Observable<List<KKStickMsgInfo>> GetLocalStickMsg(final EConvType type, final long id) {
        return service(MiscAidl.class).map(new Function<MiscAidl, List<KKStickMsgInfo>>() {
            @Override
            public List<KKStickMsgInfo> apply(@NotNull MiscAidl miscAidl) throws Exception {
                try {
                    return miscAidl.getStickMsgs(type.ordinal(), id);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the JSON string in a KKReportEventInfo for reportDataInfo; onLoginOver and onLogout
     * report their events through this method.
     */
    @SuppressLint("CheckResult")
    @Override
    public void reportData(String eventJson) {
        reportDataInfo(new KKReportEventInfo(eventJson));
    }

    @SuppressLint("CheckResult")
    @Override
    public void reportDataInfo(final KKReportEventInfo eventInfo) {
        // No-op: events are not reported.
    }

    /**
     * Returns the relay itself, so a subscriber only sees cloud changes that happen after it
     * subscribes.
     */
    @Override
    public Observable<Boolean> getCloudChangeNotify() {
        return addCloudStatusSubject;
    }

    /**
     * Takes only the first binder emitted and calls removeCloudUser with the corp id. It then
     * reloads the cluster from local storage and pushes it to clusterChangeSubject, so listeners
     * get the reloaded list. An exception from removeCloudUser goes to PrintErrorConsumer and
     * skips the reload.
     */
    @Override
    public void setCorpReadStatus(final long corpId) {
        service(MiscAidl.class).take(1).subscribe(new Consumer<MiscAidl>() {
            @Override
            public void accept(MiscAidl miscAidl) throws Exception {
                miscAidl.removeCloudUser(corpId);
                getLocalClusterList().take(1).subscribe(new Consumer<KKCluster>() {
                    @Override
                    public void accept(KKCluster cluster) throws Exception {
                        clusterChangeSubject.accept(cluster);
                    }
                });
            }
        }, new PrintErrorConsumer(TAG));
    }


    /**
     * Sends a generic request through createGroup and turns the matching reply into its datas
     * string. The caller's body map is changed in place: trans_id and the common parameters are
     * added to it. A null body is replaced by a new map.
     */
    @Override
    public Observable<String> httpRequest(String path, List<String> suffix_keys, String suffix, HashMap<String, String> body, int type) {
        String transId = TransIdGenerator.generateId();
        if (body == null) {
            body = new HashMap<>();
        }
        body.put("trans_id", transId);
        // fillCommonParams runs before getCommonParams is read, so the parameters copied into the
        // body are the freshly filled ones.
        CommonParamInterceptor.getInstance().fillCommonParams();
        body.putAll(CommonParamInterceptor.getInstance().getCommonParams());
        final HashMap<String, String> finalBody = body;
        return Observable.zip(service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(MiscAidl miscAidl) throws Exception {
                try {
                    // Each key gets the same suffix appended; for example keys [a, b] with suffix
                    // _x give [a_x, b_x]. suffix_keys must not be null.
                    List<String> unittag = new ArrayList<>();
                    for (String key : suffix_keys) {
                        unittag.add(key + suffix);
                    }
                    miscAidl.createGroup(transId, path, unittag, getRequestJson(finalBody), type);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Rethrowing makes zip fail at once instead of waiting on httpSubject for a
                    // reply to a request that was never sent.
                    throw e;
                }
                return true;
            }
        }), httpSubject.filter(new Predicate<KKResult>() {
            @Override
            public boolean test(KKResult result) {
                return TextUtils.equals(result.getTransId(), transId);
            }
        }), new BiFunction() {
            @Override
            public Object apply(Object o, Object o2) throws Exception {
                Boolean v = (Boolean) o;
                KKResult result = (KKResult) o2;
                return result;
            }
        }).flatMap(new Function<KKResult, Observable<String>>() {
            @Override
            public Observable<String> apply(KKResult result) throws Exception {
                // Failure is checked at two levels. If isbSuccess is false, the transport failed
                // and the result's own code and message are used; otherwise err_code in the JSON
                // decides, and optInt gives 0 when it is missing. Example:
                // {"err_code":0,"datas":"abc"} emits abc, while {"err_code":7,"err_msg":"no"}
                // fails with a ResponseThrowable whose code is 7 and message is no.
                if (result.isbSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getJsonString());
                        int err_code = jsonObject.optInt(ERR_CODE);

                        if (err_code == 0) {
                            return Observable.just(jsonObject.optString(DATAS));
                        } else {
                            String err_msg = jsonObject.optString(ERR_MSG);
                            ErrorHelper.ResponseThrowable throwable = new ErrorHelper.ResponseThrowable(new RuntimeException(err_msg), err_code);
                            throwable.message = err_msg;
                            return Observable.error(throwable);
                        }
                    } catch (JSONException e) {
                        // Malformed reply JSON reaches the subscriber as the JSONException itself,
                        // not wrapped in ResponseThrowable.
                        return Observable.error(e);
                    }
                } else {
                    ErrorHelper.ResponseThrowable throwable = new ErrorHelper.ResponseThrowable(new RuntimeException(result.getErrMsg()), result.getErrCode());
                    throwable.message = result.getErrMsg();
                    return Observable.error(throwable);
                }

            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies every map entry into a JSONObject and returns its text. With Android's org.json, a
     * null value removes the key instead of storing null. If a put throws, the loop stops and the
     * text of the entries copied so far is returned.
     */
    private String getRequestJson(HashMap<String, String> body) {
        JSONObject requestObj = new JSONObject();// 解析成请求的json串
        try {
            for (String keyStr : body.keySet()) {
                requestObj.put(keyStr, body.get(keyStr));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObj.toString();
    }

    /**
     * Merges the locally stored cluster with a fresh one from the service, so a subscriber can get
     * two KKCluster values in whichever order they arrive. An error from either source ends the
     * merged stream.
     */
    @Override
    public Observable<KKCluster> getClusterList() {
        return Observable.merge(getLocalClusterList(), getServiceClusterList()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the stored cluster JSON through getSessionToken and builds a KKCluster from its datas
     * field. An empty reply, including the empty string used after a RemoteException, gives a new
     * empty KKCluster and leaves mCluster unchanged. Unlike getServiceClusterList, this path does
     * not emit on clusterChangeSubject.
     */
    @Override
    public Observable<KKCluster> getLocalClusterList() {
        return service(MiscAidl.class)
                .map(new Function<MiscAidl, String>() {
                    @Override
                    public String apply(MiscAidl miscAidl) {
                        try {
                            return miscAidl.getSessionToken();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .map(new Function<String, KKCluster>() {
                    @Override
                    public KKCluster apply(String jsonString) throws Exception {
                        if (!TextUtils.isEmpty(jsonString)) {
                            // Invalid JSON throws JSONException from the mapper and ends the
                            // stream with that error.
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String datas = jsonObject.optString(DATAS);
                            KKCluster kkCluster = KKCluster.create(datas);
                            mCluster = kkCluster;
                            return kkCluster;
                        } else {
                            return new KKCluster();
                        }
                    }
                })
                ;
    }

    /**
     * The synchronous lookups from here down to GetLocalCloudGroupErrCode fetch the binder on the
     * calling thread and call it directly. Any Throwable is logged and replaced by a sentinel:
     * null for strings and lists, -1 for numeric ids.
     */
    @Override
    public String IsCloudGroup(long blockId) {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).IsCloudGroup(blockId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Integer> GetLocalPeerCloudIds(long peerId) {
        try {
            return CollectionUtils.toIntegerList(MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).GetLocalPeerCloudIds(peerId));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int GetLocalUserCloudId(long userId) {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).GetLocalUserCloudId(userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public long GetLocalUserCorpId(long userId) {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).GetLocalUserCorpId(userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getCloudId() {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).getCloudId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String GetLocalCloudUserErrCode(long userId) {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).GetLocalCloudUserErrCode(userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String GetLocalCloudGroupErrCode(long groupId) {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).GetLocalCloudGroupErrCode(groupId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the getters above, a failed call gives a new empty KKSeniorExecutiveInfo instead of
     * null.
     */
    @Override
    public KKSeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long userId) {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).GetLocalSeniorExecutiveInfo(userId);
        } catch (Throwable e) {
            e.printStackTrace();
            return new KKSeniorExecutiveInfo();
        }
    }

    /**
     * Triggers bindSession with the user id and emits the matching reply from
     * getSeniorExecutiveInfoRelay unchanged. combineLatest is used rather than zip, so once both
     * sides have emitted, a further emission on either side emits again; for example, a second
     * binder emission pairs with the last matched reply.
     */
    @Override
    public Observable<KKResult> GetSeniorExecutiveInfo(final long userId) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        try {
                            miscAidl.bindSession(transId, userId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                getSeniorExecutiveInfoRelay.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                }).flatMap(new Function<KKResult, ObservableSource<KKResult>>() {
            @Override
            public ObservableSource<KKResult> apply(KKResult result) throws Exception {
                return Observable.just(result);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the user ids as a long[] through markMessagesRead and emits the matching reply. No
     * observeOn is applied, so the result arrives on the thread that fed
     * updateMySeniorExecutiveInfoRelay.
     */
    @Override
    public Observable<KKResult> UpdateMySeniorExecutiveInfo(final List<Long> userIds) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        try {
                            long[] userIdsArray = new long[userIds.size()];
                            for (int i = 0; i < userIds.size(); i++) {
                                userIdsArray[i] = userIds.get(i);
                            }
                            miscAidl.markMessagesRead(transId, userIdsArray);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                updateMySeniorExecutiveInfoRelay.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                }).flatMap(new Function<KKResult, ObservableSource<KKResult>>() {
            @Override
            public ObservableSource<KKResult> apply(KKResult result) throws Exception {
                return Observable.just(result);
            }
        });
    }


    /**
     * Asks the service for the cluster by calling removeTag with a fresh transId and waits for the
     * matching reply on clusterSubject. It then parses the reply, caches it in mCluster and
     * broadcasts it.
     */
    @Override
    public Observable<KKCluster> getServiceClusterList() {
        final String transId = TransIdGenerator.generate();
        Observable<String> listObservable = Observable.zip(
                service(MiscAidl.class).subscribeOn(Schedulers.computation()).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) {
                        try {
                            miscAidl.removeTag(transId);
                        } catch (RemoteException e) {
                            // The RemoteException is only logged and true is still returned, so
                            // the stream keeps waiting on clusterSubject for a reply.
                            e.printStackTrace();
                        }
                        return true;
                    }
                }),
                clusterSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }),
                new BiFunction<Boolean, KKResult, String>() {
                    @Override
                    public String apply(Boolean aBoolean, KKResult result) {
                        // A failed reply maps to an empty string, which the next step turns into
                        // an IllegalArgumentException. This is the error that the
                        // misc_cluster_change handler in bindMPEvent logs and drops.
                        if (result.isbSuccess()) {
                            return result.getJsonString();
                        }
                        return "";
                    }
                });
        return listObservable.flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String jsonString) throws Exception {
                if (TextUtils.isEmpty(jsonString)) {
                    return Observable.error(new IllegalArgumentException(" Cluster json is empty"));
                }
                return Observable.just(jsonString);
            }
        }).map(new Function<String, KKCluster>() {
            @Override
            public KKCluster apply(String s) throws Exception {
                Logger.errorWithTag(TAG,"getServiceClusterList= "+s);
                JSONObject jsonObject = new JSONObject(s);
                String data = jsonObject.optString(DATAS);
                KKCluster kkCluster = KKCluster.create(data);
                return kkCluster;
            }
        }).map(new Function<KKCluster, KKCluster>() {
            // Caching and broadcasting happen inside map, before the hop to the main thread. Each
            // subscription sends its own request and causes its own clusterChangeSubject emission.
            @Override
            public KKCluster apply(KKCluster kkCluster) throws Exception {
                mCluster = kkCluster;
                clusterChangeSubject.accept(kkCluster);
                return kkCluster;
            }
        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same sentinel rule as the other synchronous getters: -1 on any Throwable.
     */
    @Override
    public int getSrvTime() {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).getSrvTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The relay is returned directly, so late subscribers miss earlier clusters; getCacheCluster
     * holds the last one.
     */
    @Override
    public Observable<KKCluster> getClusterChangeObservable() {
        return clusterChangeSubject;
    }

    @Override
    public Observable<Boolean> getClusterChangeNotify() {
        return clusterChangeNotify;
    }

    /**
     * After a successful login it starts the cloud connection check and reports the login event.
     * It also reports an online event when the month check below fails. Whatever the outcome of
     * the login, it then refreshes the cluster list and the current user's senior-executive info,
     * both as fire-and-forget subscriptions.
     */
    @Override
    public void onLoginOver(boolean success) {
        super.onLoginOver(success);
        if (success) {
            getCloudConnectStatus().subscribe(new EmptyObserver());
            reportData(Metadata.INSTANCE.getLoginSucceed());
            // The stored time defaults to 0 when nothing has been saved. It is overwritten only
            // when isSameMonth returns false, so it holds the time of the last login that passed
            // that check.
            long lastOnlineTime = PreferenceManager.getGlobal("first_online", 0L);
            if (!TimeFormatUtils.isSameMonth(new org.joda.time.DateTime(lastOnlineTime), new org.joda.time.DateTime(System.currentTimeMillis()))) {
                //非同月首次上线
                reportData(Metadata.INSTANCE.getOnline());
                PreferenceManager.saveGlobal("first_online", System.currentTimeMillis());
            }
        }
        getClusterList().subscribe(new EmptyObserver());
        GetSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid()).subscribe(new EmptyObserver());
    }

    /**
     * Clears the sensitive-report counters so that bannedToPostTime in a new session is not based
     * on reports from the previous one. Example: with both at 0, a closed trigger window gives
     * count 0, below any positive trigger_times. The logout event is then reported through
     * reportData.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        continuousReportCount = 0;
        lastReportSensitiveTime = 0;
        reportData(Metadata.INSTANCE.getLogout());
    }

    /**
     * Counts consecutive sensitive reports; the parameter is the previous report time in server
     * seconds. The count resets to 0 when that time is non-zero and the gap to now exceeds
     * trigger_seconds; otherwise it goes up by one. Example with trigger_seconds 60: previous 1000
     * and now 1100 is a 100-second gap, so the count resets; now 1050 increments. Nothing happens
     * when the sensitive config is missing or closed.
     */
    private void addtriggerCount(long lastReportSensitiveTime) {
        ConfigureResponse.Punishment_conf punishment_conf = getPunishment_conf();
        if (punishment_conf == null) {
            return;
        }
        long trigger_seconds = punishment_conf.getTrigger_seconds();
        if ((TimeUtils.getServerTimeSeconds() - lastReportSensitiveTime) > trigger_seconds && lastReportSensitiveTime != 0) {
            continuousReportCount = 0;
        } else {
            continuousReportCount++;
        }
    }

    /**
     * Emits the service's isEnabled answer. When it is false, it also calls setAddNewCloudRead,
     * which leads to clearNewToCloud. Exceptions from isEnabled are not caught and end the stream
     * with an error.
     */
    public Observable<Boolean> isFirstAddToCloud() {
        return service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(MiscAidl miscAidl) throws Exception {
                boolean enabled = miscAidl.isEnabled();
                if (!enabled) {
                    setAddNewCloudRead();
                }
                return enabled;
            }
        });
    }

    @Override
    public void setAddNewCloudRead() {
        clearNewToCloud();
    }

    /**
     * Returns how many seconds posting is still delayed after sensitive reports, or 0 when the
     * config is missing or closed. The delay is block_seconds minus the seconds elapsed since the
     * last report.
     */
    @Override
    public long bannedToPostTime() {
        ConfigureResponse.Punishment_conf punishment_conf = getPunishment_conf();
        if (punishment_conf == null) {
            return 0;
        }
        long trigger_seconds = punishment_conf.getTrigger_seconds();
        long reportSensitiveTime = TimeUtils.getServerTimeSeconds() - lastReportSensitiveTime;
        long delaySendTime = punishment_conf.getBlock_seconds() - reportSensitiveTime;
        // With trigger_seconds 0, any report starts the delay and the result is clamped at 0.
        // Example: block_seconds 300, last report at 1000, now 1100 gives 200; at 1400 the raw
        // value is -100, so 0 is returned.
        if (trigger_seconds == 0) {
            return delaySendTime < 0 ? 0 : delaySendTime;
        } else {
            // With a non-zero trigger_seconds, the delay applies only once the counter reaches
            // trigger_times, and this branch returns it unclamped. Example: block_seconds 300,
            // last report 1000, now 1100, trigger_times 3. A count of 3 returns 200, and a count
            // of 2 returns 0.
            if (continuousReportCount >= punishment_conf.getTrigger_times()) {
                return delaySendTime;
            }
            return 0;
        }
    }

    /**
     * Walks AuthService's configure response down to the punishment settings. A null at any step,
     * or a sensitive_conf whose isOpen is false, yields null, which both callers treat as no
     * throttling.
     */
    private ConfigureResponse.Punishment_conf getPunishment_conf() {
        AuthService authService = KKClient.getService(AuthService.class);
        ConfigureResponse configureResponse = authService.getConfigure();
        if (configureResponse == null) {
            return null;
        }
        ConfigureResponse.Sensitive_conf sensitive_conf = configureResponse.getSensitive_conf();
        if (sensitive_conf == null) {
            return null;
        }
        if (!sensitive_conf.isOpen()) {
            return null;
        }
        return sensitive_conf.getPunishment_conf();
    }

    /**
     * Emits the service's isDebugMode answer as the in-cloud flag; isInCluster makes the same call
     * synchronously. A true answer also starts isFirstAddToCloud, which is subscribed without
     * handlers, so its value is not used here.
     */
    @Override
    public Observable<Boolean> checkInCloud() {
        return service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
            @Override
            public Boolean apply(MiscAidl miscAidl) throws Exception {
                return miscAidl.isDebugMode();
            }
        }).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    isFirstAddToCloud().subscribe();
                }
                return aBoolean;
            }
        });
    }

    /**
     * Merges a one-off checkInCloud with later cloud-change results from addCloudStatusSubject,
     * and each true value triggers UserService.syncExtContact. Because the relay never completes,
     * the stream stays open until its subscriber disposes it.
     */
    @Override
    public Observable<Boolean> getCloudConnectStatus() {
        return Observable.merge(checkInCloud(), addCloudStatusSubject)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            KKClient.getService(UserService.class).syncExtContact();
                        }
                        return aBoolean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends updateSessionName with the user id and remark, then emits whether the matching reply
     * on applyCloseFriendSubject reports success. Exceptions from the binder call are not caught
     * here, so they end the stream with an error.
     */
    @Override
    public Observable<Boolean> applyCloseFriend(final long userId, final String remark) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        miscAidl.updateSessionName(transId, userId, remark);
                        return true;
                    }
                }),
                applyCloseFriendSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult kkResult) throws Exception {
                        return TextUtils.equals(kkResult.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                })
                .flatMap(new Function<KKResult, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(KKResult kkResult) throws Exception {
                        return Observable.just(kkResult.isbSuccess());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }


    @Override
    public KKCluster getCacheCluster() {
        return mCluster;
    }

    /**
     * Calls isSyncing on each binder the service observable emits, not only the first. Any
     * exception is logged, and the answer is not used.
     */
    public void clearNewToCloud() {
        service(MiscAidl.class).subscribe(new Consumer<MiscAidl>() {
            @Override
            public void accept(MiscAidl miscAidl) {
                try {
                    miscAidl.isSyncing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Emits the service's preprocessUrl result, or an empty string when the binder call throws
     * RemoteException.
     */
    @Override
    public Observable<String> preprocessUrl(final String url) {
        return service(MiscAidl.class).map(new Function<MiscAidl, String>() {
            @Override
            public String apply(MiscAidl miscAidl) throws Exception {
                try {
                    return miscAidl.preprocessUrl(url);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return "";
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Triggers closeSession with a fresh transId and emits the raw JSON string of the matching
     * reply. There is no success check, so a failed reply still emits whatever getJsonString
     * holds.
     */
    @Override
    public Observable<String> getMainTabList() {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        try {
                            miscAidl.closeSession(transId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                getMainTabListSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }), new BiFunction<Boolean, KKResult, String>() {
                    @Override
                    public String apply(Boolean aBoolean, KKResult result) throws Exception {
                        return result.getJsonString();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronous form of checkInCloud, without the isFirstAddToCloud side effect; returns false
     * on any Throwable.
     */
    @Override
    public boolean isInCluster() {
        try {
            return MiscAidl.Stub.asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class)).isDebugMode();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Requests the connection list through cancelTask on the io scheduler and emits the reply's
     * datas. A failed reply is thrown as a ResponseThrowable from the zipper, which zip turns into
     * a stream error carrying the reply's code and message.
     */
    @Override
    public Observable<List<KKCloudConnection>> GetCloudConnectionList() {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(
                service(MiscAidl.class).subscribeOn(Schedulers.io()).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        try {
                            miscAidl.cancelTask(transId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                cloudConnectionListSubject.filter(new Predicate<KKListResult>() {
                    @Override
                    public boolean test(KKListResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }), new BiFunction<Boolean, KKListResult, List<KKCloudConnection>>() {
                    @Override
                    public List<KKCloudConnection> apply(Boolean aBoolean, KKListResult result) throws Exception {
                        if (result.isbSuccess()) {
                            return result.getDatas();
                        } else {
                            ErrorHelper.ResponseThrowable throwable = new ErrorHelper.ResponseThrowable(new RuntimeException(result.getErrMsg()), result.getErrCode());
                            throwable.message = result.getErrMsg();
                            throw throwable;
                        }

                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern keyed by cloud id: setConfig starts the request on the computation scheduler.
     * The data of a successful reply is cast to KKCrossCloudConnUser, and a different data type
     * fails with ClassCastException.
     */
    @Override
    public Observable<KKCrossCloudConnUser> GetCloudConnectionUserList(final int cloudId) {
        final String transId = TransIdGenerator.generate();
        return Observable.zip(
                service(MiscAidl.class).subscribeOn(Schedulers.computation()).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        try {
                            miscAidl.setConfig(transId, cloudId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                cloudConnectionUserListSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                }), new BiFunction<Boolean, KKResult, KKCrossCloudConnUser>() {
                    @Override
                    public KKCrossCloudConnUser apply(Boolean aBoolean, KKResult result) throws Exception {
                        if (result.isbSuccess()) {
                            return (KKCrossCloudConnUser) result.getData();
                        } else {
                            ErrorHelper.ResponseThrowable throwable = new ErrorHelper.ResponseThrowable(new RuntimeException(result.getErrMsg()), result.getErrCode());
                            throwable.message = result.getErrMsg();
                            throw throwable;
                        }

                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As in GetLocalStickMsg, the null returned on RemoteException becomes a NullPointerException
     * error in the stream; the two cloud-id readers below behave the same way.
     */
    @Override
    public Observable<List<KKCloudConnection>> GetLocalCloudConnectionList() {
        return service(MiscAidl.class).map(new Function<MiscAidl, List<KKCloudConnection>>() {
            @Override
            public List<KKCloudConnection> apply(@NotNull MiscAidl miscAidl) throws Exception {
                try {
                    return miscAidl.GetLocalCloudConnectionList();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<List<KKShareUserBaseInfo>> GetLocalCloudConnectionPeerUserList(final int cloudId) {
        return service(MiscAidl.class).map(new Function<MiscAidl, List<KKShareUserBaseInfo>>() {
            @Override
            public List<KKShareUserBaseInfo> apply(@NotNull MiscAidl miscAidl) throws Exception {
                try {
                    return miscAidl.GetLocalCloudConnectionPeerUserList(cloudId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<KKShareUserBaseInfo>> GetLocalCloudConnectionLocalUserList(final int cloudId) {
        return service(MiscAidl.class).map(new Function<MiscAidl, List<KKShareUserBaseInfo>>() {
            @Override
            public List<KKShareUserBaseInfo> apply(@NotNull MiscAidl miscAidl) throws Exception {
                try {
                    return miscAidl.GetLocalCloudConnectionLocalUserList(cloudId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<FunctionInfo> observableTypingStatus() {
        return chatOnTypingSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends deleteMessage with the uid, waits on closeFriendCancelSubject (fed from
     * close_friend_cancel_status), and emits the reply's success flag.
     */
    @Override
    public Observable<Boolean> cancelSeniorExecutiveWhiteList(final long uid) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        miscAidl.deleteMessage(transId, uid);
                        return true;
                    }
                }),
                closeFriendCancelSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult kkResult) throws Exception {
                        return TextUtils.equals(kkResult.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                })
                .flatMap(new Function<KKResult, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(KKResult kkResult) throws Exception {
                        return Observable.just(kkResult.isbSuccess());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Sends pinMessage with the uid, waits on closeFriendSetSubject, and emits the whole KKResult.
     * Unlike cancelSeniorExecutiveWhiteList, it leaves the success check to the caller.
     */
    @Override
    public Observable<KKResult> setSeniorExecutiveWhiteList(final long uid) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        miscAidl.pinMessage(transId, uid);
                        return true;
                    }
                }),
                closeFriendSetSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult kkResult) throws Exception {
                        return TextUtils.equals(kkResult.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Submits the report through submitReport with a random UUID as its id, and nothing waits for
     * a reply. Failures are only logged. There is no take(1), so every binder the service
     * observable emits submits the report again.
     */
    @SuppressLint("CheckResult")
    @Override
    public void reportSensitive(final KKReportInfo reportInfo) {
        service(MiscAidl.class).subscribe(new Consumer<MiscAidl>() {
            @Override
            public void accept(MiscAidl miscAidl) {
                try {
                    miscAidl.submitReport(UUID.randomUUID().toString(), reportInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stream of reports received on misc_report_sensitive, not of those sent by reportSensitive.
     */
    @Override
    public Observable<KKReportInfo> reportSensitiveObservable() {
        return reportSensitive;
    }

    /**
     * Sends setSessionFlag with the uid and emits whether the matching reply on
     * seniorExecutorSettingUpdateSubject succeeded.
     */
    @Override
    public Observable<Boolean> updateSeniorExecutiveSetting(final long uid) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        miscAidl.setSessionFlag(transId, uid);
                        return true;
                    }
                }),
                seniorExecutorSettingUpdateSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult kkResult) throws Exception {
                        return TextUtils.equals(kkResult.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                })
                .flatMap(new Function<KKResult, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(KKResult kkResult) throws Exception {
                        return Observable.just(kkResult.isbSuccess());
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Starts the request with removeSession, then emits the reply's long payload from
     * getLongTypeData. A failed reply becomes a ResponseThrowable with the reply's code and
     * message.
     */
    @Override
    public Observable<Long> getSeniorExecutiveSetting() {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(
                service(MiscAidl.class).map(new Function<MiscAidl, Boolean>() {
                    @Override
                    public Boolean apply(MiscAidl miscAidl) throws Exception {
                        miscAidl.removeSession(transId);
                        return true;
                    }
                }),
                seniorExecutorSettingSubject.filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult kkResult) throws Exception {
                        return TextUtils.equals(kkResult.getTransId(), transId);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        Boolean v = (Boolean) o;
                        KKResult result = (KKResult) o2;
                        return result;
                    }
                })
                .flatMap(new Function<KKResult, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(KKResult kkResult) throws Exception {
                        if (!kkResult.isbSuccess()) {
                            ErrorHelper.ResponseThrowable throwable = new ErrorHelper.ResponseThrowable(new RuntimeException(kkResult.getErrMsg()), kkResult.getErrCode());
                            throwable.message = kkResult.getErrMsg();
                            return Observable.error(throwable);
                        }
                        return Observable.just(kkResult.getLongTypeData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Passes the token to the service and emits its list. Binder exceptions are not caught, and
     * there is no hop to the main thread.
     */
    @Override
    public Observable<List<String>> acTreeCheck(String token) {
        return service(MiscAidl.class).map(new Function<MiscAidl, List<String>>() {
            @Override
            public List<String> apply(MiscAidl miscAidl) throws Exception {
                return miscAidl.acTreeCheck(token);
            }
        });
    }

    /**
     * Exposes the notice-read reply relay itself, so callers see replies for every transId, not
     * only their own.
     */
    public Observable<KKResult> getObservable() {
        return subject;
    }

    /**
     * Returns an empty string on any Throwable, so an empty result can also mean the call failed.
     */
    @Override
    public String RsaEncrypt(String systemMessageJson, String reportChanel) {
        try {
            return MiscAidl
                    .Stub
                    .asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class))
                    .RsaEncrypt(systemMessageJson, reportChanel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Delegates to the service's computeSignature with the same two arguments and returns an empty
     * string on any Throwable.
     */
    public String RsaDecrypt(String systemMessageJson, String reportChanel) {
        try {
            return MiscAidl
                    .Stub
                    .asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class))
                    .computeSignature(systemMessageJson, reportChanel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Catches only RemoteException, so any other exception from the lookup or the call reaches the
     * caller; the other synchronous getters catch every Throwable.
     */
    @Override
    public String getAddrConf() {
        try {
            return MiscAidl
                    .Stub
                    .asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class))
                    .getAddrConf();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the service's getLastUpdateTime, or 0 on any Throwable.
     */
    @Override
    public long getLocalSeniorExecutiveSetting() {
        try {
            return MiscAidl
                    .Stub
                    .asInterface(KKGlobal.requireInstance().getSdkHelper().getBinder(MiscAidl.class))
                    .getLastUpdateTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Entry point for the binder-backed reactive methods: maps each binder from the SDK helper's
     * observable to a MiscAidl proxy with Stub.asInterface. The class argument only selects the
     * binder, and the result is always treated as MiscAidl.
     */
    public Observable<MiscAidl> service(Class clazz) {
        return KKGlobal.requireInstance().getSdkHelper().getBinderObservable(clazz).map(new Function<IBinder, MiscAidl>() {
            @Override
            public MiscAidl apply(IBinder binder) throws Exception {
                return MiscAidl.Stub.asInterface(binder);
            }
        });
    }
}
