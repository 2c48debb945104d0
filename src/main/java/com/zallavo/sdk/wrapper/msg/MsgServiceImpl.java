/*
 * Wraps a binder-backed message service for the client side, covering conversations, message
 * loading, sending, deleting, recall and read status. Each operation first subscribes to
 * service(), which turns the binder into a MsgAidl proxy, and then calls it. Replies come back on
 * MPBus topics. bindMPEvent routes them into the relays and the EventHub, so it must be active
 * before any request that waits for a reply. Requests and replies are matched by a transaction id,
 * either through combineLatest on a filtered relay or through an EventChannel poll. The
 * conversation cache is filled and changed only through ConversationHolderConsumer, which runs on
 * the main thread.
 */
package com.zallavo.sdk.wrapper.msg;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgContentType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.function.json.ChatTyping;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.model.ForwardInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgCheck;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.ring.RingService;
import com.zallavo.sdk.wrapper.ring.model.RingInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import com.jakewharton.rxrelay2.PublishRelay;
import app.recall.TimeUtils;
import app.common.JsonHelper;
import app.common.Logger;
import app.hash.TransIdGenerator;
import app.core2.EventChannel;
import app.core2.Event2;
import app.core2.EventHub;
import app.core2.KKGlobal;
import app.core2.NameMatcher;
import app.logger.FlagHolder;
import app.event.conv.SrvMsgEvent;
import app.cloud.service.CloudService;
import app.chat.session.ChatPreferences;
import app.chat.session.ConversationCache;
import app.chat.session.MsgAidl;
import app.chat.session.TransMsgManager;
import app.logging2.AlertManager;
import app.logging2.CollectionUtils;
import app.logging2.EmptyObserver;
import app.logging2.PrintErrorConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

@SuppressLint("CheckResult")
public class MsgServiceImpl extends BaseService implements MsgService {
    /**
     * Caps the automatic re-sync attempts made by ConversationHolderConsumer after a failed
     * conversation sync result.
     */
    public static final int MAX_UPDATE_COUNT = 3;
    /**
     * Passed to every EventChannel.poll call in the message-loading methods, so each wait for a
     * local or remote batch gives up after this value.
     */
    public static final int MSG_LOAD_TIME_OUT = 10000;
    public static final String TAG = "MsgServiceImpl";
    /**
     * Static, so every instance shares one count. It is raised on each sync result and reset to
     * zero on a successful sync.
     */
    public static int conv_update_count;

    /**
     * Hot relays fed from MPBus topics in bindMPEvent, or by the holder consumers. Request methods
     * filter these relays by transaction id, so a reply only reaches the caller that issued it.
     * msgCome carries every non-load message holder, including the replies to recallMsg.
     */
    public PublishRelay<KKMessageHolder> msgCome = PublishRelay.create();
    public PublishRelay<KKMessageHolder> newMsgComeReply = PublishRelay.create();
    public PublishRelay<KKMessageHolder> msgStatusChangeReply = PublishRelay.create();
    public PublishRelay<KKMessageHolder> msgLoadCallBackRelay = PublishRelay.create();
    public PublishRelay<KKMessageHolder> getMsgCallbackRelay = PublishRelay.create();
    public PublishRelay<KKMessageHolder> recallMsgRelay = PublishRelay.create();
    public PublishRelay<KKConversationHolder> conversationCome = PublishRelay.create();
    public PublishRelay<KKMsgReadHolder> msgReadStatuRelay = PublishRelay.create();
    public PublishRelay<KKChatInfoHolder> chatInfoRelay = PublishRelay.create();
    /**
     * Receives the "chat_msg" holders whose mask is 2. loadChatMsgsWithAttr and loadMsgLocation
     * open channels on it, keyed by transaction id, and poll them for their batches.
     */
    public EventHub resultConnection = new EventHub();
    /**
     * Shared consumers, so that every message or conversation holder, whether it comes from the
     * bus or from a local notify, reaches msgCome, conversationCome and the cache through the same
     * path.
     */
    public MessageHolderConsumer kkMessageHolderActionCall = new MessageHolderConsumer();
    public ConversationHolderConsumer kkConversationHolderActionCall = new ConversationHolderConsumer();
    /**
     * In-memory conversation store. The getters read it synchronously, and it is written only
     * through ConversationHolderConsumer.
     */
    public ConversationCache cacheMgr = new ConversationCache();

