/*
 * Tracks call events for the current user and the count of unanswered offline calls, and publishes
 * both through relays that UI code observes on the main thread. New calls arrive from incoming
 * message batches (msgAction), from online protocol 1005 messages, and from the last offline call
 * fetched after login. Each new call goes through notifyCall, which also turns the count display
 * back on. Counts come from CallApi through countAction into callCoutChangeRelay, marked with
 * showReceiverCount, which is persisted in a key-value table and reloaded before each count.
 * Logout clears the flag and pushes an empty count.
 */
package com.zallavo.im.webSdk;

import com.zallavo.im.net.http.response.ReceiverLastCallResponse;
import com.zallavo.im.net.http.response.ReceiverNoAnswerCountResponse;
import com.zallavo.im.net.http.response.SenderCallListResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.call.message.CallCount;
import app.call.message.CallMessageContent;
import app.common.Logger;
import app.db2.DynamicDatabaseManager;
import app.entity.KeyValue;
import app.ixrilio.presenter.IxriLioUtils;
import app.net.api2.CallApi;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IxriLioManager extends ExtService {

    public static final int CALL_TEXT_MAX_LEN = 60;
    public static final String TAG = "IxriLioManager";

    /**
     * Compared with the integer "event" field of protocol 1005 payloads in onTransMsg.
     */
    public static final int PROTOCOL_EVENT_FORCE_CALL_RESPONS = 0x01; //被呼被响应了
    public static IxriLioManager instance = new IxriLioManager();
    /**
     * A PublishRelay delivers only to current subscribers, so a call emitted while nobody observes
     * is not replayed later.
     */
    public PublishRelay<CallMessageContent> callRelay = PublishRelay.create();
    /**
     * A BehaviorRelay keeps the latest CallCount, so new observers get it at once and
     * setReceiverCountStatus can re-emit it with a changed flag.
     */
    public BehaviorRelay<CallCount> callCoutChangeRelay = BehaviorRelay.create();

    /**
     * Overwritten from storage, set by setReceiverCountStatus, and set false on logout.
     */
    public boolean showReceiverCount = true;
    public static final String RECEIVER_COUNT_STATUS_KEY = "count_status";


    public static IxriLioManager getInstance() {
        return instance;
    }


    /**
     * A missing row leaves the current value unchanged, and any exception is swallowed so that the
     * count is still emitted. Boolean.parseBoolean gives true only for "true", ignoring case; any
     * other stored text becomes false.
     */
    private void loadShowReceiverCountStatus() {
        try {
            KeyValue keyValue = DynamicDatabaseManager
                    .getInstance().getDaoSession().getKeyValueDao().load(RECEIVER_COUNT_STATUS_KEY);
            if (keyValue != null) {
                showReceiverCount = Boolean.parseBoolean(keyValue.getValue());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Every new call re-enables and persists the count flag before subscribers see the call.
     */
    private void notifyCall(CallMessageContent info) {
        setReceiverCountStatus(true);
        callRelay.accept(info);
    }

    @Override
    public void bindMPEvent() {
        // Feeds every incoming message batch to msgAction, and the empty consumer swallows stream
        // errors.
        KKClient.getService(MsgService.class)
                .msgCome()
                .subscribe(msgAction, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * The filter always returns true, so no response is dropped. It is used only to refresh the
     * unanswered count each time a response arrives.
     */
    public Observable<BaseResponse> callResponse(String callId, CallApi.CallStatus status, String text, long forwardUid) {
        return CallApi.respondToCall(callId, status, text, forwardUid)
                .filter(new Predicate<BaseResponse>() {
                    @Override
                    public boolean test(BaseResponse inputData) {
                        loadReceiverTotalCount();
                        return true;
                    }
                });

    }

    /**
     * 加载 离线的最后一次被呼的 呼叫内容
     */
    public void loadLastCall() {
        // Results are observed on the main thread here, so notifyCall and relay emission happen
        // there on this path.
        offlineLastCall().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lastCallAction);
    }

    public void loadReceiverTotalCount() {
        // The filter always passes and reloads the stored flag on the emitting thread. countAction
        // then runs on the main thread and marks the count with the persisted value.
        receiverNoAnswerTotalNum().filter(new Predicate<ReceiverNoAnswerCountResponse>() {
            @Override
            public boolean test(ReceiverNoAnswerCountResponse inputData) {
                loadShowReceiverCountStatus();
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(countAction, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 监听 离线消息 被呼的 未确认数量变化
     */
    public Flowable<CallCount> observerCallCountChange() {
        // Each count is stamped with the current flag as it passes, which mutates the CallCount
        // instance held by the relay. LATEST keeps only the newest count for a slow consumer.
        return callCoutChangeRelay.filter(new Predicate<CallCount>() {
            @Override
            public boolean test(CallCount callCount) {
                callCount.setEnabled(showReceiverCount);
                return true;
            }
        }).toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 监听 新的被呼事件
     */
    public Flowable<CallMessageContent> observerNewCall() {
        // BUFFER queues every call for a slow subscriber, so no call is dropped once subscribed,
        // unlike the count stream.
        return callRelay
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取离线被呼记录 的对话内容
     */
    public Observable<ReceiverLastCallResponse> offlineLastCall() {
        return CallApi.getOfflineCalls();
    }

    @Override
    public void onLoginOver(boolean b) {
        // The last offline call is fetched only after a successful login, one second later. With
        // no observeOn, lastCallAction runs on the delay's computation scheduler. The count reload
        // below runs whether or not login succeeded.
        if (b) {
            offlineLastCall()
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .subscribe(lastCallAction);
        }
        loadReceiverTotalCount();

    }

    @Override
    public void onLogout() {
        // Clearing the flag first means observers stamp the empty count as disabled. It also
        // replaces the cached value, so later subscribers do not get the previous user's count.
        showReceiverCount = false;
        callCoutChangeRelay.accept(new CallCount());
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onTransMsg(FunctionInfo info) {
        // Only online messages with protocol 1005 are handled.
        if (!info.isbOnLine()) {
            return;
        }
        if (info.getProtocol() != 1005) {
            return;
        }

        try {
            // For example, {"event":1,"callId":"abc"} gives a call holding only callId "abc" and
            // enabled true, and any other event value is ignored. A missing or mistyped field
            // throws JSONException, which is printed and dropped.
            JSONObject jsonObject = new JSONObject(info.getContent());
            int event = jsonObject.getInt("event");
            if (event == PROTOCOL_EVENT_FORCE_CALL_RESPONS) {
                final String callId = jsonObject.getString("callId");
                final CallMessageContent callInfo = new CallMessageContent();
                callInfo.setCallId(callId);
                callInfo.setEnabled(true);
                notifyCall(callInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取 被呼记录 对应的 所有被呼人 响应状态
     */
    public Observable<SenderCallListResponse> senderCallAnswerStatusList(String callId) {
        return CallApi.getSenderCalls(callId);
    }

    /**
     * 发送重呼请求
     */
    public Observable<BaseResponse> repeatCall(String msgUuid, boolean shortMsgNotify, boolean isRebompter) {
        return CallApi.repeatCall(msgUuid, shortMsgNotify, isRebompter);
    }

    /**
     * 离线被呼未确认数量
     */
    public Observable<ReceiverNoAnswerCountResponse> receiverNoAnswerTotalNum() {
        return CallApi.getMissedCallCount();
    }

    /**
     * 处理 离线的最后一次被呼
     */
    public Observer<ReceiverLastCallResponse> lastCallAction = new Observer<ReceiverLastCallResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ReceiverLastCallResponse lastCallResponse) {
            // A response without data, or one that IxriLioUtils.toCallInfo turns into null,
            // produces no call.
            if (lastCallResponse.getData() == null) {
                return;
            }
            CallMessageContent callInfo = IxriLioUtils.toCallInfo(lastCallResponse);
            if (callInfo == null)
                return;
            Logger.infoWithTag(TAG, " lastCallAction =" + callInfo.toString());
            notifyCall(callInfo);
        }

        @Override
        public void onError(Throwable e) {
            // Failures are only logged; no retry is made.
            Logger.errorWithThrowable("lastCall Action fail", e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 通知 未读 已读
     */
    public void resetUnReadNum() {
        CallApi.resetCallNotify();
    }

    /**
     * 离线被呼 未确认数量
     */

    public Consumer countAction = new Consumer<ReceiverNoAnswerCountResponse>() {
        @Override
        public void accept(ReceiverNoAnswerCountResponse data) {
            CallCount callCount = new CallCount();
            callCount.setAppId(data.getApp_id());
            callCount.setAppName(data.getApp_name());
            callCount.setTotalCount(data.getCount());
            Logger.errorWithTag(TAG, " countAction=" + callCount.toString()
                    + "  showReceiverCount=" + showReceiverCount);
            callCount.setEnabled(showReceiverCount);
            callCoutChangeRelay.accept(callCount);
        }
    };

    public Consumer<KKMessageHolder> msgAction = new Consumer<KKMessageHolder>() {
        @Override
        public void accept(KKMessageHolder kkMessageHolder) {
            // A mask 1 batch is processed only when its first message isUpdateJson, and then falls
            // through to the mask 0 handling. Other mask values do nothing.
            switch (kkMessageHolder.getMask()) {
                case 1: {
                    if (kkMessageHolder.getMessageList().isEmpty()) {
                        return;
                    }
                    IMMessage message = kkMessageHolder.getMessageList().get(0);
                    if (!message.isUpdateJson()) {
                        return;
                    }
                }
                //继续到 insert_msg 进行处理
                case 0: {
                    if (kkMessageHolder.getMessageList().isEmpty()) {
                        return;
                    }
                    // Only the first message of a batch is examined.
                    IMMessage message = kkMessageHolder.getMessageList().get(0);
                    CallMessageContent callInfo = IxriLioUtils
                            .parseCallMessage(message);
                    // A null parse result ends handling for this batch.
                    if (callInfo == null) {
                        return;
                    }

                    //包含当前用户
                    if (callInfo.containsReceiver(message.getMsg().getSelfUid())) {
                        notifyCall(callInfo);
                    }
                }
                break;
            }

        }

    };

    /**
     * Updates the in-memory flag right away and re-emits the cached count so observers update at
     * once; nothing is emitted before any count has arrived. It then writes "true" or "false"
     * under count_status on the io scheduler, where write failures are printed.
     */
    public void setReceiverCountStatus(boolean isVisible) {
        this.showReceiverCount = isVisible;

        // The relay's own CallCount instance is mutated and accepted again, rather than a copy.
        CallCount callCount = callCoutChangeRelay.getValue();
        if (callCount != null) {
            callCount.setEnabled(showReceiverCount);
            callCoutChangeRelay.accept(callCount);
        }

        try {
            Observable.just(isVisible).observeOn(Schedulers.io())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            KeyValue keyValue = new KeyValue(RECEIVER_COUNT_STATUS_KEY,
                                    String.valueOf(aBoolean));
                            DynamicDatabaseManager
                                    .getInstance().getDaoSession().getKeyValueDao().insertOrReplace(keyValue);
                        }
                    }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
