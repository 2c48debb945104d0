/*
 * Drives one chat screen. It loads, filters and pages messages from the SDK message service, sends
 * messages and local tips after a posting-ban check, and pushes results and notices to the
 * ChatView. The constructor wires a debounced app-info refresh. subscribeChat must run next,
 * because it assigns msgService, which most other methods use, and it registers the
 * incoming-message, sensitive-word, pinned-message and group listeners. Most subscriptions go into
 * one CompositeDisposable or are bound to the view lifecycle, and release stops the chat and
 * disposes the composite. System-notice loads keep request state in ChannelConfig so results from
 * a superseded request are dropped, and reloadSubject ends loads still in flight.
 */
package app.presenter;

import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.contract.ChatView;
import app.common.ObjectUtils;
import app.common.Logger;
import app.cloud.service.CloudService;
import app.dialog2.DialogUtils;
import app.logging2.EmptyObserver;
import app.logging2.PrintErrorConsumer;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.function.json.ChatTyping;
import com.zallavo.sdk.wrapper.function.json.ChatTypingContent;
import com.zallavo.sdk.wrapper.function.json.ChatTypingData;
import com.zallavo.sdk.wrapper.misc.model.KKGroupStickMsgInfo;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.MsgStatusConst.SendScope;
import com.zallavo.sdk.wrapper.msg.MsgUtils;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKMsg;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;
import com.zallavo.sdk.wrapper.msg.model.element.CommonElementParser;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKTextElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.AppConfig;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckResult is suppressed because several subscribe calls here discard their Disposable and are
 * ended only by bindToLifecycle or by the stream completing.
 */
@SuppressLint("CheckResult")
public class ChatPresenter {
    public ChatView view;
    public GroupService groupService;
    public Context         context;
    public CompositeDisposable disposables;

    /**
     * Also added to disposables, so release disposes it together with the rest.
     */
    public Disposable msgSubscription;
    /**
     * Null until subscribeChat assigns it. Sending, loading, drafts, read status and release all
     * dereference it, so subscribeChat must run first.
     */
    public MsgService msgService;
    /**
     * Replaced with a fresh list by each pinned-message handler, so the handler that ran last
     * decides its contents.
     */
    public List<KKStickMsgInfo> stickMsgs;

    public long chatId;
    public EConvType convType;
    /**
     * Starts as an empty config with appId 0 and no AppConfig. setCurrentChannelConfig replaces
     * it, and loadChatMessages writes the request type and status into whichever instance is
     * current.
     */
    public ChannelConfig channelConfig = new ChannelConfig();

    /**
     * Fires on each reload, and every in-flight loadChatMessages stream ends through takeUntil
     * when it does. As a PublishRelay it replays nothing, so a load subscribed after the emission
     * is not cut off.
     */
    public PublishRelay<Boolean> reloadSubject = PublishRelay.create();
    /**
     * Fed by requestAppInfoUpdate and consumed by the debounced subscription built in the
     * constructor.
     */
    public PublishRelay<Long> appInfoSubject = PublishRelay.create();
    /**
     * True while a typing notice is inside its 5-second window; checked and changed under lock.
     */
    public volatile boolean typingSent = false;
    /**
     * Guards the check-and-set of typingSent and its reset by the timer.
     */
    public final Object lock = new Object();