    /**
     * Clears the cache before fetching, so the following mask-0 holder fully repopulates it
     * through ConversationHolderConsumer. Called on every onLoadData, and on login only when the
     * cache is empty.
     */
    private void initLoadAllConversation() {
        cacheMgr.clear();
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    List<KKConversation> convs = msgAidl.getAllConversation();
                    if (convs != null) {
                        Logger.errorWithTag(TAG, "onLoadData getAllConversation size =" + convs.size());
                        //获取用户信息
                        List<Long> unLoadUserList = new ArrayList<>();
                        // Collects target uids of single chats only. Group conversations are not
                        // pre-fetched here. The user-info request is fire-and-forget:
                        // EmptyObserver discards its result, and the request only primes the user
                        // service.
                        for (KKConversation info : convs) {
                            if (info.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                                unLoadUserList.add(info.getmTargetUid());
                            }
                        }
                        if (!unLoadUserList.isEmpty()) {
                            BaseService.getService(UserService.class)
                                    .getUserInfoList(UUID.randomUUID().toString(), unLoadUserList)
                                    .subscribe(new EmptyObserver());
                        }
                        // Mask 0 makes ConversationHolderConsumer call cacheMgr.addAll with the
                        // whole list. observeOn moves that cache write from the binder callback
                        // thread to the main thread.
                        KKConversationHolder conversationHolder = KKConversationHolder.obtain();
                        conversationHolder.addConversations(convs);
                        conversationHolder.setMask(0);
                        Observable.just(conversationHolder).observeOn(AndroidSchedulers.mainThread()).subscribe(kkConversationHolderActionCall);
                    } else {
                        Logger.errorWithTag(TAG, "getAllConversation is null");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Mask 1 makes ConversationHolderConsumer merge the single conversation with updateAll(list,
     * false) and then forward it to conversationCome.
     */
    private void notifyUpdateConv(KKConversation conversation) {
        KKConversationHolder conversationHolder = KKConversationHolder.obtain();
        conversationHolder.addConversation(conversation);
        conversationHolder.setMask(1);
        Observable.just(conversationHolder).observeOn(AndroidSchedulers.mainThread()).subscribe(kkConversationHolderActionCall);
    }

    /**
     * Wraps one message in a mask-1 holder with its target and conversation type. After msgCome
     * has delivered it, MessageHolderConsumer calls recycleMessages on it.
     */
    private void notifyUpdateMessage(IMMessage message) {
        KKMessageHolder holder = KKMessageHolder.obtain();
        holder.addMessage(message);
        holder.setMask(1);
        holder.setTargetId(message.getChatTargetId());
        holder.setConvType(message.getConvType());
        notifyUpdateMessage(holder);
    }

    /**
     * Delivers on the main thread, so msgCome subscribers always run there for locally raised
     * updates.
     */
    private void notifyUpdateMessage(KKMessageHolder holder) {
        Observable.just(holder).observeOn(AndroidSchedulers.mainThread()).subscribe(kkMessageHolderActionCall);
    }


    /**
     * Fills in the chat type on the result, since only the target id is sent across the binder. On
     * RemoteException the mapper returns null.
     */
    private Observable<KKChatInfo> queryChatInfoFromDb(EConvType convType, long targetId) {
        return service().map(new Function<MsgAidl, KKChatInfo>() {
            @Override
            public KKChatInfo apply(MsgAidl msgAidl) throws Exception {
                try {
                    KKChatInfo chatInfo = msgAidl.queryChatInfoFromDB(targetId);
                    chatInfo.setChatType(convType);
                    return chatInfo;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * The message is checked synchronously and cloned when the Observable is built, before the
     * binder is reached. Check failures are therefore thrown to the caller, not to the subscriber.
     * The FlagHolder reports true only if the remote updateMessage call returned without
     * RemoteException.
     */
    private Observable<FlagHolder> rxUpdateMessage(String transId, IMMessage message) {
        KKMsgCheck.checkMsg(message);
        IMMessage exportMessage = message.clone();
        return service().map(new Function<MsgAidl, FlagHolder>() {
            @Override
            public FlagHolder apply(MsgAidl msgAidl) throws Exception {
                try {
                    msgAidl.updateMessage(transId, exportMessage);
                    return new FlagHolder(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage ");
                }
                return new FlagHolder(false);
            }
        });
    }

    /**
     * Only messages whose type is 5 are accepted. Any other type throws IllegalArgumentException
     * synchronously, before an Observable exists.
     */
    @Override
    public Observable<Boolean> addAudioRemark(IMMessage msg, String remark) {
        if (msg.getMsg().getmMsgType() != 5) {
            throw new IllegalArgumentException(" must audio msg");
        }
        IMMessage exportMsg = msg.clone();
        SrvMsgEvent srvMsgEvent = new SrvMsgEvent();
        srvMsgEvent.setRemark(remark);
        srvMsgEvent.setSrvMsgId(exportMsg.getSrvMsgId());
        srvMsgEvent.setConvId(exportMsg.getChatTargetId());
        srvMsgEvent.setConvType(exportMsg.getConvType());
        srvMsgEvent.setEditUid(exportMsg.getMsg().getSelfUid());
        srvMsgEvent.setCurrentUid(exportMsg.getMsg().getSelfUid());
        // The edit is sent as a function transfer message with id 1004, carrying the SrvMsgEvent's
        // toString output. The only receiver is the message's own self uid.
        FunctionInfo functionInfo = new FunctionInfo(1004, srvMsgEvent.toString());
        functionInfo.addReceiver(exportMsg.getMsg().getSelfUid());
        // The filter removes false results, so a subscriber sees an emission only when sending
        // succeeded. On success it also writes the remark locally and notifies msgCome.
        return TransMsgManager.getInstance().rxFuncSendTransMsg(functionInfo, false).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean b) {
                // Works on a further clone of exportMsg, so the clone held by the lambda keeps no
                // ext data between emissions. The remark is persisted through updateMessage and
                // shown at once through notifyUpdateMessage.
                if (b) {
                    // 本地维护
                    IMMessage cloneMsg = exportMsg.clone();
                    KKMsgAudioExtData exportMsgExtData = new KKMsgAudioExtData();
                    exportMsgExtData.setAudioRemark(remark);
                    cloneMsg.setExtData(exportMsgExtData);
                    cloneMsg.setUpdateStateMask(1073741824);
                    updateMessage(cloneMsg);
                    notifyUpdateMessage(cloneMsg);
                }
                return b;
            }
        });
    }

    /**
     * When the conversation is cached, the draft is written into the cached object and sent as an
     * update. Otherwise a new conversation is added remotely, and a builder-made copy is announced
     * to the cache.
     */
    @Override
    public void addDraft(EConvType convType, long targetId, String draft) {
        KKMsgCheck.checkMsg(convType, targetId);
        final KKConversation conversation = KKConversation.builder().setConvType(convType).setTargetUid(targetId).setDraft(draft).build();
        // A cache lookup only. A conversation that exists in the database but is not yet loaded
        // takes the add path.
        KKConversation conv = getConversation(convType, targetId);
        if (null != conv) {
            conv.setmDraft(draft);
            KKConversation.UpdateBuilder cUpdateBuilder = new KKConversation.UpdateBuilder();
            cUpdateBuilder.setConvType(convType).setTargetUid(targetId).setDraft(draft);
            updateConversation(cUpdateBuilder.build());
        } else {
            final KKConversation conversation1 = KKConversation.obtain();
            conversation1.setConvType(convType);
            conversation1.setmTargetUid(targetId);
            conversation1.setmDraft(draft);
            conversation.addMask(0);
            service().subscribe(new Consumer<MsgAidl>() {
                @Override
                public void accept(MsgAidl msgAidl) {
                    try {
                        msgAidl.addConversation(conversation1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            notifyUpdateConv(conversation);
        }
    }

    /**
     * Fire-and-forget. The answer arrives later on the "chat_msg_readstatu" topic and is pushed
     * into msgReadStatuRelay.
     */
    @Override
    public void asyGetMsgReadStatus(EConvType convType, long targetId, List<Long> srvMsgIdList) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.asyGetMsgReadStatus(convType.ordinal(), targetId, CollectionUtils.toLongArray(srvMsgIdList));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void asyGetSynConveresation() {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.syncConversations();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * msgIdRead must not be empty, because its last element is read after the remote call. Its
     * server id becomes the conversation's last-message id in a read-marked update, and
     * updateConvIfNeed applies that update only if it matches the cached last message.
     */
    @Override
    public void asySetMsgReadStatus(EConvType convType, long targetId, List<KKMsgReadInfo> msgIdRead) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.asySetMsgReadStatus(convType.ordinal(), targetId, msgIdRead);
                    KKMsgReadInfo kkMsgReadInfo = msgIdRead.get(msgIdRead.size() - 1);
                    KKConversation updateConv = KKConversation.builder().setTargetUid(targetId)
                            .setConvType(convType).setHadPlayed(true).build();
                    updateConv.setmLastMsgSvrId(kkMsgReadInfo.getUlSrvMsgId());
                    updateConvIfNeed(updateConv);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the message's ext data string from the service. A RemoteException here is not
     * caught, so it reaches the subscriber as an error, and results are delivered on the main
     * thread.
     */
    @Override
    public Observable<String> attachmentErrCode(IMMessage message) {
        return service().map(new Function<MsgAidl, String>() {
            @Override
            public String apply(@NotNull MsgAidl msgAidl) throws Exception {
                return msgAidl.GetMsgExtData(message);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribes once to each topic, so calling it again would add duplicate subscriptions. Every
     * subscription uses PrintErrorConsumer, so a bad event is logged and not rethrown.
     */
    @Override
    public void bindMPEvent() {
        MPBus.get().toObservable("chat_msg", KKMessageHolder.class).subscribe(new Consumer<KKMessageHolder>() {
            @Override
            public void accept(KKMessageHolder kkMessageHolder) {
                // Mask-2 holders are batch replies for loadChatMsgsWithAttr and loadMsgLocation.
                // They go to the EventHub keyed by transId, with the end flag passed along. Every
                // other mask goes to msgCome through MessageHolderConsumer.
                if (kkMessageHolder.getMask() == 2) {
                    resultConnection.dispatch(new Event2(kkMessageHolder.getTransId(), 0L, kkMessageHolder.isEndFlag(), kkMessageHolder));
                } else {
                    // subscribeOn with the main scheduler makes Observable.just emit, and so run
                    // the consumer, on the main thread.
                    Observable.just(kkMessageHolder).subscribeOn(AndroidSchedulers.mainThread()).subscribe(kkMessageHolderActionCall);
                }
            }
        }, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("conversation_event", KKConversationHolder.class).subscribe(new Consumer<KKConversationHolder>() {
            @Override
            public void accept(KKConversationHolder conversationHolder) {
                Observable.just(conversationHolder).observeOn(AndroidSchedulers.mainThread()).subscribe(kkConversationHolderActionCall);
            }
        }, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("get_conversation", Boolean.class).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean synced) {
                // This topic only empties the conversation cache; RemoteMsgService posts it with true.
                cacheMgr.clear();
            }
        }, new PrintErrorConsumer(TAG));

        // These topics are passed straight into their relays. msgRecall, msgStatusChange and
        // newMsgCome add observeOn(main) when they expose them.
        MPBus.get().toObservable("chat_msg_readstatu", KKMsgReadHolder.class).subscribe(msgReadStatuRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("chat_new_msg", KKMessageHolder.class).subscribe(newMsgComeReply, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("chat_msg_status_change", KKMessageHolder.class).subscribe(msgStatusChangeReply, new PrintErrorConsumer(TAG));
        // The filter always returns true, so every chat-info holder reaches chatInfoRelay. It is
        // used only as a side step to refresh the cache.
        MPBus.get().toObservable("chat_info", KKChatInfoHolder.class).filter(new Predicate<KKChatInfoHolder>() {
            @Override
            public boolean test(KKChatInfoHolder kkChatInfoHolder) {
                // Only a successful type-2 result that carries chat info updates the matching
                // cached conversation in place and re-announces it. Conversations that are not in
                // the cache are left alone.
                if (kkChatInfoHolder.getType() == 2 && kkChatInfoHolder.isSuccess() && kkChatInfoHolder.getChatInfo() != null) {
                    KKConversation conv = cacheMgr.getByUid(kkChatInfoHolder.getChatInfo().getmChatId());
                    if (conv != null) {
                        conv.initFromChatInfo(kkChatInfoHolder.getChatInfo());
                        notifyUpdateConv(conv);
                    }
                }
                return true;
            }
        }).subscribe(chatInfoRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("get_msg", KKMessageHolder.class).subscribe(getMsgCallbackRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("group_recall_msg", KKMessageHolder.class).subscribe(recallMsgRelay, new PrintErrorConsumer(TAG));
    }

    /**
     * Clears both the messages and the conversation record remotely, then tells listeners in two
     * steps: first a message holder, then a conversation update.
     */
    @Override
    public void clearConvMsgs(EConvType convType, long targetId) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.clearConvMsgs(convType.ordinal(), targetId);
                    msgAidl.clearConversation(convType.ordinal(), targetId);
                    // A mask-3 holder carries only the type and target and no messages.
                    // MessageHolderConsumer forwards it to msgCome and does not call
                    // recycleMessages, which is reserved for mask 1.
                    KKMessageHolder holder = KKMessageHolder.obtain();
                    holder.setMask(3);
                    holder.setConvType(convType);
                    holder.setTargetId(targetId);
                    notifyUpdateMessage(holder);

                    // The summary fields come from a newly obtained IMMessage, so the
                    // conversation's last text, ids and played flag are replaced by that object's
                    // values.
                    IMMessage msg = IMMessage.obtain();
                    KKConversation info = KKConversation.builder().setConvType(convType).setTargetUid(targetId)
                            .setMsgText(msg.getMsg().getmMsg()).setLastMsgClientId(msg.getClientMsgId()).setLastMsgSvrId(msg.getSrvMsgId())
                            .setHadPlayed(msg.getMsg().ismReadFlag()).build();
                    notifyUpdateConv(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage ");
                }
            }
        });
    }

    /**
     * Queues a conversation update that sets the unread count to 0. The boolean returned does not
     * depend on that update.
     */
    @Override
    public boolean clearUnReadCount(EConvType convType, long targetId) {
        KKMsgCheck.checkMsg(convType, targetId);
        KKConversation.UpdateBuilder cUpdateBuilder = new KKConversation.UpdateBuilder();
        cUpdateBuilder.setConvType(convType).setTargetUid(targetId).setUnReadCount(0);
        updateConversation(cUpdateBuilder.build());
        return false;
    }

    @Override
    public Observable<KKConversationHolder> conversationCome() {
        return conversationCome;
    }

    /**
     * Stick time is the current server time in seconds when enabling and 0 when disabling. For
     * example, enable=false sends stickTime 0.
     */
    @Override
    public void conversationStick(EConvType convType, long targetId, boolean enable) {
        long stickTime = TimeUtils.getServerTimeSeconds();
        if (!enable) {
            stickTime = 0;
        }
        KKConversation.UpdateBuilder cUpdateBuilder = KKConversation.builder();
        cUpdateBuilder.setConvType(convType).setTargetUid(targetId).setStickTime(stickTime);
        updateConversation(cUpdateBuilder.build());
    }

    @Override
    public void deleteAllConversation() {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.deleteAllConversation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Announces the deletion to the cache and listeners before the remote call runs, so the UI
     * changes even if the binder later fails.
     */
    @Override
    public void deleteConversation(EConvType convType, long targetId) {
        KKMsgCheck.checkMsg(convType, targetId);
        KKConversation info = KKConversation.builder().setConvType(convType)
                .setTargetUid(targetId).setDetete().build();
        notifyUpdateConv(info);
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.deleteConversation(convType.ordinal(), targetId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage ");
                }
            }
        });
    }

    /**
     * Sends a mask-128 message update keyed by client message id. If the deleted message was the
     * conversation's last one, it reloads the latest messages to rebuild the conversation summary.
     */
    @Override
    public void deleteMsg(EConvType convType, long targetId, long srvMsgId, int clientOrder, long clientMsgId, boolean needSync) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.deleteMsg(convType.ordinal(), targetId, srvMsgId, clientOrder, needSync);
                    IMMessage message = IMMessage.obtain();
                    message.setUpdateStateMask(128);
                    message.getMsg().setmClientMsgId(clientMsgId);
                    message.setConvType(convType);
                    message.setChatTargetId(targetId);
                    notifyUpdateMessage(message);
                    // syncGetContinousMsgs is called with Long.MAX_VALUE as the starting id and a
                    // count of 10. Only element 0 is used as the new last message, and an empty
                    // result leaves the summary unchanged.
                    KKConversation conversation = getConversation(convType, targetId);
                    if (conversation != null && conversation.getmLastMsgClientId() == clientMsgId) {
                        //最后一条，去丢库获得最新
                        List<IMMessage> messages = msgAidl.syncGetContinousMsgs(convType.ordinal(), targetId, Long.MAX_VALUE, 0, true, 10, true);
                        if (messages.size() > 0) {
                            updateConvLastMsg(convType, targetId, messages.get(0));
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage ");
                }
            }
        });
    }

    /**
     * Marks the attachment status as 1 in a local message update before the download request, so
     * listeners see the change at once. The remote call gets a fresh random transaction id.
     */
    @Override
    public void downloadAttachments(final EConvType convType, final long targetId, final long clientMsgId, final EMsgContentType elementType, final String strJsonURLs, final String strJsonSvrMds, final int nAutoDown, final boolean original) {
        KKFileLocalStatuInfo kkFileLocalStatuInfo = new KKFileLocalStatuInfo();
        kkFileLocalStatuInfo.setmNStatus((byte) 1);
        notifyUpdateMessage(IMMessage.builder().setClientMsgId(clientMsgId).setmAttachStatusInfo(kkFileLocalStatuInfo).build());
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.downloadAttachments(UUID.randomUUID().toString(), convType.ordinal(), targetId, clientMsgId, elementType.ordinal(), strJsonURLs, strJsonSvrMds, nAutoDown, 0L, original);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as downloadAttachments, but addressed by element index and server-side ids,
     * without an element type.
     */
    @Override
    public void downloadMsgAttachments(final EConvType convType, final long targetId, final long clientMsgId, final String strJsonSvrMds, final int nElementIdx, final int nAutoDown, final boolean original) {
        KKFileLocalStatuInfo kkFileLocalStatuInfo = new KKFileLocalStatuInfo();
        kkFileLocalStatuInfo.setmNStatus((byte) 1);
        notifyUpdateMessage(IMMessage.builder().setClientMsgId(clientMsgId).setmAttachStatusInfo(kkFileLocalStatuInfo).build());
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.downloadMsgAttachments(UUID.randomUUID().toString(), convType.ordinal(), targetId, clientMsgId, strJsonSvrMds, nElementIdx, nAutoDown, 0L, original);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the whole forward list to the service under one random transaction id. Results are not
     * observed here.
     */
    @Override
    public void forwardMsg(final List<ForwardInfo> forwardMsgList) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.forwardMsg(UUID.randomUUID().toString(), forwardMsgList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage ");
                }
            }
        });
    }

    /**
     * Serves from the cache once it reports loaded, and otherwise reads from the service. The
     * binder is still awaited either way, and the work runs on the computation scheduler.
     */
    @Override
    public Observable<List<KKConversation>> getAllConversation() {
        return service().observeOn(Schedulers.computation()).map(new Function<MsgAidl, List<KKConversation>>() {
            @Override
            public List<KKConversation> apply(MsgAidl msgAidl) throws Exception {
                List<KKConversation> conversations = null;
                try {
                    // A RemoteException is logged and rethrown, so the subscriber gets onError and
                    // no null list.
                    if (cacheMgr.isLoaded()) {
                        conversations = cacheMgr.getAll();
                    } else {
                        conversations = msgAidl.getAllConversation();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    String errlog = "MsgServiceImpl 476 getAllConversation occur exception:\n" + e.getMessage();
                    Logger.errorRaw(errlog);
                    throw e;
                }
                return conversations;
            }
        });
    }

    @Override
    public int getAllConversationUnReadCount() {
        return cacheMgr.getUnreadTotal();
    }

    @Override
    public List<KKConversation> getCacheAllConversation() {
        return cacheMgr.getAll();
    }

    /**
     * The remote call emits TRUE once it returns, and combineLatest waits for a chatInfoRelay
     * reply with the same transId. The first matching reply is emitted on the main thread.
     */
    @Override
    public Observable<KKChatInfoHolder> getChatInfo(EConvType chatType, long targetId) {
        final String transId = UUID.randomUUID().toString();
        return Observable.combineLatest(service().map(new Function<MsgAidl, Boolean>() {
            @Override
            public Boolean apply(MsgAidl msgAidl) throws Exception {
                try {
                    msgAidl.getChatInfo(transId, targetId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw e;
                }
                return Boolean.TRUE;
            }
        }), chatInfoRelay.filter(new Predicate<KKChatInfoHolder>() {
            @Override
            public boolean test(KKChatInfoHolder kkChatInfoHolder) {
                return TextUtils.equals(transId, kkChatInfoHolder.getsTransId());
            }
        }), new BiFunction<Boolean, KKChatInfoHolder, KKChatInfoHolder>() {
            @Override
            public KKChatInfoHolder apply(Boolean aBoolean, KKChatInfoHolder kkChatInfoHolder) throws Exception {
                return kkChatInfoHolder;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts from the newest position by passing -1 as message id and client order. With msgId -1,
     * loadChatMsgsWithAttr always waits for the second batch.
     */
    @Override
    public Observable<List<IMMessage>> getChatMessage(long targetId, int pageSize, EConvType convType) {
        return loadChatMsgs(convType, targetId, -1, -1, true, false, pageSize);
    }

    /**
     * Purely a cache lookup through the id made by MsgUtils.getConversationId. It returns whatever
     * the cache holds, including nothing before the conversations are loaded.
     */
    @Override
    public KKConversation getConversation(EConvType convType, long uid) {
        return cacheMgr.getById(MsgUtils.getConversationId(convType, uid));
    }


    /**
     * A null status from the service becomes an IllegalStateException error and not an emission.
     */
    @Override
    public Observable<KKFileLocalStatuInfo> getFileLocalStatuInfo(final EConvType convType, final long targetId, final long clientMsgId) {
        return service().flatMap(new Function<MsgAidl, ObservableSource<KKFileLocalStatuInfo>>() {
            @Override
            public ObservableSource<KKFileLocalStatuInfo> apply(MsgAidl msgAidl) throws Exception {
                KKFileLocalStatuInfo localStatuInfo = msgAidl.getFileLocalStatuInfo(convType.ordinal(), targetId, clientMsgId);
                if (localStatuInfo == null) {
                    return Observable.error(new IllegalStateException("KKFileLocalStatuInfo is null"));
                }
                return Observable.just(localStatuInfo);
            }
        });
    }

    @Override
    public int getFilterConversationUnReadCount() {
        return cacheMgr.getUnreadCountByFilter();
    }

    /**
     * The same request-and-reply pairing as getChatInfo, but matched through msgReadStatuRelay.
     * There is no observeOn, so emissions arrive on the thread that feeds the relay.
     */
    @Override
    public Observable<KKMsgReadHolder> getGroupSingleMsgUserListReadStatus(EConvType convType, long targetId, long msgId) {
        final String transId = UUID.randomUUID().toString();
        return Observable.combineLatest(service().map(new Function<MsgAidl, Boolean>() {
            @Override
            public Boolean apply(MsgAidl msgAidl) throws Exception {
                try {
                    msgAidl.getGroupSingleMsgUserListReadStatus(transId, convType.ordinal(), targetId, msgId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw e;
                }
                return Boolean.TRUE;
            }
        }), msgReadStatuRelay.filter(new Predicate<KKMsgReadHolder>() {
            @Override
            public boolean test(KKMsgReadHolder kkMsgReadHolder) {
                return TextUtils.equals(transId, kkMsgReadHolder.getTransId());
            }
        }), new BiFunction<Boolean, KKMsgReadHolder, KKMsgReadHolder>() {
            @Override
            public KKMsgReadHolder apply(Boolean aBoolean, KKMsgReadHolder kkMsgReadHolder) throws Exception {
                return kkMsgReadHolder;
            }
        });
    }

    /**
     * On RemoteException the mapper returns null and no message.
     */
    @Override
    public Observable<IMMessage> getMessageByClientMsgId(final long clientMsgId, final long targetId, final EConvType convType) {
        return service().map(new Function<MsgAidl, IMMessage>() {
            @Override
            public IMMessage apply(MsgAidl msgAidl) throws Exception {
                try {
                    return msgAidl.getMessageByClientMsgId(clientMsgId, targetId, convType.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public Observable<IMMessage> getMessageBySrvMsgId(final long srvMsgId, final long targetId, final EConvType convType) {
        return service().map(new Function<MsgAidl, IMMessage>() {
            @Override
            public IMMessage apply(MsgAidl msgAidl) throws Exception {
                try {
                    return msgAidl.getMessageBySrvMsgId(srvMsgId, targetId, convType.ordinal());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * The id comes from TransIdGenerator and not from a UUID. The reply is matched on
     * getMsgCallbackRelay, fed by the "get_msg" topic, and observed on the main thread.
     */
    @Override
    public Observable<KKMessageHolder> getMsgByType(final int msgType, final long targetId, final int subAppId, final long msgIdBegin, final int requestCount) {
        final String transId = TransIdGenerator.generate();
        return Observable.combineLatest(service().map(new Function<MsgAidl, Boolean>() {
            @Override
            public Boolean apply(MsgAidl msgAidl) throws Exception {
                try {
                    msgAidl.getMsgByMsgType(transId, msgType, targetId, subAppId, msgIdBegin, requestCount);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw e;
                }
                return Boolean.TRUE;
            }
        }), getMsgCallbackRelay.filter(new Predicate<KKMessageHolder>() {
            @Override
            public boolean test(KKMessageHolder kkMessageHolder) {
                return TextUtils.equals(transId, kkMessageHolder.getTransId());
            }
        }), new BiFunction<Boolean, KKMessageHolder, KKMessageHolder>() {
            @Override
            public KKMessageHolder apply(Boolean aBoolean, KKMessageHolder kkMessageHolder) throws Exception {
                return kkMessageHolder;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A chat info that is null, as returned on a RemoteException in queryChatInfoFromDb, is
     * reported as not sticky.
     */
    @Override
    public Observable<Boolean> isConvStick(final EConvType convType, final long targetId) {
        return queryChatInfoFromDb(convType, targetId).map(new Function<KKChatInfo, Boolean>() {
            @Override
            public Boolean apply(KKChatInfo chatInfo) throws Exception {
                if (chatInfo == null) {
                    return Boolean.FALSE;
                }
                return chatInfo.isSticky();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates with subAppId -1 and business type and status 0, so the attribute filters take
     * those values.
     */
    @Override
    public Observable<List<IMMessage>> loadChatMsgs(EConvType convType, long targetId, long lastMsgId, int nclientOrder, boolean isBackward, boolean bIncludeCurrent, int nRequestCount) {
        return loadChatMsgsWithAttr(convType, targetId, -1, lastMsgId, 0, 0, nclientOrder, isBackward, bIncludeCurrent, nRequestCount);
    }

    /**
     * The returned stream emits up to two message lists per subscription: the local batch, then a
     * remote batch, or one empty list if neither arrived. Each subscription starts a new load
     * under the same transId.
     */
    @Override
    public Observable<List<IMMessage>> loadChatMsgsWithAttr(final EConvType convType, final long targetId, final long subAppId, final long msgId, final int msgBizType, final int msgBizStatus, final int clientOrder, final boolean isBackward, final boolean bIncludeCurrent, final int nRequestCount) {
        Logger.debugWithTag(TAG, "loadChatMsg [" + convType + "], targetId = [" + targetId + "], subAppId = [" + subAppId + "], msgId = [" + msgId + "], msgBizType = [" + msgBizType + "], msgBizStatus = [" + msgBizStatus + "], uClientOrder = [" + clientOrder + "], before = [" + isBackward + "], bIncludeCurrent = [" + bIncludeCurrent + "], num = [" + nRequestCount + "]");
        final String transId = UUID.randomUUID().toString();
        Observable<Boolean> loadObservable = service().map(new Function<MsgAidl, Boolean>() {
            @Override
            public Boolean apply(MsgAidl msgAidl) throws Exception {
                // The channel is opened before the first remote call, so a batch dispatched
                // through resultConnection cannot arrive before anyone is listening.
                EventChannel serviceEvent = resultConnection.createChannel(new NameMatcher(transId));
                try {
                    // Integer division, so nRequestCount 20 gives 10 and 21 also gives 10.
                    int halfCount = nRequestCount / 2;
                    boolean loadRemote = false;
                    int firstMsgOrder = 0;
                    long firstMsgId = 0;
                    int msgCount = 0;
                    //加载数据
                    msgAidl.loadMessageWithAtt(transId, convType.ordinal(), targetId, subAppId, msgId, msgBizType, msgBizStatus, clientOrder, isBackward, bIncludeCurrent, nRequestCount);

                    //第一次加载本地数据
                    Event2 res = serviceEvent.poll(MSG_LOAD_TIME_OUT);
                    // An empty first batch is neither emitted nor counted as loaded. Only a batch
                    // with messages is pushed to msgLoadCallBackRelay and records the first
                    // message's server id and client order.
                    if (res != null) {
                        KKMessageHolder messageHolder = (KKMessageHolder) res.getPayload();
                        res.isHandled();
                        msgCount = messageHolder.getMessageList().size();
                        if (msgCount > 0) {
                            Logger.errorWithTag(TAG, "loadChatMsgs msgCount=" + msgCount + " 返回本地数据");
                            msgLoadCallBackRelay.accept(messageHolder);
                            IMMessage firstMsg = messageHolder.getMessageList().get(0);
                            firstMsgId = firstMsg.getSrvMsgId();
                            firstMsgOrder = firstMsg.getMsg().getmClientOrder();
                            loadRemote = true;
                        }
                    }
                    // 首次加载或本地数据不足请求数量的一半时，等待第二次返回
                    boolean needLoadRemote = ((msgId == -1) || (msgCount < halfCount));
                    if (needLoadRemote) {
                        res = serviceEvent.poll(MSG_LOAD_TIME_OUT);
                        if (res != null) {
                            KKMessageHolder messageHolder = (KKMessageHolder) res.getPayload();
                            msgCount = messageHolder.getMessageList().size();
                            if (msgCount > 0) {
                                // Only the second batch is sorted before its first element is
                                // read, so firstMsgId and firstMsgOrder come from the lowest entry
                                // in the list's natural order. The second batch is emitted even
                                // when empty.
                                Collections.sort(messageHolder.getMessageList());
                                IMMessage firstMsg = messageHolder.getMessageList().get(0);
                                firstMsgId = firstMsg.getSrvMsgId();
                                firstMsgOrder = firstMsg.getMsg().getmClientOrder();
                            }
                            Logger.errorWithTag(TAG, "loadChatMsgs msgCount=" + msgCount + " 第二次返回");
                            msgLoadCallBackRelay.accept(messageHolder);
                            loadRemote = true;
                        }
                    }
                    // When neither poll emitted anything, an empty holder tagged with this transId
                    // is emitted, so the subscriber still gets a list.
                    if (!loadRemote) {
                        KKMessageHolder messageHolder = KKMessageHolder.obtain();
                        messageHolder.setTransId(transId);
                        messageHolder.setTargetId(targetId);
                        messageHolder.setConvType(convType);
                        msgLoadCallBackRelay.accept(messageHolder);
                    }
                    // When the last counted batch filled the request, for example 20 of 20, a
                    // further load is issued. It starts from that batch's first message and uses
                    // the same transId and direction.
                    if (msgCount >= nRequestCount) {
                        msgAidl.loadMessageWithAtt(transId, convType.ordinal(), targetId, subAppId, firstMsgId, msgBizType, msgBizStatus, firstMsgOrder, isBackward, bIncludeCurrent, nRequestCount);
                    }
                    // register() is called on the channel once the polls are finished, on both the
                    // normal path and the exception path.
                    serviceEvent.register();
                } catch (Exception e) {
                    e.printStackTrace();
                    serviceEvent.register();
                }
                return Boolean.TRUE;
            }
        });
        // The load runs only when someone subscribes. Filtering by transId keeps batches from
        // other concurrent loads on the shared relay out of this stream.
        return msgLoadCallBackRelay.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable Disposable) throws Exception {
                loadObservable.subscribe(new EmptyObserver());
            }
        }).filter(new Predicate<KKMessageHolder>() {
            @Override
            public boolean test(KKMessageHolder kkMessageHolder) {
                return TextUtils.equals(transId, kkMessageHolder.getTransId());
            }
        }).map(new Function<KKMessageHolder, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(KKMessageHolder kkMessageHolder) throws Exception {
                return kkMessageHolder.getMessageList();
            }
        });
    }

    /**
     * Pages through the local store 100 messages at a time and joins the pages into one list. A
     * RemoteException ends the loop and returns what was already collected.
     */
    @Override
    public Observable<List<IMMessage>> loadLocalChatMsgByMsgType(final EConvType convType, final long targetId, final int msgType, final long startMsgId, final int clientOrder, final boolean isBackward, final int nRequestTotalCount, final int startIndex) {
        return service().map(new Function<MsgAidl, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(MsgAidl msgAidl) throws Exception {
                List<IMMessage> resultMsgList = new ArrayList<>();
                try {
                    int loopSize = 100;
                    //需要循环获取数据
                    int beginIndex = startIndex;
                    // The bound is inclusive and is counted in steps of 100. For example,
                    // nRequestTotalCount 250 allows start values 0, 100 and 200, so up to 3 pages
                    // or 300 messages; 0 still allows one page. An empty or null page stops the
                    // loop early.
                    for (int start = 0; start <= nRequestTotalCount; start += loopSize) {
                        List<IMMessage> dbMessages = msgAidl.loadChatMsgByMsgType(convType.ordinal(), targetId, msgType, startMsgId, clientOrder, isBackward, loopSize, beginIndex);
                        if (dbMessages == null || dbMessages.isEmpty()) {
                            break;
                        } else {
                            resultMsgList.addAll(dbMessages);
                            beginIndex += loopSize;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return resultMsgList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The same paging as loadLocalChatMsgByMsgType, with the sub type and begin timestamp passed
     * through to loadChatMsgByMsgType2.
     */
    @Override
    public Observable<List<IMMessage>> loadLocalChatMsgByMsgType2(final EConvType convType, final long targetId, final int msgType, final int subType, final int beginTimestamp, final long startMsgId, final int clientOrder, final boolean isBackward, final int nRequestTotalCount, final int startIndex) {
        return service().map(new Function<MsgAidl, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(MsgAidl msgAidl) throws Exception {
                List<IMMessage> resultMsgList = new ArrayList<>();
                try {
                    int loopSize = 100;
                    //需要循环获取数据
                    int beginIndex = startIndex;
                    for (int start = 0; start <= nRequestTotalCount; start += loopSize) {
                        List<IMMessage> dbMessages = msgAidl.loadChatMsgByMsgType2(convType.ordinal(), targetId, msgType, subType, beginTimestamp, startMsgId, clientOrder, isBackward, loopSize, beginIndex);
                        if (dbMessages == null || dbMessages.isEmpty()) {
                            break;
                        } else {
                            resultMsgList.addAll(dbMessages);
                            beginIndex += loopSize;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return resultMsgList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Builds a window around msgId in two phases, each with its own transaction id and channel.
     * The first phase asks for nRequestCount messages, the second for afterNum messages, and their
     * results are joined in that order.
     */
    @Override
    public Observable<List<IMMessage>> loadMsgLocation(final EConvType convType, final long targetId, final long msgId, final int beforeNum, final int afterNum, final int nRequestCount) {
        return service().map(new Function<MsgAidl, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(MsgAidl msgAidl) throws Exception {
                List<IMMessage> mMsgList = new ArrayList<>();
                final String transId = UUID.randomUUID().toString();
                EventChannel serviceEvent = resultConnection.createChannel(new NameMatcher(transId));
                try {
                    // When nRequestCount is 0 or less, no request is made in this phase, and only
                    // the afterNum part can add messages.
                    if (nRequestCount > 0) {
                        //加载数据
                        msgAidl.loadChatMessage(transId, convType.ordinal(), targetId, msgId, beforeNum, false, true, nRequestCount);

                        //第一次加载本地服务器数据
                        Event2 res = serviceEvent.poll(MSG_LOAD_TIME_OUT);
                        if (null != res) {
                            KKMessageHolder messageHolder = (KKMessageHolder) res.getPayload();
                            mMsgList.addAll(messageHolder.getMessageList());
                            messageHolder.getMessageList().size();
                        }

                        // The second poll always follows in this phase, whatever the first batch
                        // held.
                        res = serviceEvent.poll(MSG_LOAD_TIME_OUT);
                        if (null != res) {
                            KKMessageHolder messageHolder = (KKMessageHolder) res.getPayload();
                            // A full second batch replaces the first batch, and a short one is
                            // added after it. For example, with nRequestCount 20, batches of 15
                            // then 20 give the 20; batches of 15 then 5 give all 20 combined.
                            if (messageHolder.getMessageList().size() == nRequestCount) {
                                mMsgList.clear();
                            }
                            mMsgList.addAll(messageHolder.getMessageList());
                        }
                        //注销
                        serviceEvent.register();
                    }

                    // The after phase asks with the direction flags reversed, and for afterNum
                    // messages, from the same msgId.
                    if (afterNum > 0) {
                        List<IMMessage> obtainMsgs = new ArrayList<>();
                        String transId1 = UUID.randomUUID().toString();
                        serviceEvent = resultConnection.createChannel(new NameMatcher(transId1));
                        boolean bevent = false;
                        msgAidl.loadChatMessage(transId1, convType.ordinal(), targetId, msgId, beforeNum, true, false, afterNum);
                        //第一次加载本地服务器数据
                        Event2 res = serviceEvent.poll(MSG_LOAD_TIME_OUT);
                        if (null != res) {
                            KKMessageHolder messageHolder = (KKMessageHolder) res.getPayload();
                            obtainMsgs.addAll(messageHolder.getMessageList());
                            // A second poll happens only when the first batch held fewer than
                            // afterNum messages. A full batch, or a timeout with nothing, skips
                            // it.
                            if (messageHolder.getMessageList().size() < afterNum) {
                                bevent = true;
                            }
                        }

                        // The same rule as the before phase: a full second batch replaces what was
                        // gathered here, and a short one is appended.
                        if (bevent) {
                            res = serviceEvent.poll(MSG_LOAD_TIME_OUT);
                            if (null != res) {
                                KKMessageHolder messageHolder = (KKMessageHolder) res.getPayload();
                                if (messageHolder.getMessageList().size() == afterNum) {
                                    obtainMsgs.clear();
                                }
                                obtainMsgs.addAll(messageHolder.getMessageList());
                            }
                        }
                        // The after messages always go after the before messages, so the caller
                        // gets one list in the order the phases ran.
                        mMsgList.addAll(obtainMsgs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //销毁
                serviceEvent.register();
                return mMsgList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks a clone with mask 256 and persists it through updateMessage. No local notify is raised
     * here.
     */
    @Override
    public void modifyMsg(IMMessage msg) {
        IMMessage exportMsg = msg.clone();
        exportMsg.setUpdateStateMask(256);
        updateMessage(exportMsg);
    }

    @Override
    public Observable<KKMessageHolder> msgCome() {
        return msgCome;
    }

    @Override
    public Observable<KKMessageHolder> msgRecall() {
        return recallMsgRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKMessageHolder> msgStatusChange() {
        return msgStatusChangeReply.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<KKMessageHolder> newMsgCome() {
        return newMsgComeReply.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reloads the conversation cache from scratch each time data loading starts.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        initLoadAllConversation();
    }

    /**
     * Fills the cache only if it is still empty, but always starts a remote sync. The sync result
     * returns as a mask-3 holder, which ConversationHolderConsumer may retry.
     */
    @Override
    public void onLoginOver(boolean successed) {
        super.onLoginOver(successed);
        if (cacheMgr.getCount() == 0) {
            initLoadAllConversation();
        }
        asyGetSynConveresation();
    }

    /**
     * Only the cache is cleared. The relays and MPBus subscriptions stay active across logout.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        cacheMgr.clear();
    }

    @Override
    public Observable<KKConversation> queryConvFromDB(final EConvType convType, final long targetId) {
        return service().map(new Function<MsgAidl, KKConversation>() {
            @Override
            public KKConversation apply(MsgAidl msgAidl) throws Exception {
                try {
                    return msgAidl.queryConvFromDB(convType.ordinal(), targetId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Sends a mask-512 update holding the recall JSON, and waits on msgCome for the reply with the
     * same transId. That reply is a non-mask-2 "chat_msg" holder passed through
     * MessageHolderConsumer.
     */
    @Override
    public Observable<KKResult> recallMsg(final EConvType convType, final long targetId, final long srvMsgId, final long clientMsgId, final String msgJson) {
        final String transId = UUID.randomUUID().toString();
        IMMessage msg = IMMessage.obtain();
        msg.setConvType(convType);
        msg.setChatTargetId(targetId);
        msg.getMsg().setmSrvMsgId(srvMsgId);
        msg.getMsg().setmClientMsgId(clientMsgId);
        msg.getMsg().setmMsg(msgJson);
        msg.setUpdateStateMask(512);
        // combineLatest emits once both the local update flag and the reply have arrived. The
        // update flag itself is not used in the result.
        return Observable.combineLatest(rxUpdateMessage(transId, msg), msgCome.filter(new Predicate<KKMessageHolder>() {
            @Override
            public boolean test(KKMessageHolder message) {
                return TextUtils.equals(transId, message.getTransId());
            }
        }), new BiFunction<FlagHolder, KKMessageHolder, KKResult>() {
            @Override
            public KKResult apply(FlagHolder flagHolder, KKMessageHolder message) throws Exception {
                // Only a successful update changes local state: listeners get the new message
                // JSON, and the conversation summary text changes only if the recalled message was
                // the conversation's last one.
                if (message.isUpdateSuccess()) {
                    KKConversation conversation = getConversation(message.getConvType(), message.getTargetId());
                    IMMessage updateMsg = IMMessage.builder().setClientMsgId(clientMsgId).setTargetId(targetId).setConvType(convType).setMsgJson(msgJson).build();
                    notifyUpdateMessage(updateMsg);
                    if (conversation != null && conversation.isLastMsg(msg)) {
                        //只有最后一条消息才更新更换显示
                        updateConvMsgText(convType, targetId, msgJson);
                    }
                }
                KKResult result = new KKResult<>();
                result.setErrCode(message.getErrCode());
                result.setTransId(message.getTransId());
                result.setbSuccess(message.isUpdateSuccess());
                return result;
            }
        });
    }

    /**
     * Checks and clones the conversation synchronously when the Observable is built. Each
     * subscription sends one more clone across the binder and then announces exportConv to the
     * cache.
     */
    public Observable<FlagHolder> rxUpdateConversation(final String transId, KKConversation conversation) {
        KKMsgCheck.checkConv(conversation);
        final KKConversation exportConv = conversation.clone();
        return service().map(new Function<MsgAidl, FlagHolder>() {
            @Override
            public FlagHolder apply(MsgAidl msgAidl) throws Exception {
                try {
                    // The cache notification runs only after the remote update returns without
                    // RemoteException. A failed update therefore leaves the cache unchanged and
                    // reports FlagHolder(false).
                    msgAidl.updateConversation(transId, exportConv.clone());
                    notifyUpdateConv(exportConv);
                    return new FlagHolder(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return new FlagHolder(false);
                }
            }
        });
    }

    /**
     * Fire-and-forget write of an attachment's local file status, keyed by conversation and client
     * message id.
     */
    @Override
    public void saveFileLocalStatuInfo(final EConvType convType, final long targetId, final long clientMsgId, final KKFileLocalStatuInfo statuInfo) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.saveFileLocalStatuInfo(convType.ordinal(), targetId, clientMsgId, statuInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps the single message in a new mutable list, because the list overload removes entries
     * from the list it is given.
     */
    @Override
    public void sendMessage(IMMessage message) {
        List<IMMessage> list = new ArrayList<>();
        list.add(message);
        sendMessage(list);
    }

    /**
     * The typing state is serialized to JSON with the shared Gson instance and sent as a transfer
     * notice to chatTyping's target uid, with two zero flags.
     */
    @Override
    public void sendTypingStatus(final ChatTyping chatTyping) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) {
                try {
                    msgAidl.sendTransferNotice(UUID.randomUUID().toString(), JsonHelper.gson.toJson(chatTyping), chatTyping.getToUid(), 0, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every call builds a new pipeline from the SDK helper's binder observable and converts each
     * IBinder into a MsgAidl proxy with Stub.asInterface.
     */
    public Observable<MsgAidl> service() {
        return KKGlobal.requireInstance().getSdkHelper().getBinderObservable(MsgAidl.class).map(new Function<IBinder, MsgAidl>() {
            @Override
            public MsgAidl apply(IBinder iBinder) throws Exception {
                return MsgAidl.Stub.asInterface(iBinder);
            }
        });
    }

    /**
     * 屏蔽通知
     *
     * @param convType 会话类型
     * @param targetId 会话的targetId
     */
    @Override
    public void settingConvMuteNotify(EConvType convType, long targetId, boolean mute) {
        // The boolean is inverted into the int setting: mute=true sends 0 and mute=false sends 1.
        settingConvMuteNotify(convType, targetId, !mute ? 1 : 0);
    }

    /**
     * 会话订阅
     */
    @Override
    public void settingConvSubscribeNotify(EConvType convType, long targetId, boolean subscribe) {
        // Inverted the same way as the mute setting: subscribe=true sends 0 and false sends 1.
        settingConvSubscribeNotify(convType, targetId, !subscribe ? 1 : 0);
    }

    /**
     * Opening a chat sets the ring mode to MSG_TYPE_CURRENT for this conversation. stopChat
     * switches it to MSG_TYPE_GROUP without a target.
     */
    @Override
    public void startChat(EConvType convType, long targetId) {
        KKClient.getService(RingService.class).settingRing(new RingInfo(0, AlertManager.MSG_TYPE_CURRENT, convType, targetId));
    }

    @Override
    public void stopChat() {
        KKClient.getService(RingService.class).settingRing(new RingInfo(0, AlertManager.MSG_TYPE_GROUP));
    }

    /**
     * Sends the message with a new random transaction id. No result is observed.
     */
    @Override
    public void unlockMsg(final IMMessage message) {
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) throws Exception {
                try {
                    msgAidl.unlockMsg(UUID.randomUUID().toString(), message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.unlockMsg ");
                }
            }
        });
    }

    /**
     * Applies the update only when the cached conversation's last message has the same server id,
     * as checked by isLastMsg with a client id of 0. Uncached conversations are skipped.
     */
    public void updateConvIfNeed(KKConversation newConv) {
        KKConversation conv = getConversation(newConv.getConvType(), newConv.getmTargetUid());
        if (conv != null && conv.isLastMsg(0L, newConv.getmLastMsgSvrId())) {
            updateConversation(newConv);
        }
    }

    /**
     * Copies the message's text, ids and read flag into a partial conversation update, which
     * deleteMsg uses to rebuild the summary after the last message is removed.
     */
    public void updateConvLastMsg(EConvType convType, long targetId, IMMessage imMessage) {
        KKConversation newConv = KKConversation.builder().setConvType(convType).setTargetUid(targetId).setMsgText(imMessage.getMsg().getmMsg())
                .setLastMsgClientId(imMessage.getClientMsgId()).setLastMsgSvrId(imMessage.getSrvMsgId())
                .setHadPlayed(imMessage.getMsg().ismReadFlag()).build();
        updateConversation(newConv);
    }


    /**
     * Changes only the summary text. recallMsg uses it after checking that the recalled message
     * was the last one.
     */
    public void updateConvMsgText(EConvType convType, long targetId, String msgText) {
        KKConversation info = KKConversation.builder().setConvType(convType).setTargetUid(targetId)
                .setMsgText(msgText).build();
        updateConversation(info);
    }

    /**
     * 更新会话提醒类型
     *
     * @param convType   会话类型
     * @param targetId   会话的targetId
     * @param convRemind 提醒方式
     */
    @Override
    public void updateConvRemindType(EConvType convType, long targetId, int convRemind) {
        KKConversation info = KKConversation.builder().setTargetUid(targetId)
                .setConvType(convType).setConvRemindType(convRemind).build();
        updateConversation(info);
    }

    /**
     * 更新会话详情
     */
    @Override
    public void updateConversation(KKConversation info) {
        // Each update gets its own random transaction id, and the result is discarded through
        // EmptyObserver.
        rxUpdateConversation(UUID.randomUUID().toString(), info).subscribe(new EmptyObserver());
    }

    /**
     * 更新消息
     */
    @Override
    public void updateMessage(IMMessage message) {
        // A random transaction id here means no reply can be matched. recallMsg instead calls
        // rxUpdateMessage with its own id so it can wait for the reply.
        updateMessage(UUID.randomUUID().toString(), message);
    }

    private void updateMessage(String transId, IMMessage message) {
        rxUpdateMessage(transId, message).subscribe(new EmptyObserver());
    }

    /**
     * The list-based delete reports TRUE only if every message was deleted without
     * RemoteException. The first failure stops the loop, and messages already handled stay
     * deleted.
     */
    @Override
    public Observable<Boolean> deleteMsg(final List<IMMessage> deleteMsgList, final boolean deleteRemote) {
        // A null or empty list throws synchronously, before any Observable is returned.
        if (deleteMsgList == null || deleteMsgList.size() == 0) {
            throw new IllegalArgumentException(" deleteMsgList must not null");
        }
        return service().map(new Function<MsgAidl, Boolean>() {
            @Override
            public Boolean apply(MsgAidl msgAidl) throws Exception {
                try {
                    for (IMMessage message : deleteMsgList) {
                        EConvType convType = message.getConvType();
                        long targetId = message.getChatTargetId();
                        long srvMsgId = message.getSrvMsgId();
                        int clientMsgOrder = message.getMsg().getmClientOrder();
                        long clientMsgId = message.getClientMsgId();
                        msgAidl.deleteMsg(convType.ordinal(), targetId, srvMsgId, clientMsgOrder, deleteRemote);
                        IMMessage saveMsg = IMMessage.obtain();
                        saveMsg.setUpdateStateMask(128);
                        saveMsg.getMsg().setmClientMsgId(clientMsgId);
                        saveMsg.setConvType(convType);
                        saveMsg.setChatTargetId(targetId);
                        notifyUpdateMessage(saveMsg);

                        KKConversation conversation = getConversation(convType, targetId);
                        // Unlike the single deleteMsg, this compares the whole message with
                        // isLastMsg. When it matches, the newest stored message becomes the new
                        // summary.
                        if (conversation != null && conversation.isLastMsg(message)) {
                            //最后一条，去丢库获得最新
                            List<IMMessage> messages = msgAidl.syncGetContinousMsgs(convType.ordinal(), targetId, Long.MAX_VALUE, 0, true, 10, true);
                            if (messages.size() > 0) {
                                updateConvLastMsg(convType, targetId, messages.get(0));
                            }
                        }
                    }
                    return Boolean.TRUE;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage ");
                }
                return Boolean.FALSE;
            }
        });
    }

    /**
     * Writes the setting into the cached conversation right away, so synchronous readers see it,
     * then sends the same value as a remote update.
     */
    @Override
    public void settingConvMuteNotify(EConvType convType, long targetId, int muteNotifySet) {
        KKConversation.UpdateBuilder cUpdateBuilder = KKConversation.builder();
        KKConversation conversation = getConversation(convType, targetId);
        if (null != conversation) {
            conversation.setmMsgNotifySetting(muteNotifySet);
        }
        cUpdateBuilder.setConvType(convType).setTargetUid(targetId).setMsgNotifySetting(muteNotifySet);
        rxUpdateConversation(UUID.randomUUID().toString(), cUpdateBuilder.build()).subscribe(new EmptyObserver());
    }


    /**
     * The same cache-first, then remote pattern as settingConvMuteNotify, for the subscribe
     * setting.
     */
    @Override
    public void settingConvSubscribeNotify(EConvType convType, long targetId, int subscribeNotify) {
        KKConversation.UpdateBuilder cUpdateBuilder = KKConversation.builder();
        KKConversation conversation = getConversation(convType, targetId);
        if (null != conversation) {
            conversation.setmMsgSubscribeSetting(subscribeNotify);
        }
        cUpdateBuilder.setConvType(convType).setTargetUid(targetId).setMsgSubscribeSetting(subscribeNotify);
        rxUpdateConversation(UUID.randomUUID().toString(), cUpdateBuilder.build()).subscribe(new EmptyObserver());
    }

    /**
     * Changes the passed messages in place and returns the same list. Only messages whose first
     * element is a KKAttachment are looked up, and they get a local path and file status when the
     * service has a status.
     */
    @Override
    public Observable<List<IMMessage>> getFileLocalStatuInfo(final List<IMMessage> exportMsgList) {
        return service().map(new Function<MsgAidl, List<IMMessage>>() {
            @Override
            public List<IMMessage> apply(MsgAidl msgAidl) throws Exception {
                try {
                    for (IMMessage exportMsg : exportMsgList) {
                        // Non-attachment messages and attachments without a stored status are
                        // returned unchanged. A RemoteException returns null and no list.
                        if (exportMsg.getFirstElement() instanceof KKAttachment) {
                            KKFileLocalStatuInfo localStatuInfo = msgAidl.getFileLocalStatuInfo(exportMsg.getConvType().ordinal(), exportMsg.getChatTargetId(), exportMsg.getClientMsgId());
                            if (localStatuInfo != null) {
                                ((KKAttachment) exportMsg.getFirstElement()).setLocalPath(localStatuInfo.getmSLocalPath());
                                exportMsg.getMsg().setAttachFileStatus(localStatuInfo);
                            }
                        }
                    }
                    return exportMsgList;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * The caller's list is changed: sender fields are filled in, and the messages kept local are
     * removed from it. Messages that are sent and messages that are only saved are passed to the
     * service in two calls.
     */
    @Override
    public void sendMessage(final List<IMMessage> msgList) {
        KKMsgCheck.checkMsg(msgList);
        KKUserInfo userInfo = KKClient.getService(UserService.class).getSelfUserInfo();//为了UI显示
        final List<IMMessage> noSendMsg = new ArrayList<>();
        // Sender name and avatar from the self user info are stamped on each message for display.
        // The department list is added only when ChatPreferences.isShowDept is on.
        for (IMMessage exportMsg : msgList) {
            exportMsg.getMsg().setSender_name(userInfo.getmSName());
            exportMsg.getMsg().setSender_mediaId(userInfo.getmSAvatar());
            if (ChatPreferences.isShowDept()) {
                exportMsg.getMsg().setDept(MsgUtils.getDeptList(KKClient.getService(UserService.class).getSelfDetailInfo()));
            }

        }
        //成员校验，发送失败的构建没用的msg
        int cloudId = KKClient.getService(CloudService.class).getCloudId();
        // Only single chats are checked. Group messages always stay in the send list.
        for (IMMessage exportMsg : msgList) {
            if (exportMsg.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                KKUserInfo userInfo1 = KKClient.getService(UserService.class).getMemoryCachedUserInfo(exportMsg.getChatTargetId());
                if (exportMsg.isOnlySaveLocal()) {
                    noSendMsg.add(exportMsg);
                } else {
                    if (userInfo1 != null) {
                        // A contact counts as cross-cloud only when its cloud id is set and
                        // differs from ours. For example, own id 7 with contact 0 is not
                        // cross-cloud, but with contact 9 it is. A local external contact with
                        // chat flag 1 is blocked.
                        boolean extUser = (userInfo1.getCrossCloudId() > 0 && cloudId != userInfo1.getCrossCloudId());
                        if (!extUser && userInfo1.isExtContact() && userInfo1.getmChatFlag() == 1) {
                            //单聊需要校验对端成员身份是否有权限
                            IMMessage errMsg = exportMsg.clone();
                            // The blocked message is cloned into a type-11 tips message. It names
                            // the sender and the target user, and gets a fresh guid and sending
                            // status 3.
                            errMsg.getMsg().clearElement();
                            errMsg.getMsg().setmMsgType((short) 11);
                            ArrayList<TipsUser> tipsUsers = new ArrayList<>();
                            tipsUsers.add(new TipsUser(userInfo1.getmSName(), userInfo1.getmUlUid()));
                            errMsg.addElement(MsgUtils.buildTipsElement(4, "extContactMsgError", new TipsUser(exportMsg.getMsg().getSender_name(), exportMsg.getMsg().getSelfUid()), tipsUsers, ""));
                            errMsg.getMsg().setGuid(UUID.randomUUID().toString());
                            errMsg.getMsg().setmSendingStatus((short) 3);

                            // The original is marked with the same sending status, and both the
                            // original and its tips message are saved locally and not sent.
                            exportMsg.getMsg().setmSendingStatus((short) 3);
                            noSendMsg.add(exportMsg);
                            noSendMsg.add(errMsg);
                        }
                    }
                }
            }
        }
        // Also strips messages marked only-save-local. Single-chat targets missing from the memory
        // cache are sent without the contact check.
        msgList.removeAll(noSendMsg);


        // Each remote call is made only if its list is not empty. A RemoteException is logged, and
        // the messages are not re-queued.
        service().subscribe(new Consumer<MsgAidl>() {
            @Override
            public void accept(MsgAidl msgAidl) throws Exception {
                try {
                    if (msgList.size() > 0) {
                        msgAidl.sendMessage(msgList);
                    }
                    if (noSendMsg.size() > 0) {
                        msgAidl.saveMessage(noSendMsg);
                    }
                } catch (RemoteException e) {
                    Logger.errorWithTag(TAG, "msgAidl.sendMessage " + e.getMessage());
                }
            }
        });
    }

    /**
     * Publishes the holder to msgCome first. PublishRelay delivers synchronously, so subscribers
     * get the holder before it goes back to the pool with putPool.
     */
    public class MessageHolderConsumer implements Consumer<KKMessageHolder> {
        @Override
        public void accept(KKMessageHolder messageHolder) {
            msgCome.accept(messageHolder);
            messageHolder.putPool();
            // Only mask-1 holders, the local single-message updates, have their messages recycled.
            // Other masks keep their message objects.
            if (messageHolder.getMask() == 1) {
                messageHolder.recycleMessages();
            } else {
                messageHolder.getMask();
            }
        }
    }

    /**
     * Applies each conversation holder to the cache according to its mask, then publishes it to
     * conversationCome and returns it to the pool.
     */
    public class ConversationHolderConsumer implements Consumer<KKConversationHolder> {
        @Override
        public void accept(KKConversationHolder conversationHolder) {
            // Mask 0 fills the cache through addAll, mask 3 is a sync result, mask 1 merges and
            // mask 2 replaces through updateAll. Any other mask changes no cache state.
            if (conversationHolder.getMask() != 1 &&
                    conversationHolder.getMask() != 2) {
                if (conversationHolder.getMask() == 0) {
                    cacheMgr.addAll(conversationHolder.getConversationList());
                    Logger.errorWithTag(TAG, "update all 全量更新 size:=" + conversationHolder.getConversationList().size());
                } else if (conversationHolder.getMask() == 3) {
                    // Example: three failed syncs raise the count to 1, 2 and 3, and each one
                    // starts another sync. The fourth failure raises it to 4, which is over
                    // MAX_UPDATE_COUNT, so retries stop. A success resets the count to 0.
                    MsgServiceImpl.conv_update_count++;
                    Logger.errorWithTag(TAG, "sync 同步结果=" + conversationHolder.isSucess() + " 更新的次数= " + MsgServiceImpl.conv_update_count);
                    cacheMgr.onLoadStateChanged(conversationHolder.isSucess());
                    if (conversationHolder.isSucess()) {
                        MsgServiceImpl.conv_update_count = 0;
                    } else if (MsgServiceImpl.conv_update_count <= MAX_UPDATE_COUNT) {
                        asyGetSynConveresation();
                    }
                }
            } else {
                // Mask 2 passes replace=true, and mask 1, used by notifyUpdateConv, passes false.
                boolean replace = conversationHolder.getMask() == 2;
                cacheMgr.updateAll(conversationHolder.getConversationList(), replace);
            }
            // Subscribers of conversationCome see the holder after the cache has been updated, so
            // cache reads made inside the callback show the change.
            conversationCome.accept(conversationHolder);
            conversationHolder.putPool();
        }
    }


}
