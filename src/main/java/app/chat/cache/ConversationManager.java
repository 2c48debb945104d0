/*
 * Builds the chat list for a caller. fillConversations turns the SDK's cached conversations into
 * flat record maps. loadConversations runs it on an io thread, fetches any missing user profiles,
 * rebuilds, and hands an "infolist" JSON array to an ApiCallback. requestConversations lets one
 * callback be pending at a time and keeps only the latest waiting one, which deliverResponse or
 * deliverFailure start once the pending one is answered. Fetched profiles go into userInfoCache so
 * later rebuilds can fill in names and avatars, and fetchUserInfoOnce drains leftover ids in
 * background batches.
 */
package app.chat.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.model.chatmessage.Draft;
import com.zallavo.im.model.conversation.Conversation;
import com.zallavo.im.model.conversation.ConversationFactory;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.element.MsgTextFilter;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.core.cache.CacheStore;
import app.common.util.DateFormatUtil;
import app.common.AppGlobals;
import app.common.JsonUtil;
import app.common.DefaultValueUtils;
import app.logging2.LruCache2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import chat.session.ChatData;
import app.event.AppEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConversationManager {
    public static ConversationManager instance;

    /**
     * Callback of the load now running. While it is non-null, requestConversations queues instead
     * of starting a second load; deliverResponse and deliverFailure clear it.
     */
    public ApiCallback<JsonObject> pendingCallback = null;
    /**
     * The callback waiting for the running load to finish. A later request made while a load is
     * running replaces it.
     */
    public ApiCallback<JsonObject> queuedCallback = null;
    /**
     * Records whose combined flag stayed false in the last fillConversations run. These are single
     * chats with a missing title or icon whose cached user is marked as not existing. The list is
     * rebuilt under the instance lock.
     */
    public List<Map<String, Object>> conversations = new ArrayList<>();
    /**
     * Count of missing user ids seen by the previous load. The filter in loadConversations only
     * fetches profiles when the new count differs. For example, 3 missing ids on two loads in a
     * row fetch only on the first.
     */
    public int lastSize = 0;
    /**
     * True while a fetchUserInfoOnce batch chain runs. It is reset when that chain has drained its
     * id list.
     */
    public Boolean loading = false;
    //cache users
    public Map<Long, KKUserInfo> userInfoCache = Collections.synchronizedMap(new LruCache2<Long, KKUserInfo>(5000));
    public Gson gson = new Gson();

    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public synchronized static ConversationManager getInstance() {
        if (null == instance) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * Answers the pending callback with a failure and clears it, then starts the queued request if
     * there is one. The clear must come first, or requestConversations would see a pending
     * callback and just queue the waiting one again.
     */
    public final void deliverFailure(Context context) {
        if (null != pendingCallback) {
            pendingCallback.onFailure(-1, null, null);
        }

        pendingCallback = null;
        if (null != queuedCallback) {
            requestConversations(context, queuedCallback);
        }
    }

    /**
     * Same hand-off as deliverFailure but with a result: answer, clear, then start any queued
     * request.
     */
    public final void deliverResponse(Context context, JsonObject data) {
        if (null != pendingCallback) {
            pendingCallback.onResponse(data);
        }
        pendingCallback = null;
        if (null != queuedCallback) {
            requestConversations(context, queuedCallback);
        }
    }

    /**
     * Rebuilds chatData's records and ids, and this manager's conversations list, from chatData's
     * conversations, then sorts the records by sendtime. It holds the instance lock because
     * loadConversations calls it from io threads and it clears shared lists.
     */
    public final void fillConversations(final ChatData chatData) {
        synchronized (this) {
            conversations.clear();
            // A new ChatData has no conversations, so all cached conversations are loaded from
            // MsgService. The second pass in loadConversations reuses the same ChatData and so
            // keeps the list from the first pass.
            if (null == chatData.getConversations()) {
                chatData.setConversations(KKClient.getService(MsgService.class).getCacheAllConversation());
            }
            // Cleared so a second pass over the same ChatData does not duplicate records or
            // missing ids.
            chatData.getRecords().clear();
            chatData.getIds().clear();
            for (KKConversation item : chatData.getConversations()) {
                String contentTmp = "";
                boolean combined = false;
                String convTypeStr;
                // 单聊，群聊
                Conversation conversation = ConversationFactory.getConversation(item);
                String icon = WJFileUtils.getUserAvatarUrl(conversation.getMediaId(),0);
                String title = conversation.getName();
                // Only single chats, group chats and the system conversation with this one fixed
                // target id become records; every other conversation is skipped.
                if (conversation.getConvType() == EConvType.ECONV_TYPE_SINGLE ||
                        conversation.getConvType() == EConvType.ECONV_TYPE_GROUP ||
                        (conversation.getConvType() == EConvType.ECONV_TYPE_SYSTEM && conversation.getTargetId() == 4563402863L)) {
                    // convTypeStr is the chat type code given to callers: "1" single, "7" a single
                    // chat with oneself, "2" group, "10" system.
                    switch (conversation.getConvType()) {
                        case ECONV_TYPE_SINGLE:
                            convTypeStr = "1";
                            // Example: with the logged-in uid 100 and target 100, the code becomes
                            // "7".
                            if (KKClient.getService(AuthService.class).getUid() == conversation.getTargetId()) {
                                convTypeStr = "7";
                            }
                            // User info is looked up only when the title or icon is empty, first
                            // in the SDK memory cache, then in userInfoCache.
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(icon)) {
                                KKUserInfo user = KKClient.getService(UserService.class).getMemoryCachedUserInfo(conversation.getTargetId());
                                if (null == user) {
                                    user = userInfoCache.get(conversation.getTargetId());
                                }
                                // The target id is queued for fetching when it is not one's own
                                // uid and either no user is cached or the cached one has no name.
                                // A user marked not existing is not queued again.
                                if (KKClient.getService(AuthService.class).getUid() != conversation.getTargetId() && (null == user || (TextUtils.isEmpty(user.getmSName()) && !user.isNotExist())))
                                    chatData.getIds().add(conversation.getTargetId()); // not cached yet, or cached without a name
                                if (null != user) {
                                    if (TextUtils.isEmpty(icon)) {
                                        icon = WJFileUtils.getUserAvatarUrl(user.getmSAvatar(),0);
                                    }
                                    // If the user's avatar still yields no url, the raw avatar id
                                    // is stored on the underlying conversation anyway.
                                    if (TextUtils.isEmpty(icon)) {
                                        conversation.getConversation().setHeadFid(user.getmSAvatar());
                                    }
                                    if (TextUtils.isEmpty(title)) {
                                        title = user.getmSName();
                                    }
                                    // A user marked not existing with no name gets the localized
                                    // "user not exist" title.
                                    if (user.isNotExist() && TextUtils.isEmpty(title)) {
                                        title = AppGlobals.context.getString(R.string.user_not_exist);
                                    }
                                    // combined stays false only for users marked not existing,
                                    // which sends the record into conversations below.
                                    if (!user.isNotExist()) {
                                        combined = true;
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        conversation.getConversation().setName(title);
                                    }
                                } else {
                                    combined = true;
                                }
                            } else {
                                combined = true;
                            }
                            break;
                        case ECONV_TYPE_GROUP:
                            convTypeStr = "2";
                            // Title and icon come from the cached group info when present;
                            // otherwise the conversation's own name and media url stay.
                            KKGroupInfo groupInfo = KKClient.getService(GroupService.class).getCacheGroupInfo(conversation.getTargetId());
                            if (null != groupInfo) {
                                title = groupInfo.getmName();
                                icon = WJFileUtils.getUserAvatarUrl(groupInfo.getmIcon(),0);
                            }
                            combined = true;
                            break;
                        case ECONV_TYPE_SYSTEM:
                            // System conversations take their title and icon from the cached app
                            // info when present.
                            KKAppInfo kkAppInfo = KKClient.getService(AppInfoService.class).getCachedInfo(conversation.getTargetId());
                            if (null != kkAppInfo) {
                                icon = kkAppInfo.getmAppIcon();
                                title = kkAppInfo.getmAppName();
                                icon = WJFileUtils.getUserAvatarUrl(icon,0);
                            }
                            combined = true;
                            convTypeStr = "10";
                            break;
                        case ECONV_TYPE_COLLECTION:
                            combined = true;
                            convTypeStr = "11";
                            break;
                        default:
                            combined = true;
                            convTypeStr = "1";
                            break;
                    }

                    // The preview is built in order: sender prefix, draft or last message summary,
                    // text filter, red font markup for unplayed audio, draft label, then the at-me
                    // prefix.
                    String showName = conversation.getSendName();
                    if (!TextUtils.isEmpty(showName)) {
                        showName = showName + ":";
                    }
                    // A non-empty draft replaces the last message summary and drops the sender
                    // prefix.
                    if (!TextUtils.isEmpty(conversation.getDraft())) {
                        contentTmp = conversation.getDraft();
                        showName = "";
                    } else {
                        contentTmp = DefaultValueUtils.orEmpty(conversation.getLastMsgSummary(AppContext.getContext()));
                    }
                    String content = MsgTextFilter.filterText2(contentTmp);
                    // needShowName decides whether the sender prefix is kept at all.
                    if (!conversation.needShowName()) {
                        showName = "";
                    }
                    // Unplayed audio wraps the preview in red font HTML.
                    if (conversation.audioHadPlayed()) {
                        content = showName + content;
                    } else {
                        content = showName + "<font color='#FF0000'>" + content + "</font>";
                    }
                    // The draft is stored as JSON. If it parses to a non-empty Draft, the preview
                    // becomes the draft label plus its input text in red. If parsing throws, the
                    // filtered raw draft text set above stays.
                    if (!TextUtils.isEmpty(conversation.getDraft())) {
                        Draft draft = null;
                        try {
                            draft = JsonUtil.gson.fromJson(conversation.getDraft(), Draft.class);
                            if (null != draft && !draft.isEmpty()) {
                                content = showName + "<font color='#FF0000'>" + AppContext.getContext().getString(R.string.conversation_draft) + draft.getInputText() + "</font>";
                            }
                        } catch (Exception e) {
                            // unreadable drafts are ignored
                        }
                    }

                    // The at-me label is added last so it comes before any sender name or markup.
                    if (conversation.hasRemindAtMe()) {
                        content = AppContext.getContext().getString(R.string.conversation_someone_at_msg) + content;
                    }

                    // Each record carries the same data under two key sets. The lower-case keys
                    // use "1"/"0" strings for istop and isenable. The camel-case keys use
                    // booleans, with isBlocked the inverse of isMsgNotice.
                    Map<String, Object> record = new HashMap<>();
                    record.put("imtype","ccim");
                    record.put("chattype",convTypeStr);
                    record.put("chatid", conversation.getTargetId() + "");
                    record.put("title", title);
                    record.put("content", content);
                    record.put("messageguid", conversation.getId());
                    // lastMsgTime is multiplied by 1000 for Date, so it is read as seconds. This
                    // formatted string is also the sort key below.
                    record.put("sendtime", DateFormatUtil.format(new Date(conversation.getLastMsgTime() * 1000), DateFormatUtil.DEFAULT_PATTERN));
                    record.put("istop",conversation.isStick()?"1":"0");
                    record.put("tips",(conversation.getUnReadCount() > Integer.MAX_VALUE) ? (long) 100 + "" : conversation.getUnReadCount() + "");
                    record.put("icon",icon);
                    record.put("isenable",conversation.isMsgNotice()?"1":"0");

                    record.put("emsgType",1);
                    record.put("imType","ccim");
                    record.put("isTop",conversation.isStick());
                    record.put("isBlocked",!conversation.isMsgNotice());
                    record.put("msgId", conversation.getTargetId() + "");
                    record.put("msgType", convTypeStr);
                    record.put("msgTitle", title);
                    record.put("msgContent", content);
                    record.put("msgDateTime", DateFormatUtil.format(new Date(conversation.getLastMsgTime() * 1000L), DateFormatUtil.DEFAULT_PATTERN));
                    record.put("msgDateTimeAfterParsed", "");
                    record.put("iconUrl",icon);
                    // Every kept conversation goes into records; only those with combined false
                    // also go into conversations.
                    chatData.getRecords().add(record);
                    if (!combined) {
                        conversations.add(record);
                    }
                }
            }

            // sort conversations
            Collections.sort(chatData.getRecords(), new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                    String r = lhs.get("sendtime").toString();
                    String l = rhs.get("sendtime").toString();
                    return l.compareTo(r);
                }
            });
        }
    }

    /**
     * Two-pass load. Records are built on an io thread. On the main thread the code decides
     * whether the missing users justify a fetch. If so, UserInfoLoader fetches them, they are
     * cached, and the records are rebuilt and delivered. The paths end in deliverResponse or
     * deliverFailure, which frees the slot for a queued request.
     */
    @SuppressLint("CheckResult")
    public final void loadConversations(final Context context) {
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, ChatData>() {
                    @Override
                    public ChatData apply(Integer aInteger) throws Exception {
                        ChatData chatData = new ChatData();
                        fillConversations(chatData);
                        return chatData;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<ChatData>() {
                    @Override
                    public boolean test(ChatData chatData) throws Exception {
                        int size = chatData.getIds().size();
                        // A fetch happens only when some ids are missing and their count differs
                        // from lastSize. Otherwise the first-pass records are delivered at once
                        // and the chain stops here.
                        if (size > 0 && size != lastSize) {
                            // Once per logged-in uid, tracked by a flag in CacheStore, the
                            // first-pass records are also sent to the pending callback before the
                            // fetch. The callback is not cleared, so it gets a second response
                            // when the chain finishes.
                            if (null != pendingCallback && !TextUtils.equals(CacheStore.get("ccim_flag_" + KKClient.getService(AuthService.class).getUid()), "1")) {
                                CacheStore.put("ccim_flag_" + KKClient.getService(AuthService.class).getUid(), "1");
                                JsonObject result = new JsonObject();
                                result.add("infolist", gson.toJsonTree(chatData.getRecords()));
                                pendingCallback.onResponse(result);
                            }
                            lastSize = size;
                            return true;
                        } else {
                            JsonObject result = new JsonObject();
                            result.add("infolist", gson.toJsonTree(chatData.getRecords()));
                            notifyResponse(ConversationManager.this, context, result);
                            return false;
                        }
                    }
                })
                .flatMap(new UserInfoLoader(this, context))
                .observeOn(Schedulers.io())
                .map(new Function<ChatData, JsonObject>() {
                    @Override
                    public JsonObject apply(ChatData chatData) throws Exception {
                        // ids are cleared because fillConversations refills them. The fetched
                        // users are cached first so this second pass can use them for names and
                        // avatars.
                        chatData.getIds().clear();
                        if (null != chatData.getUsers() && !chatData.getUsers().isEmpty()) {
                            for (KKUserInfo user : chatData.getUsers()) {
                                userInfoCache.put(user.getmUlUid(), user);
                            }
                        }
                        fillConversations(chatData);
                        JsonObject result = new JsonObject();
                        result.add("infolist", gson.toJsonTree(chatData.getRecords()));
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject chatData) throws Exception {
                        notifyResponse(ConversationManager.this, context, chatData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyFailure(ConversationManager.this, context);
                    }
                });
    }

    /**
     * Static pass-throughs that let FetchErrorHandler and this class's Rx callbacks reach an
     * instance's state and delivery methods.
     */
    public static void notifyFailure(ConversationManager manager, Context context) {
        manager.deliverFailure(context);
    }

    public static Gson getGson(ConversationManager manager) {
        return manager.gson;
    }

    public static int getLastSize(ConversationManager manager) {
        return manager.lastSize;
    }

    /**
     * Goes through fetchUserInfoOnce, so it does nothing while a batch chain is already running.
     */
    public static void enqueueUserInfoFetch(ConversationManager manager, List<Long> uids) {
        manager.fetchUserInfoOnce(uids);
    }

    public static void refreshConversations(ConversationManager manager, ChatData chatData) {
        manager.fillConversations(chatData);
    }

    public static int setLastSize(ConversationManager manager, int size) {
        return manager.lastSize = size;
    }

    public static void notifyResponse(ConversationManager manager, Context context, JsonObject data) {
        manager.deliverResponse(context, data);
    }

    public static ApiCallback getPendingCallback(ConversationManager manager) {
        return manager.pendingCallback;
    }

    public static Map getUserInfoCacheOf(ConversationManager manager) {
        return manager.userInfoCache;
    }

    /**
     * Calls fetchUserInfoBatch directly, skipping the loading check, which lets a running chain
     * move on to its next batch.
     */
    public static void retryUserInfoFetch(ConversationManager manager, List<Long> uids) {
        manager.fetchUserInfoBatch(uids);
    }

    public static Boolean setLoading(ConversationManager manager, Boolean value) {
        return manager.loading = value;
    }

    /**
     * request user's information if info not fount in cache
     */
    public final void fetchUserInfoBatch(final List<Long> uids) {
        List<Long> fetch;
        int fetchCount = 50;
        //count to fetch
        if (uids.size() > fetchCount) {
            //fetch in a list
            fetch = new ArrayList<>(uids.subList(0, fetchCount - 1));
            // removeAll changes the caller's own list. When FetchErrorHandler starts the chain,
            // that list is the ChatData's ids.
            uids.removeAll(fetch);
        } else {
            fetch = new ArrayList<>(uids);
            uids.clear();
        }

        Observable<List<KKUserInfo>> observable = KKClient.getService(UserService.class).getUserInfoList(fetch);
        observable
                .observeOn(Schedulers.io())
                .map(new Function<List<KKUserInfo>, Boolean>() {
                    @Override
                    public Boolean apply(List<KKUserInfo> kkUserInfos) throws Exception {
                        if (null != kkUserInfos && !kkUserInfos.isEmpty()) {
                            for (KKUserInfo user : kkUserInfos) {
                                userInfoCache.put(user.getmUlUid(), user);
                            }
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (uids.isEmpty()) {
                            setLoading(ConversationManager.this, false);
                            Map<String, Object> params = new HashMap<>();
                            params.put("topic", "EpointMsgClientTopic");
                            AppEvent appEvent = new AppEvent(4099, params);
                            EventBus.getDefault().post(appEvent);
                            return;
                        }
                        retryUserInfoFetch(ConversationManager.this, uids);
                    }
                }, new Consumer<Throwable>() {
                    // Errors do not stop the chain: the remaining ids are still fetched, and the
                    // finishing event is posted either way.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (uids.isEmpty()) {
                            setLoading(ConversationManager.this, false);
                            Map<String, Object> params = new HashMap<>();
                            params.put("topic", "EpointMsgClientTopic");
                            AppEvent appEvent = new AppEvent(4099, params);
                            EventBus.getDefault().post(appEvent);
                            return;
                        }
                        retryUserInfoFetch(ConversationManager.this, uids);
                    }
                });
    }

    /**
     * Starts a batch chain only when none is running. Ids passed while loading is true are not
     * fetched by this call.
     */
    public final void fetchUserInfoOnce(final List<Long> uids) {
        if (!loading) {
            setLoading(this, true);
            fetchUserInfoBatch(uids);
        }
    }

    /**
     * it may request in {@code context} if there isn't anther request .
     */
    public void requestConversations(Context context, ApiCallback<JsonObject> callback) {
        if (null != pendingCallback) {
            this.queuedCallback = callback;
            return;
        }
        this.queuedCallback = null;
        this.pendingCallback = callback;

        loadConversations(context);
    }

    /**
     * Returns the list itself, which the next fillConversations clears and refills.
     */
    public List<Map<String, Object>> getConversations() {
        return conversations;
    }

    public Map<Long, KKUserInfo> getUserInfoCache() {
        return userInfoCache;
    }

}