    public ChatPresenter(Context context1, ChatView view, long chatId, EConvType convType) {
        this.context = context1;
        this.view = view;
        this.chatId = chatId;
        this.convType = convType;
        disposables = new CompositeDisposable();
        // 应用信息更新，节流触发
        appInfoSubject.debounce(2, TimeUnit.SECONDS)
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) throws Exception {
                        // Because of the 2-second debounce, only the last uid in a burst is
                        // fetched. For example, uids pushed at 0 s and 1 s lead to a single
                        // update, for the second uid, at about 3 s.
                        KKClient.getService(AppInfoService.class).updateAppInfo(uid).
                                compose(view.bindToLifecycle())
                                .subscribe(new Consumer<KKAppInfo>() {
                                    @Override
                                    public void accept(KKAppInfo kkAppInfo) throws Exception {
                                        if (view != null) {
                                            view.showAppInfo2(kkAppInfo);
                                        }
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Fetched once here. loadGroupInfo and observeGroupChange return early if it is null.
        groupService = KKClient.getService(GroupService.class);
    }

    /**
     * Signals reloadSubject before starting the new load, so older loads stop while the new one,
     * subscribed afterwards, keeps running. It then scrolls down and loads 6 messages with no
     * anchor under the reason autoRefresh, which is handed on to view.showSearchResults.
     */
    public final void reloadMessages() {
        Logger.debugWithTag("ChatPresenter", "reloadMsg");
        this.reloadSubject.accept(true);
        view.scrollToBottom();
        loadMessagesDefault(null, 6, "autoRefresh");
    }

    /**
     * Builds a tips element of kind 4 naming the current user and posts it with
     * SendScope.OnlyLocal. Nothing happens when no self user info is cached or when the
     * conversation is neither single nor group. The call goes through sendMessageChecked with pass
     * true, so during a posting ban the tip is not added and the ban toast shows instead.
     */
    public final void addLocalTips(long chatId, String msg) {
        KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        if (null == selfUserInfo) return;

        KKTipsElement kkTipsElement = MsgUtils.buildTipsElement(4
                ,msg, new TipsUser(selfUserInfo.getFullName(), selfUserInfo.getmUlUid()), null, null);
        //发本地消息
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            IMMessage message = MsgUtils.buildLocalTipsMsg(kkTipsElement, EConvType.ECONV_TYPE_SINGLE, chatId);
            message.setSendType(SendScope.OnlyLocal);
            sendMessageChecked(message, true, "");
        } else if (convType == EConvType.ECONV_TYPE_GROUP) {
            IMMessage message = MsgUtils.buildLocalTipsMsg(kkTipsElement, EConvType.ECONV_TYPE_GROUP, chatId);
            message.setSendType(SendScope.OnlyLocal);
            sendMessageChecked(message, true, "");
        }
    }

    /**
     * Refuses to send while bannedToPostTime is positive and toasts the remaining time instead. A
     * null message passes the ban check and is then ignored.
     */
    public void sendMessage(IMMessage message) {
        long banTime = KKClient.getService(CloudService.class).bannedToPostTime();
        if (banTime > 0) {
            // The ban value is divided by 60 and rounded up before display: 61 gives 2, 120 gives
            // 2 and 1 gives 1. The result is cast to int for the format string.
            banTime = (long) Math.ceil(Long.valueOf(banTime) / 60.0);
            String strBanTime2 = String.format(context.getString(R.string.kk_ban_prompt_message), String.valueOf((int)banTime));
            view.showToast(strBanTime2);
            return;
        }
        if (null != message) {
            msgService.sendMessage(message);
        }
    }

    /**
     * The ban check runs before pass is examined, so a ban toast wins over prompt. With pass
     * false, prompt is toasted and nothing is sent.
     */
    public void sendMessageChecked(IMMessage message, boolean pass, String prompt) {
        long banTime = KKClient.getService(CloudService.class).bannedToPostTime();
        if (banTime > 0) {
            banTime = (long) Math.ceil(Long.valueOf(banTime) / 60.0);
            String strBanTime2 = String.format(context.getString(R.string.kk_ban_prompt_message), String.valueOf((int)banTime));
            view.showToast(strBanTime2);
            return;
        }
        if (!pass) {
            view.showToast(prompt);
            return;
        }
        if (null != message) {
            msgService.sendMessage(message);
            //群聊禁言时提示发送失败
            if (message.getConvType() == EConvType.ECONV_TYPE_GROUP && !view.isMessageListEmpty()) {
                // After a group send, when the list already holds messages, the stored mute flag
                // for the group is read and a failure toast is shown if it is true. The send has
                // already been issued at this point and is not withdrawn.
                KKClient.getService(GroupService.class).queryMuteDisabledFromDB(message.getChatTargetId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    DialogUtils.showStatusToast(context, context.getString(R.string.group_chat_mute_tips_fail_toast), false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Always loads in reverse order; it is the path reloadMessages uses.
     */
    public void loadMessagesDefault(final IMMessage anchorMsg, int count, String reason) {
        loadChatMessages(anchorMsg, count, true, reason);
    }

    /**
     * Without an anchor the request uses srvMsgId -1 and clientOrder 0; with one, both come from
     * the anchor message. System conversations go through loadChatMsgsWithAttr with the app id and
     * filter values, and other types through loadChatMsgs. Results and failures both reach
     * view.showSearchResults with the caller's reason, a failure with a null list.
     */
    public void loadChatMessages(final IMMessage anchorMsg, int count, boolean reverse, final String reason) {
        long srvMsgId = -1;
        int clientOrder = 0;
        if (null != anchorMsg) {
            srvMsgId = anchorMsg.getSrvMsgId();
            clientOrder = anchorMsg.getMsg().getmClientOrder();
        }
        Observable<List<IMMessage>> observable;
        Predicate<List<IMMessage>> filter = null;
        // For system notices, the AppConfig key becomes the type when appId is 0 or less. It
        // becomes the status when appId is positive, unless the config covers all statuses.
        // Example: appId 0 with key 3 gives type 3, status -1; appId 7 with key 3 gives status 3,
        // type -1. With isStatusAll or no config, both stay -1.
        if (convType == EConvType.ECONV_TYPE_SYSTEM && null != channelConfig) {//系统通知
            final long appId = channelConfig.getAppIdValue();
            final  AppConfig config = channelConfig.getConfig();
            int status = -1;
            int type = -1;
            if (null != config) {
                if (appId <= 0) {//旧版本通知
                    type = config.getKey();
                } else {//新版本通知
                    if (!config.isStatusAll()) {
                        status = config.getKey();
                    }
                }
            }
            final int statusValue = status;
            final int typeValue = type;
            // Recording the request on the current ChannelConfig lets the filter below tell
            // whether a later load or config change has superseded this one.
            channelConfig.requestStatus = status;
            channelConfig.requestType = type;

            observable = msgService.loadChatMsgsWithAttr(convType, chatId, appId, srvMsgId, type, status, clientOrder, reverse, false, count);

            Logger.debug("ChatPresenter getMessage with appid:%s status:%s type:%s", appId, statusValue, typeValue);

            // Drops a result once channelConfig has been replaced, or reloaded with a different
            // appId, type or status. A slow response for an earlier channel therefore never
            // overwrites the list for the current one.
            filter = new Predicate<List<IMMessage>>() {
                @Override
                public boolean test(List<IMMessage> list) throws Exception {
                    Logger.debug("ChatPresenter onGetMessage with appid:%s - %s status:%s - %s type:%s - %s", ChannelConfig.getAppId(channelConfig), appId, channelConfig.requestStatus, statusValue, channelConfig.requestType, typeValue);
                    return null != channelConfig && channelConfig.requestStatus == statusValue && channelConfig.requestType == typeValue
                            && ChannelConfig.getAppId(channelConfig) == appId;
                }
            };
        } else {
            observable = msgService.loadChatMsgs(convType, chatId, srvMsgId, clientOrder, reverse, false, count);
        }

        if (null != filter) {
            // The filter reads channelConfig, which is changed on the main thread, so it runs
            // after switching to that thread.
            observable = observable.observeOn(AndroidSchedulers.mainThread()).filter(filter);
        }

        // takeUntil ends this load when reloadMessages fires, and bindToLifecycle ends it with the
        // view. The Disposable is also kept for release.
        Disposable subscribe = observable.observeOn(AndroidSchedulers.mainThread())
                .takeUntil(reloadSubject)
                .compose(view.bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // The view receives 1 when the load subscribes and 0 when a list arrives.
                        view.showUnreadCount(1);
                    }
                })
                .doOnNext(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> list) {
                        view.showUnreadCount(0);
                    }
                })
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> list) {
                        Logger.errorWithTag("ChatPresenter", "loadChatMsgs getMessage msg count=" + list.size());
                        view.showSearchResults(list,reason);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showSearchResults(null, reason);
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Call once before the other message operations. It assigns msgService and attaches the
     * incoming-message listener, then calls startChat for this conversation and registers the
     * remaining listeners.
     */
    public void subscribeChat() {
        msgService = KKClient.getService(MsgService.class);
        msgSubscription = msgService.msgCome()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<KKMessageHolder>() {
            @Override
            public void accept(KKMessageHolder kkMessageHolder) {
                if(view == null) return;
                // A holder passes when it flags a multi-message change, whatever its target, or
                // when both its conversation type and its target id match this chat.
                if (kkMessageHolder.isMultiMsgChange()
                        || (kkMessageHolder.getConvType() == convType
                        && chatId == kkMessageHolder.getTargetId())) {
                    // Mask 1 appends messages, 0 replaces the pinned list and 3 scrolls to the
                    // bottom. Any other mask does nothing here, though the -21 check below still
                    // runs for every passing holder.
                    switch (kkMessageHolder.getMask()) {
                        case 1:
                            view.appendMessages(kkMessageHolder.getMessageList(), kkMessageHolder.isbOnline());
                            //跨云文件异常
                            if (kkMessageHolder.getErrCode() == 10021004) {
                                // After an append, specific error codes add a local tip whose text
                                // is the given key string. Codes 10021003 and 10021002 also put
                                // the view into muted state.
                                addLocalTips(chatId, "crossCloudFileNoPermission");
                            } else if (kkMessageHolder.getErrCode() == 10021005) {
                                addLocalTips(chatId, "crossCloudNotSendChatHistory");
                            } else if (kkMessageHolder.getErrCode() == 10021003 || kkMessageHolder.getErrCode() == 10021002) {
                                addLocalTips(chatId, "crossCloudConversationInFrozen");
                                view.setMuted(true);
                            }
                            break;
                        case 0:
                            view.showPinnedMessages(kkMessageHolder.getMessageList());
                            break;
                        case 3:
                            view.scrollToBottom();
                            break;
                    }
                    if (kkMessageHolder.getErrCode() == -21) {// 网盘限制
                        showDiskLimitTip(kkMessageHolder);
                    }
                }
            }
        });
        disposables.add(msgSubscription);

        // The stored conversation's draft and unread count go to the view before startChat. With
        // no stored conversation, neither is shown.
        KKConversation conversation = msgService.getConversation(convType, chatId);
        if (null != conversation) {
            view.showTitle2(conversation.getmDraft());
            view.showMemberCount(conversation.getUnReadCount());
        }
        msgService.startChat(convType, chatId);
        //设置应用消息更新
        if (convType == EConvType.ECONV_TYPE_SYSTEM) {
            // System conversations also listen for app-info updates and request one for chatId.
            // The request's own result is discarded with EmptyObserver.
            Disposable appSubscribe = KKClient.getService(AppInfoService.class).onGetAppInfo().subscribe(new Consumer<KKAppInfo>() {
                @Override
                public void accept(KKAppInfo kkAppInfo) {
                    view.showAppInfo2(kkAppInfo);
                }
            }, new PrintErrorConsumer(""));
            disposables.add(appSubscribe);
            KKClient.getService(AppInfoService.class).updateAppInfo(chatId).subscribe(new EmptyObserver());
        }
        //敏感词提示
        KKClient.getService(CloudService.class).reportSensitiveObservable()
                .compose(view.bindToLifecycle())
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKReportInfo>() {
                    @Override
                    public void accept(KKReportInfo kkReportInfo) throws Exception {
                        // Reports are debounced by one second. A toast appears only when the
                        // report concerns chat and carries extra info.
                        if (!kkReportInfo.isChat())
                            return;
                        if (kkReportInfo.getExtra_info() == null)
                            return;
                        view.showToast(context.getString(R.string.kk_sensitive_prompt_message));
                    }
                }, new PrintErrorConsumer(""));

        //添加本地置顶信息
        MPBus.get().toObservable("stick_msg_notice", KKResult.class).compose(view.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (Consumer<KKResult>) o -> {
                    // The local and network pin handlers rebuild stickMsgs from the reported list,
                    // re-parsing each pinned message's JSON into a KKMsg to get its summary and
                    // bizType. On failure, error 13005001 and the codes that mute the view have
                    // their own toasts; only this local handler also shows a connection-failure
                    // toast for any other code.
                    if (o.isbSuccess()) {
                        // stickMsgs is replaced even when the data is not a KKGroupStickMsgInfo or
                        // holds no list. In that case it stays empty and the view is not updated.
                        stickMsgs = new ArrayList<>();
                        if (o.getData() instanceof KKGroupStickMsgInfo) {
                            KKGroupStickMsgInfo sbs = (KKGroupStickMsgInfo) o.getData();
                            if (sbs != null) {
                                List<KKStickMsgInfo> tempSticks = sbs.getStickMsgs();
                                if (tempSticks != null) {
                                    for (KKStickMsgInfo info : tempSticks) {
                                        KKStickMsgInfo it = new KKStickMsgInfo();
                                        KKMsg kkMsg = new KKMsg();
                                        kkMsg.fromJson(info.getmMsgJson());
                                        it.setmMsgId(info.getmMsgId());
                                        it.setmOperatorId(info.getmOperatorId());
                                        it.setFrom(info.getFrom());
                                        it.setConversationId(info.getConversationId());
                                        it.setContent(buildMsgSummary(kkMsg));
                                        it.setBizType(getBizType(kkMsg));
                                        stickMsgs.add(it);
                                    }
                                    view.showStickMessages(stickMsgs, sbs.isHasStickMsg());
                                }
                            }
                        }
                    }else {
                        if (o.getErrCode() == 13005001){
                            DialogUtils.showStatusToast(context, context.getString(R.string.chat_msg_stick_top_forbidden), false);
                        } else if (o.getErrCode() == 10021003 || o.getErrCode() == 10021011){
                            view.setMuted(true);
                            DialogUtils.showStatusToast(context, context.getString(R.string.chat_tips_crosscloud_conversation_in_frozen), false);
                        } else{
                            DialogUtils.showStatusToast(context, context.getString(R.string.kk_create_conference_connection_failed_text), false);
                        }

                    }
                }, new PrintErrorConsumer("ChatPresenter")

        );

        //添加网络置顶信息
        MPBus.get().toObservable("net_stick_msg_notice", KKResult.class).compose(view.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (Consumer<KKResult>) o -> {
                    // Same rebuild as the local handler, but other failure codes produce no toast.
                    if (o.isbSuccess()) {
                        stickMsgs = new ArrayList<>();
                        if (o.getData() instanceof KKGroupStickMsgInfo) {
                            KKGroupStickMsgInfo sbs = (KKGroupStickMsgInfo) o.getData();
                            if (sbs != null) {
                                List<KKStickMsgInfo> tempSticks = sbs.getStickMsgs();
                                if (tempSticks != null) {
                                    for (KKStickMsgInfo info : tempSticks) {
                                        KKStickMsgInfo it = new KKStickMsgInfo();
                                        KKMsg kkMsg = new KKMsg();
                                        kkMsg.fromJson(info.getmMsgJson());
                                        it.setmMsgId(info.getmMsgId());
                                        it.setmOperatorId(info.getmOperatorId());
                                        it.setFrom(info.getFrom());
                                        it.setConversationId(info.getConversationId());
                                        it.setContent(buildMsgSummary(kkMsg));
                                        it.setBizType(getBizType(kkMsg));
                                        stickMsgs.add(it);
                                    }
                                    view.showStickMessages(stickMsgs, sbs.isHasStickMsg());
                                }
                            }
                        }
                    }else {
                        if (o.getErrCode() == 13005001){
                            DialogUtils.showStatusToast(context, context.getString(R.string.chat_msg_stick_top_forbidden), false);
                        } else if (o.getErrCode() == 10021003 || o.getErrCode() == 10021011){
                            view.setMuted(true);
                            DialogUtils.showStatusToast(context, context.getString(R.string.chat_tips_crosscloud_conversation_in_frozen), false);
                        }
                    }
                }, new PrintErrorConsumer("ChatPresenter")

        );
        //删除置顶
        MPBus.get().toObservable("cancle_stick_msg_notice", KKListResult.class).compose(view.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (Consumer<KKListResult>) o -> {
                    // A successful removal passes the whole result to the view. Failures mute the
                    // view for codes 10021003 and 10021011 and show a connection-failure toast for
                    // any other code.
                    if(o.isbSuccess()){
                        view.showListResult(o);
                    } else {
                        if (o.getErrCode() == 10021003 || o.getErrCode() == 10021011) {
                            view.setMuted(true);
                            DialogUtils.showStatusToast(context, context.getString(R.string.chat_tips_crosscloud_conversation_in_frozen), false);
                        } else {
                            DialogUtils.showStatusToast(context, context.getString(R.string.kk_create_conference_connection_failed_text), false);
                        }
                    }
                }, new PrintErrorConsumer("ChatPresenter")
        );
        //显示本地置顶信息
        Observable<Boolean> hasStick = KKClient.getService(CloudService.class).HasStickMsg(convType, chatId);

        Observable<List<KKStickMsgInfo>> sticks = KKClient.getService(CloudService.class).GetLocalStickMsg(convType, chatId);
        // zip pairs the local pinned list with the has-pin flag, so the view is updated once per
        // pair. A source that emits more often than the other waits for its partner.
        Observable.zip(sticks,
                hasStick,
                new BiFunction<List<KKStickMsgInfo>, Boolean, KKGroupStickMsgInfo>() {
                    @NotNull
                    @Override
                    public KKGroupStickMsgInfo apply(@NotNull List<KKStickMsgInfo> kkGroupStickMsgInfos, @NotNull Boolean aBoolean) throws Exception {
                        // Entries built here get content but no bizType, unlike those from the bus
                        // handlers. The flag passes through unchanged.
                        stickMsgs = new ArrayList<>();
                        for (KKStickMsgInfo info : kkGroupStickMsgInfos) {
                            KKStickMsgInfo it = new KKStickMsgInfo();
                            KKMsg kkMsg = new KKMsg();
                            kkMsg.fromJson(info.getmMsgJson());
                            it.setmMsgId(info.getmMsgId());
                            it.setmOperatorId(info.getmOperatorId());
                            it.setFrom(info.getFrom());
                            it.setConversationId(info.getConversationId());
                            it.setContent(buildMsgSummary(kkMsg));
                            stickMsgs.add(it);
                        }
                        return new KKGroupStickMsgInfo(stickMsgs, aBoolean);
                    }
                }
        ).compose(view.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<KKGroupStickMsgInfo>() {
                    @Override
                    public void accept(KKGroupStickMsgInfo kkGroupStickMsgInfo) throws Exception {
                        view.showStickMessages(kkGroupStickMsgInfo.getStickMsgs(), kkGroupStickMsgInfo.isHasStickMsg());
                    }
                }, new PrintErrorConsumer("ChatPresenter")
        );
        // Group chats also refresh pins from the server, follow group changes, load group info,
        // and listen for mute notifications filtered by group id against chatId.
        if (convType == EConvType.ECONV_TYPE_GROUP) {
            //刷新置顶消息数据
            KKClient.getService(CloudService.class).GetStickMsg(convType, chatId)
                    .subscribe();
            //订阅群改变
            observeGroupChange(chatId);
            //获取群信息
            loadGroupInfo(chatId);
            //全员禁言通知
            MPBus.get().toObservable("group_all_mute_notify", KKResult.class).compose(view.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKResult>() {
                @Override
                public void accept(KKResult result) throws Exception {
                    // The notification data is cast to KKGroupInfo without a type check, and its
                    // mute-all flag goes to setLoadingState.
                    KKGroupInfo data = (KKGroupInfo) result.getData();
                    if (data.getmGroupId() == chatId) {
                        view.setLoadingState(data.getmMuteAll(), false);
                    }
                }
            }, new PrintErrorConsumer("ChatPresenter"));
            //个别禁言通知
            MPBus.get().toObservable("group_persion_mute_notify", KKResult.class).compose(view.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKResult>() {
                @Override
                public void accept(KKResult result) throws Exception {
                    // Same as the mute-all handler, but the per-member mute flag is passed
                    // instead.
                    KKGroupInfo data = (KKGroupInfo) result.getData();
                    if (data.getmGroupId() == chatId) {
                        view.setLoadingState(data.getmMuteSpecial(), false);
                    }
                }
            }, new PrintErrorConsumer("ChatPresenter"));
        }
    }

    /**
     * Each call builds its own one-item stream, so the debounce never merges tips from separate
     * calls. The notice text is fixed, and the holder's content is not used.
     */
    public final void showDiskLimitTip(KKMessageHolder kkMessageHolder) {
        Observable.just(kkMessageHolder)
                .debounce(1, TimeUnit.SECONDS)
                .compose(view.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKMessageHolder>() {
                    @Override
                    public void accept(KKMessageHolder kkMessageHolder) throws Exception {
                        view.showNotice(context.getString(R.string.kk_upload_file_disk_usage_limit), false);
                    }
                }, new PrintErrorConsumer("ChatPresenter"));
    }

    /**
     * Stops the chat, then disposes the composite. Once disposed, CompositeDisposable disposes
     * anything added later as soon as it is added, so loads started afterwards end at once.
     * msgService is dereferenced first, so subscribeChat must already have run.
     */
    public void release() {
        msgService.stopChat();
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Feeds the debounced stream set up in the constructor rather than fetching directly.
     */
    public void requestAppInfoUpdate(long chatId) {
        appInfoSubject.accept(chatId);
    }

    /**
     * Sends at most one typing notice per 5-second window, and only in single chats. The lock
     * makes the check and set of typingSent atomic across threads, and the timer clears the flag
     * under the same lock.
     */
    public void updateTypingStatus() {
        synchronized (lock) {
            if (convType != EConvType.ECONV_TYPE_SINGLE || typingSent) {
                return;
            }
            typingSent = true;
            KKUserInfo cachedUserInfo = KKClient.getService(UserService.class).getCachedUserInfo(chatId);
            if (null != cachedUserInfo) {
                long uid = KKClient.getService(AuthService.class).getUid();
                Logger.debugWithTag("ChatPresenter", "-->>updateTypingStatus");
                // The payload carries this user's uid and the current time in whole seconds:
                // 12345678 ms gives 12345.
                ChatTypingContent chatTypingContent = new ChatTypingContent("1", new ChatTypingData(String.valueOf(uid), String.valueOf(System.currentTimeMillis()/1000)));
                ChatTyping chatTyping = new ChatTyping(1, 14001, chatTypingContent, cachedUserInfo.getmUlUid());
                msgService.sendTypingStatus(chatTyping);
                Observable.timer(5, TimeUnit.SECONDS)
                        .compose(view.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                synchronized (lock) {
                                    typingSent = false;
                                    Logger.debugWithTag("ChatPresenter", "-->>updateTypingStatus change to false");
                                }
                            }
                        }, new PrintErrorConsumer("ChatPresenter"));
            }
        }
    }

    /**
     * The copy carries only requestStatus and requestType; its appId is 0 and its config is null.
     */
    public ChannelConfig copyChannelConfig(){
        ChannelConfig copy = new ChannelConfig();
        copy.requestStatus = channelConfig.requestStatus;
        copy.requestType = channelConfig.requestType;

        return copy;
    }

    /**
     * Returns -1 only when channelConfig is null; a fresh default config yields 0.
     */
    public long getChannelAppId() {
        return null != channelConfig ? channelConfig.getAppIdValue() : -1;
    }

    @Nullable
    public AppConfig getAppConfig() {
        return null != channelConfig ? channelConfig.getConfig() : null;
    }

    /**
     * A reload is triggered only when a config already exists and the new one differs in appId, or
     * in AppConfig by ObjectUtils.equals. The field is replaced before reloadMessages so the new
     * load reads the new config. The view is told about the config even when nothing changed.
     */
    public void setCurrentChannelConfig(@NonNull ChannelConfig channelConfig1) {
        boolean notifyReload = false;
        if (null != channelConfig && (channelConfig1.getAppIdValue() != ChannelConfig.getAppId(channelConfig) || !ObjectUtils.equals(channelConfig.getConfig(), channelConfig1.getConfig()))) {
            notifyReload = true;
        }
        Logger.debug("setCurrentChannelConfig, new:%s, isChange:%s", channelConfig1, notifyReload);
        channelConfig = channelConfig1;
        if (notifyReload) {
            reloadMessages();
        }

        view.showAppConfig(channelConfig1.getAppIdValue(), channelConfig1.getConfig());
    }

    /**
     * Null is treated as empty. A stored conversation is updated whenever its draft differs,
     * including being cleared to empty; with no conversation, only non-empty text is saved.
     * Example: no conversation and "" saves nothing, while a stored draft "hi" changed to "" saves
     * "".
     */
    public void saveDraft(String newDraft) {
        newDraft = (newDraft == null ? "" : newDraft);
        KKConversation conversation = msgService.getConversation(convType, chatId);
        if ((conversation != null && !newDraft.equals(conversation.getmDraft()))
                || (!TextUtils.isEmpty(newDraft) && conversation == null)) {
            msgService.addDraft(convType, chatId, newDraft);
        }
    }

    /**
     * srvMsgId and clientOrder are passed back to the view with the list. An error passes null for
     * the list with the same two values.
     */
    public void loadHistoryMessages(long srvMsgId, int clientOrder, int offset, int loadCount) {
        Disposable subscribe = msgService.loadMsgLocation(convType, chatId, srvMsgId, clientOrder, offset, loadCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> list) {
                        view.showHistoryMessages(list, srvMsgId, clientOrder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showHistoryMessages(null, srvMsgId, clientOrder);
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Asynchronous request; no status is returned to this method.
     */
    public void requestReadStatus(List<Long> msgIds) {
        msgService.asyGetMsgReadStatus(convType, chatId, msgIds);
    }

    public void updateReadStatus(List<KKMsgReadInfo> msgReadInfoList) {
        msgService.asySetMsgReadStatus(convType, chatId, msgReadInfoList);
    }

    /**
     * Fire-and-forget call whose result is discarded with EmptyObserver.
     */
    public void markNoticeRead(long msgId, String strFromCloud) {
        KKClient.getService(CloudService.class)
                .setNoticeReaded(chatId, msgId, strFromCloud)
                .subscribe(new EmptyObserver());
    }

    /**
     * Shows group info only when the result's errCode is 0; other codes are ignored.
     */
    public void loadGroupInfo(long chatId) {
        if (groupService == null) {
            return;
        }
        Disposable subscribe = groupService.getGroupInfo(chatId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult result) throws Exception {
                        if (result.getErrCode() == 0) {
                            KKGroupInfo kkGroupInfo = (KKGroupInfo) result.getData();
                            view.showGroupInfo(kkGroupInfo);
                        }
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Does nothing without a stored conversation. Otherwise it clears the unread count and calls
     * updateConvRemindType with 0 for each of the at-me, follow, keyword and notice flags that is
     * set, so the same call can run up to four times.
     */
    public void clearUnreadAndRemind() {
        KKConversation conversation = msgService.getConversation(convType, chatId);
        if (conversation != null) {
            msgService.clearUnReadCount(convType, chatId);
            Logger.data("follow chatType, chatId = " + convType + ", " + chatId);
            if (conversation.hasRemindAtMe()) {
                msgService.updateConvRemindType(convType, chatId, 0);
            }
            if (conversation.hasFollow()) {
                msgService.updateConvRemindType(convType, chatId, 0);
            }
            if (conversation.hasGroupKeyword()) {
                msgService.updateConvRemindType(convType, chatId, 0);
            }
            if (conversation.hasGroupNotice()) {
                msgService.updateConvRemindType(convType, chatId, 0);
            }
        }
    }

    /**
     * Returns the first element's bizType when that element is a KKActionAttachmentElement,
     * otherwise 0.
     */
    public final int getBizType(KKMsg kkMsg) {
        int bizType = 0;
        if (kkMsg.getFirstKKElement() instanceof KKActionAttachmentElement) {
            KKActionAttachmentElement firstKKElement = (KKActionAttachmentElement) kkMsg.getFirstKKElement();
            bizType = firstKKElement.getBiztype();
        }
        return bizType;
    }

    /**
     * Builds a one-line summary of a pinned message from its type. Every type except 8 gets the
     * sender name and ": " as a prefix, followed by a localized label, the content text, or both.
     * Types not listed use the content text as is.
     */
    public final String buildMsgSummary(KKMsg kkMsg) {
        short msgType = kkMsg.getmMsgType();

        StringBuffer msgBox = new StringBuffer();
        String content = kkMsg.getContentText();
        //置顶链接消息以外，显示发送者
        if (msgType != 8)
            msgBox.append(kkMsg.getSender_name()).append(": ");

        switch (msgType) {
            case 4://single image
                msgBox.append(context.getString(R.string.chat_ids_pic_image));
                break;
            case 5:
                msgBox.append(context.getString(R.string.chat_ids_audio));
                break;
            case 6:
                msgBox.append(context.getString(R.string.video_msg_summary));
                break;
            case 7:
                msgBox.append(context.getString(R.string.location_prefix)).append(content);
                break;
            case 8://stick msg
                msgBox.append(context.getString(R.string.stick_msg_link)).append(content);
                break;
            case 10:
                String result;
                // Type 10 picks one of two wordings, depending on whether the sender uid equals
                // the current user's uid.
                if (kkMsg.getmFromUid() == KKClient.getService(UserService.class).getSelfUserInfo().getmUlUid()) {
                    result = String.format(context.getString(R.string.stick_msg_namecard_you_recommend_for), kkMsg.getContentText());
                } else {
                    result = String.format(context.getString(R.string.stick_msg_namecard_recommend_to_you), kkMsg.getContentText());
                }
                msgBox.append(result);
                break;
            case 12:
                msgBox.append(context.getString(R.string.stick_msg_group_notice));
                // Type 12 appends the body content, or the flattened mix text with newlines
                // removed when a mix string is present. Without a body or content, only the label
                // is shown.
                if (kkMsg.getFirstKKElement() instanceof KKActionAttachmentElement) {
                    KKActionAttachmentElement firstKKElement = (KKActionAttachmentElement) kkMsg.getFirstKKElement();
                    if (null != firstKKElement.getBody() && null != firstKKElement.getBody().getContent()) {
                        String mix = firstKKElement.getBody().getMix();
                        if (TextUtils.isEmpty(mix)) {
                            msgBox.append(firstKKElement.getBody().getContent());
                        } else {
                            StringBuffer mixBuffer = buildMixText(context, mix);
                            msgBox.append(mixBuffer.toString().replaceAll("\n", ""));
                        }
                    }
                }
                break;
            case 19:
            case 20:
                String imageText = context.getString(R.string.chat_ids_pic_image);
                // Types 19 and 20 replace the literal image placeholder with the localized image
                // label and drop newlines.
                msgBox.append(content.replace("[图片]", imageText).replace("\n", ""));
                break;
            case 13:
                msgBox.append(context.getString(R.string.chat_ids_file)).append(content);
                break;
            case 15://force stick msg
                msgBox.append(context.getString(R.string.stick_msg_force)).append(content);
                break;
            default:
                msgBox.append(content);
        }

        return msgBox.toString();
    }

    /**
     * Wraps mixStr in an object under the key mix so a JSON array text can be read with
     * JSONObject. Each array item is parsed into an element: text and reference elements append
     * their content, images append the image label, and other types append nothing. Invalid JSON
     * prints the stack trace and returns whatever was built so far. A missing or empty array gives
     * an empty result.
     */
    public StringBuffer buildMixText(Context context, String mixStr) {
        StringBuffer result = new StringBuffer();
        String imageText = context.getString(R.string.chat_ids_pic_image);
        JSONObject mixJson = null;
        String s = "{\"mix\":" + mixStr + "}";
        try {
            mixJson = new JSONObject(s);
            JSONArray mix = mixJson.optJSONArray("mix");
            if (null != mix && mix.length() > 0) {
                KKElement kkElement;
                for (int i = 0; i < mix.length(); i++) {
                    kkElement = CommonElementParser.parser(mix.getString(i));
                    if (kkElement.getType() == KKElemType.txt) {
                        result.append(((KKTextElement) kkElement).getContent());
                    } else if (kkElement.getType() == KKElemType.img) {
                        result.append(imageText);
                    } else if (kkElement.getType() == KKElemType.reference) {
                        result.append(((KKReferenceElement) kkElement).getContent());
                    } else {
                        result.append("");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /*************************************群改变********************************************/
    public void observeGroupChange(final long groupId) {
        // Passes on only non-null changes for groupId, so updates for other groups never reach the
        // view. Errors are logged.
        if (groupService == null) {
            return;
        }
        Disposable subscribe = groupService                .getGroupChangeObservable()
                .filter(new Predicate<KKGroupInfo>() {
                    @Override
                    public boolean test(KKGroupInfo kkGroupInfo) throws Exception {
                        return kkGroupInfo != null && kkGroupInfo.getmGroupId() == groupId;
                    }
                })
                .subscribe(new Consumer<KKGroupInfo>() {
                    @Override
                    public void accept(KKGroupInfo kkGroupInfo) {
                        view.showGroupInfo(kkGroupInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable("getGroupChangeObservable: ", throwable);
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Holds the app id and AppConfig that select which system-notice channel is shown. It also
     * holds the type and status of the latest request, which loadChatMessages uses to discard
     * stale results.
     */
    public static class ChannelConfig {
        public long appId;
        public AppConfig config;
        /**
         * Both start at -2, which differs from the -1 a load writes when no filter applies.
         */
        public int requestType = -2;
        public int requestStatus = -2;

        public AppConfig getConfig() {
            return config;
        }

        public long getAppIdValue() {
            return appId;
        }

        public void setConfig(AppConfig config) {
            this.config = config;
        }

        public void setAppId(long appId) {
            this.appId = appId;
        }

        @Override
        public String toString() {
            return "ChannelConfig{" +
                    "appid=" + appId +
                    ", appConfig=" + config +
                    ", requestType=" + requestType +
                    ", requestStatus=" + requestStatus +
                    '}';
        }

        /**
         * Reads appId directly, giving the same value as getAppIdValue on the same instance.
         */
        public static long getAppId(ChannelConfig channelConfig){
            return channelConfig.appId;
        }
    }
}
