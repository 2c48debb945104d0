/*
 * Bridges the home screen's message list and its message actions to the IM and "message" plugins
 * through Router, and keeps the results in memory. Two caches are filled: recentMessages comes
 * from the IM plugin through fetchLastMessages, and lastMessages comes from the "message" plugin
 * through requestLastMessages. The two observables block an io thread on a CountDownLatch until
 * the plugin callback fires, then emit the list or an error. The action methods send a "method"
 * map to a plugin and update the passed map or a cached list only after success. firstLoad makes
 * the first initial load read local data and later loads read the server.
 */
package app.home;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.provider.ServiceLocator;
import app.router2.Router;
import app.net.api.ApiCallback;
import app.net.api.Result2;
import app.home.contract.QuickStartRepository;
import app.ui.style.ImManager;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MessageRepository implements QuickStartRepository {

    /**
     * Fetched once in the constructor and used for the plugin check, the user's "loginid", and
     * converting and caching photo URLs.
     */
    public ICommonInfoProvider commonInfoProvider;
    /**
     * Stays empty unless the "message" plugin is enabled at construction time, and while empty
     * requestLastMessages answers with an empty list without routing.
     */
    public String messagePlugin;

    /**
     * Null until the first getMessageTypes call builds it. After that, the same list is returned
     * on every call.
     */
    public List<Pair<Integer, String>> messageTypes;

    public Gson gson;
    /**
     * 已请求过用户信息的单聊id
     */
    public List<String> requestedIds;

    /**
     * Conversations from the IM plugin, replaced by each fetchLastMessages reply. getCachedQuick
     * returns it, setQuickVisible reads it and updateQuick removes entries from it. It is null
     * before the first load.
     */
    @Nullable
    public List<Map<String, Object>> recentMessages;

    /**
     * Message types from the "message" plugin, replaced by each successful requestLastMessages
     * call. getQuickStarts returns it and pinQuick removes entries from it.
     */
    @Nullable
    public List<Map<String, Object>> lastMessages;

    /**
     * Volatile because loadInitialMessages runs on io worker threads. The first call that sees
     * true clears it and reads local data.
     */
    public volatile boolean firstLoad = true;

    public MessageRepository() {
        commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        messagePlugin = "";
        messageTypes = null;
        gson = new Gson();


        // The plugin check runs once here, so enabling the plugin later has no effect on this
        // instance.
        if (commonInfoProvider.pluginEnable("message")) {
            messagePlugin = "message";
        }
    }

    /**
     * 获取消息快捷入口观察者
     */
    @Override
    public Observable<List<Map<String, Object>>> loadQuickObservable() {

        // The emitted 1 only triggers the map step and is not used. Because of subscribeOn(io),
        // latch.await blocks an io worker instead of the subscribing thread.
        return Observable.just(1)
                .map(i0 -> {
                    Result2<List<Map<String, Object>>> holder = new Result2<>();
                    CountDownLatch latch = new CountDownLatch(1);

                    // SyncCallback fills holder and counts the latch down on either outcome. await
                    // has no timeout, so this step waits until one of the callbacks runs.
                    loadInitialMessages(new SyncCallback(this, holder, latch));
                    latch.await();

                    if (holder.isSuccess()) {
                        return holder.data;
                    } else {
                        // A plugin failure becomes an Exception carrying holder.message, and
                        // subscribers receive it through onError.
                        throw new Exception(holder.message);
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * 查询PC端登录状态
     */
    @Override
    public void syncQuick(Context context, final ApiCallback<JsonObject> callback) {
        // When notifications are disabled, nothing is sent and the callback is never called.
        if (ImManager.getInstance().isNotifyEnabled()) {
            Map<String, String> data = new HashMap<>(1);
            data.put("method", "getPCLoginState");

            // The callback is handed straight to the router, so the caller receives the IM
            // plugin's raw JsonObject.
            Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(),
                    "provider",
                    "serverOperation"
                    , data, callback);
        }
    }

    /**
     * 获取最近消息的观察者
     */
    @Override
    public Observable<List<Map<String, Object>>> loadMessageObservable() {

        // Uses the same latch pattern as loadQuickObservable, but the data comes from the IM
        // plugin through fetchLastMessages.
        return Observable.just(1).map(i2 -> {
            Result2<List<Map<String, Object>>> holder = new Result2<>();
            CountDownLatch latch = new CountDownLatch(1);

            fetchLastMessages(new ApiCallback<List<Map<String, Object>>>() {
                @Override
                public void onResponse(@Nullable List<Map<String, Object>> data) {
                    // RxJava 2 does not allow a map step to return null, so a null list, such as
                    // the cached null from fetchLastMessages, is replaced by an empty list.
                    if (data == null) {
                        data = Collections.emptyList();
                    }
                    holder.setData(data);
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                    holder.setError(code, message, cause);
                    latch.countDown();
                }
            });

            // Blocks until one of the two callbacks above counts the latch down.
            latch.await();
            if (holder.isSuccess()) {
                return holder.data;
            } else {
                throw new Exception(holder.message);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 忽略消息
     */
    @Override
    public void addQuickStart(@NonNull final Map<String, Object> quickStart, final ApiCallback<JsonObject> callback) {
        // Sends ignoreMsg with the chat id as "sequenceid" and the numeric chat type as
        // "usertype".
        Map<String, String> datas = new HashMap<>(3);
        datas.put("method", "ignoreMsg");
        datas.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(quickStart));
        datas.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(quickStart) + "");

        // localOperation on the IM plugin. On success the passed map's "tips" is set to "0", and
        // the caller gets null instead of the plugin's data.
        Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(), "provider", "localOperation", datas, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                quickStart.put("tips", "0");
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    callback.onFailure(code, message, cause);
                }
            }
        });
    }

    /**
     * 登录IM插件
     */
    @Override
    public void loadQuickStart(Context context, final ApiCallback<JsonObject> callback) {
        // Sends a login to the IM plugin with the current user's "loginid".
        String plugin = ImManager.getInstance().getImPlugin();
        if (!TextUtils.isEmpty(plugin)) {
            Map<String, String> datas = new HashMap<>(2);
            datas.put("method", "login");
            datas.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
            Router.getInstance().navigateWithData(context, plugin, "provider", "serverOperation", datas, callback);
        } else if (callback != null) {
            // When there is no IM plugin, success is reported with null so callers can continue as
            // if login had finished.
            callback.onResponse(null);
        }
    }

    /**
     * 加载应用程序快捷方式
     */
    @Override
    @Nullable
    public List<QuickBean> getAppQuickStart() {
        // The preference key is the "loginid" value followed by "AppQuickStart", so each user has
        // a separate saved list. A missing or empty value returns null.
        String saved = AppConfig2.PreferenceStore.get(commonInfoProvider.getUserInfo().optString("loginid") + "AppQuickStart");
        if (TextUtils.isEmpty(saved)) {
            return null;
        } else {
            // The TypeToken subclass carries the generic List<QuickBean> type, which Gson needs to
            // build QuickBean elements.
            return gson.fromJson(saved, new TypeToken<List<QuickBean>>() {
            }.getType());
        }
    }

    @NonNull
    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        // Whether the IM plugin exists is checked only on the first call. With the IM plugin, the
        // ids are 0, 1, 2, 3, 4; without it, the ids are 0, 3, 4.
        if (messageTypes == null) {
            messageTypes = new ArrayList<>();
            messageTypes.add(new Pair<>(0, "全部"));
            if (ImManager.getInstance().hasImPlugin()) {
                messageTypes.add(new Pair<>(1, "单聊"));
                messageTypes.add(new Pair<>(2, "群聊"));
            }
            messageTypes.add(new Pair<>(3, "未读"));
            messageTypes.add(new Pair<>(4, "通知"));
        }
        return messageTypes;
    }

    @NonNull
    @Override
    public Pair<Integer, String> getTypePair(int type) {
        List<Pair<Integer, String>> pairs = getMessageTypes();

        for (Pair<Integer, String> pair : pairs) {
            // pair.first is an Integer and type is an int, so this comparison unboxes and compares
            // values, not references.
            if (pair.first == type) {
                return pair;
            }
        }

        // An unknown type falls back to the first entry (0, "全部"). For example, getTypePair(1)
        // without an IM plugin returns (0, "全部").
        return pairs.get(0);
    }

    @Override
    @Nullable
    public List<Map<String, Object>> getQuickStarts() {
        // Returns the live cached list, so callers see later changes such as removals by pinQuick.
        return lastMessages;
    }

    @Nullable
    @Override
    public List<Map<String, Object>> getCachedQuick() {
        // Returns the live recentMessages list, which is null until fetchLastMessages has stored a
        // reply.
        return recentMessages;
    }

    /**
     * 查询登录状态
     */
    @Override
    public void clearQuick(Context context, final ApiCallback<JsonObject> callback) {
        // Has the same notification gating as syncQuick, but asks for getLoginState. When
        // notifications are disabled, the callback is never called.
        if (ImManager.getInstance().isNotifyEnabled()) {
            Map<String, String> data = new HashMap<>(1);
            data.put("method", "getLoginState");
            Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(),
                    "provider",
                    "serverOperation"
                    , data, callback);

        }
    }

    /**
     * 加载个人消息联系人的个性化（头像）
     */
    @Override
    public void setQuickVisible(boolean all, final ApiCallback callback) {
        // Before recentMessages is loaded there is nothing to request, and the callback is not
        // called.
        if (recentMessages == null) {
            return;
        }
        if (requestedIds == null) {
            requestedIds = new ArrayList<>();
        }

        String sequenceids = "";
        for (Map<String, Object> message : recentMessages) {
            String sid = MainMessagePresenter.MessageDataUtil.getChatId(message);
            int type = MainMessagePresenter.MessageDataUtil.getChatType(message);
            //当前消息为单聊，且未请求过或要求全部请求
            if (type == 1 && (all || !requestedIds.contains(sid))) {
                // Ids are joined with a trailing ";". For example, two single chats "a" and "b"
                // give "a;b;".
                sequenceids = sequenceids + sid + ";";
                requestedIds.add(sid);//记录下已请求过的id
            }
        }
        // When no single chat needs a request, the method returns without calling the callback.
        if (TextUtils.isEmpty(sequenceids)) {
            return;
        }
        Map<String, String> datas = new HashMap<>();
        datas.put("method", "getUserInfoList");
        datas.put("sequenceid", sequenceids);

        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", datas, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                boolean updated = false;
                // The instanceof check also rejects a missing "infolist", because JsonObject.get
                // returns null for it.
                if (data != null && data.has("infolist") && data.get("infolist") instanceof JsonArray) {
                    JsonArray infolist = data.get("infolist").getAsJsonArray();
                    for (int i = 0; i < infolist.size(); i++) {
                        JsonObject item = infolist.get(i).getAsJsonObject();

                        String uid = "";
                        String url = "";
                        // Missing "sequenceid" or "photourl" fields leave the value as "", and the
                        // test below then skips that entry.
                        if (item.has("sequenceid")) {
                            uid = item.get("sequenceid").getAsString();
                        }
                        if (item.has("photourl")) {
                            url = item.get("photourl").getAsString();
                            url = commonInfoProvider.convertHeadUrl(url);
                        }
                        // Only entries with both an id and a converted URL go into the photo
                        // cache, and each one marks the result as updated.
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(url)) {
                            commonInfoProvider.addPhotoUrlCache(uid, url);

                            updated = true;
                        }
                    }
                }

                // Success is reported only if at least one photo was cached. A successful request
                // that yields none is reported as onFailure(-1, null, null).
                if (callback != null) {
                    if (updated) {
                        callback.onResponse(null);
                    } else {
                        callback.onFailure(-1, null, null);
                    }
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    callback.onFailure(code, message, cause);
                }
            }
        });
    }


    /**
     * 设置免打扰
     */
    @Override
    public void removeQuickStart(@NonNull final Map<String, Object> quickStart, final ApiCallback<JsonObject> callback) {
        // Toggles the current state. An enabled entry sends isnodisturb "0", otherwise "1".
        final int state = MainMessagePresenter.MessageDataUtil.isEnable(quickStart) ? 0 : 1;

        Map<String, String> datas = new HashMap<>(3);
        datas.put("method", "setMsgNoDisturb");
        datas.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(quickStart));
        datas.put("isnodisturb", state + "");

        Router.getInstance().routeByPath(AppContext.getContext(),
                "message.provider.serverOperation",
                datas,
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject data) {
                        // The same value is written back as "isenable" so the map reflects the new
                        // state without a reload.
                        quickStart.put("isenable", state + "");

                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                        if (callback != null) {
                            callback.onFailure(code, message, cause);
                        }
                    }
                });
    }

    /**
     * 删除最近会话
     */
    @Override
    public void updateQuick(@NonNull final Map<String, Object> quickStart, final ApiCallback<JsonObject> callback) {
        // Sends deleteRecent for one conversation, identified by chat id and chat type.
        Map<String, String> datas = new HashMap<>(3);
        datas.put("method", "deleteRecent");
        datas.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(quickStart));
        datas.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(quickStart) + "");

        Router.getInstance().navigateWithData(AppContext.getContext(),
                ImManager.getInstance().getImPlugin(),
                "provider"
                ,
                "localOperation"
                , datas, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject data) {
                        // List.remove uses equals, so the first cached map equal to quickStart is
                        // removed. Unlike the other actions, the plugin's data is passed on to the
                        // callback.
                        if (recentMessages != null) {
                            recentMessages.remove(quickStart);
                        }
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                        if (callback != null) {
                            callback.onFailure(code, message, cause);
                        }
                    }
                });
    }

    /**
     * 设置置顶
     */
    @Override
    public void sortQuick(@NonNull final Map<String, Object> quickStart, final ApiCallback<JsonObject> callback) {
        // Toggles the top flag. A pinned chat sends "0" and an unpinned chat sends "1". The value
        // goes out as "state" and is stored back under "istop".
        final String newTopState = MainMessagePresenter.MessageDataUtil.isTop(quickStart) ? "0" : "1";

        Map<String, String> datas = new HashMap<>(4);
        datas.put("method", "setMsgTop");
        datas.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(quickStart));
        datas.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(quickStart) + "");
        datas.put("state", newTopState);

        Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(), "provider", "localOperation", datas, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                quickStart.put("istop", newTopState);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    callback.onFailure(code, message, cause);
                }
            }
        });
    }

    /**
     * 删除该类型的消息
     */
    @Override
    public void pinQuick(@NonNull final Map<String, Object> quickStart, final ApiCallback<JsonObject> callback) {
        // An empty map has no type id to send, so failure code 0 with the localized data-error
        // text is reported and nothing is routed.
        if (quickStart.size() == 0) {
            if (callback != null) {
                callback.onFailure(0, AppContext.getApplication().getBaseContext().getString(R.string.status_data_error), null);
            }
            return;
        }

        Map<String, String> datas = new HashMap<>(2);
        datas.put("method", "deleteMsgByTypeId");
        datas.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(quickStart));

        Router.getInstance().routeByPath(AppContext.getContext(), "message.provider.serverOperation", datas, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Removes the deleted type from lastMessages by equality, like updateQuick does
                // for recentMessages.
                if (lastMessages != null) {
                    lastMessages.remove(quickStart);
                }

                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    callback.onFailure(code, message, cause);
                }
            }
        });
    }

    /**
     * 设置消息类型置顶
     */
    @Override
    public void unpinQuick(@NonNull final Map<String, Object> quickStart, final ApiCallback<JsonObject> callback) {
        // Uses the same toggle as sortQuick, but here the request targets a message type by
        // "typeid" through the message provider and sends the flag under "istop".
        final String newTopState = MainMessagePresenter.MessageDataUtil.isTop(quickStart) ? "0" : "1";

        Map<String, String> datas = new HashMap<>(3);
        datas.put("method", "setMsgTop");
        datas.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(quickStart));
        datas.put("istop", newTopState);

        Router.getInstance().routeByPath(AppContext.getContext(), "message.provider.serverOperation", datas, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                quickStart.put("istop", newTopState);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    callback.onFailure(code, message, cause);
                }
            }
        });
    }

    /**
     * 消息快捷队列
     */
    public void fetchLastMessages(final ApiCallback<List<Map<String, Object>>> callback) {

        //从IM插件获取最近会话
        if (ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy()) {
            // Only these two IM kinds are asked for their latest messages. Any other kind gets the
            // cached recentMessages back, which may be null.
            Map<String, String> datas = new HashMap<>(1);
            datas.put("method", "getLastMsg");

            Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(), "provider",
                    "localOperation"
                    , datas, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject data) {
                            // When data is null the array is null, and Gson returns null for a
                            // null element. In that case recentMessages is set to null.
                            JsonArray array = data != null ? data.getAsJsonArray("infolist") : null;

                            List<Map<String, Object>> list = gson.fromJson(array, new TypeToken<List<Map<String, Object>>>() {
                            }.getType());

                            // Each reply replaces the cache completely, so earlier edits made to
                            // it by updateQuick are dropped.
                            recentMessages = list;

                            if (callback != null) {
                                callback.onResponse(list);
                            }
                        }

                        @Override
                        public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                            if (callback != null) {
                                callback.onFailure(code, message, cause);
                            }
                        }
                    });

        } else {
            if (callback != null) {
                // The cached list is passed without a copy, and it is null if it was never loaded.
                callback.onResponse(recentMessages);
            }
        }
    }

    /**
     * 首次从本地加载最新消息，之后从服务端加载
     */
    public void loadInitialMessages(ApiCallback<List<Map<String, Object>>> callback) {
        // The first call reads the plugin's local data for a fast first display. Every later call
        // asks the server.
        if (firstLoad) {
            firstLoad = false;
            requestLastMessages(true, callback);
        } else {
            requestLastMessages(false, callback);
        }
    }

    /**
     * 请求最新消息数据
     */
    public void requestLastMessages(boolean useLocal, final ApiCallback<List<Map<String, Object>>> callback) {
        // When the "message" plugin is disabled, an empty list is returned immediately without
        // routing.
        if (!TextUtils.isEmpty(messagePlugin)) {
            Map<String, String> datas = new HashMap<>(1);
            datas.put("method", "getLastMsg");

            Router.getInstance().navigateWithData(AppContext.getContext(),
                    messagePlugin,
                    "provider",
                    useLocal ? "localOperation" : "serverOperation",
                    datas,
                    new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {

                            // A null reply or a missing or non-array "infolist" fails this check.
                            if (data != null && data.get("infolist") instanceof JsonArray) {
                                JsonArray array = data.getAsJsonArray("infolist");

                                List<Map<String, Object>> list = gson.fromJson(array, new TypeToken<List<Map<String, Object>>>() {
                                }.getType());

                                // Replaces the cache, so removals made earlier by pinQuick do not
                                // carry over.
                                lastMessages = list;
                                if (callback != null) {
                                    callback.onResponse(list);
                                }
                            } else {
                                // An invalid reply goes to this callback's own onFailure with code
                                // -1 and the raw data as the cause, so it reaches the caller as a
                                // failure.
                                this.onFailure(-1, null, data);
                            }
                        }

                        @Override
                        public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                            if (callback != null) {
                                callback.onFailure(code, message, cause);
                            }
                        }
                    }
            );
        } else {
            if (callback != null) {
                callback.onResponse(Collections.<Map<String, Object>>emptyList());
            }
        }
    }
}
