package im.message.presenter;

import android.text.TextUtils;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.common.AppContext;
import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.ui.style.ImManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data source of the message centre list (MessagePresenter). It keeps two halves: the common
 * messages of the message plugin (one row a notice type, emsgType 0) and the IM plugin's recent
 * chats (emsgType 1), and hands out both together, so a load of one half keeps the other. Every
 * action on a row goes to its plugin through Router and changes the cached row only after the
 * plugin answers with success.
 */
public final class MessageRepository {
    @NotNull
    public final ICommonInfoProvider commonInfoProvider;
    @NotNull
    public final Gson gson;
    /** Rows of the message plugin (notices). */
    @NotNull
    public final ArrayList<BaseMessageBean> commonMessages = new ArrayList<>();
    /** Rows of the IM plugin (recent chats). */
    @NotNull
    public final ArrayList<BaseMessageBean> imMessages = new ArrayList<>();
    /** Set from event 3005 under CCIM: true when the IM authorisation did not pass. */
    public volatile boolean authResult;
    /** Set once from event 3280: the IM authorisation notice was received. */
    public volatile boolean authNotified;

    public MessageRepository(@NotNull ICommonInfoProvider commonInfoProvider, @NotNull Gson gson) {
        this.commonInfoProvider = commonInfoProvider;
        this.gson = gson;
    }

    // Default-argument constructor: bit 1 takes the registered common provider, bit 2 a new Gson.
    public MessageRepository(ICommonInfoProvider commonInfoProvider, Gson gson, int mask, Object marker) {
        this((mask & 1) != 0 ? ServiceLocator.getService(ICommonInfoProvider.class) : commonInfoProvider,
                (mask & 2) != 0 ? new Gson() : gson);
    }

    public final void setAuthResult(boolean authResult) {
        this.authResult = authResult;
    }

    public final boolean getAuthResult() {
        return authResult;
    }

    public final void setAuthNotified(boolean authNotified) {
        this.authNotified = authNotified;
    }

    public final boolean getAuthNotified() {
        return authNotified;
    }

    /**
     * The rows shown: common rows first, then IM rows, as a new list.
     */
    @NotNull
    public final synchronized ArrayList<BaseMessageBean> getMessages() {
        ArrayList<BaseMessageBean> all = new ArrayList<>(commonMessages.size() + imMessages.size());
        all.addAll(commonMessages);
        all.addAll(imMessages);
        return all;
    }

    private synchronized void replace(ArrayList<BaseMessageBean> half, List<BaseMessageBean> rows) {
        half.clear();
        half.addAll(rows);
    }

    private String messagePlugin() {
        return commonInfoProvider.pluginEnable("message") ? "message" : "";
    }

    /**
     * getLastMsg of the message plugin, from its local store or from the server.
     */
    public final void requestCommon(boolean local, @Nullable final ApiCallback<ArrayList<BaseMessageBean>> callback) {
        String plugin = messagePlugin();
        if (TextUtils.isEmpty(plugin)) {
            // No message plugin: there are no common messages.
            replace(commonMessages, new ArrayList<BaseMessageBean>());
            if (callback != null) {
                callback.onResponse(getMessages());
            }
            return;
        }
        Map<String, String> data = new HashMap<>(1);
        data.put("method", "getLastMsg");
        Router.getInstance().navigateWithData(AppContext.getContext(), plugin, "provider",
                local ? "localOperation" : "serverOperation", data, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject response) {
                        if (response == null || !(response.get("infolist") instanceof JsonArray)) {
                            onFailure(-1, null, response);
                            return;
                        }
                        ArrayList<BaseMessageBean> rows = new ArrayList<>();
                        for (JsonElement item : response.getAsJsonArray("infolist")) {
                            if (item.isJsonObject()) {
                                rows.add(toCommonBean(item.getAsJsonObject()));
                            }
                        }
                        replace(commonMessages, rows);
                        if (callback != null) {
                            callback.onResponse(getMessages());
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
     * getLastMsg of the IM plugin: its recent chats, whose records carry the bean's own keys.
     */
    public final void requestIm(@Nullable final ApiCallback<ArrayList<BaseMessageBean>> callback) {
        String plugin = ImManager.getInstance().getImPlugin();
        if (TextUtils.isEmpty(plugin)) {
            replace(imMessages, new ArrayList<BaseMessageBean>());
            if (callback != null) {
                callback.onResponse(getMessages());
            }
            return;
        }
        Map<String, String> data = new HashMap<>(1);
        data.put("method", "getLastMsg");
        Router.getInstance().navigateWithData(AppContext.getContext(), plugin, "provider", "localOperation", data,
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject response) {
                        if (response == null || !(response.get("infolist") instanceof JsonArray)) {
                            onFailure(-1, null, response);
                            return;
                        }
                        ArrayList<BaseMessageBean> rows = new ArrayList<>();
                        for (JsonElement item : response.getAsJsonArray("infolist")) {
                            if (item.isJsonObject()) {
                                BaseMessageBean bean = gson.fromJson(item, BaseMessageBean.class);
                                bean.setEmsgType(1);
                                rows.add(bean);
                            }
                        }
                        replace(imMessages, rows);
                        if (callback != null) {
                            callback.onResponse(getMessages());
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
     * One row of the message plugin's list: typeid / typename, its last push (pushinfo: title,
     * sendtime), unread tips, istop and isenable ("0" means do-not-disturb).
     */
    @NotNull
    public final BaseMessageBean toCommonBean(@NotNull JsonObject item) {
        JsonObject pushInfo = item.get("pushinfo") instanceof JsonObject ? item.getAsJsonObject("pushinfo") : new JsonObject();
        BaseMessageBean bean = new BaseMessageBean();
        bean.setEmsgType(0);
        bean.setTypeId(text(item, "typeid"));
        String typeName = text(item, "typename");
        bean.setTypeName(TextUtils.isEmpty(typeName) ? text(item, "title") : typeName);
        bean.setMsgId(bean.getTypeId());
        bean.setMsgTitle(bean.getTypeName());
        bean.setMsgContent(text(pushInfo, "title"));
        String sendTime = text(item, "sendtime");
        bean.setMsgDateTime(TextUtils.isEmpty(sendTime) ? text(pushInfo, "sendtime") : sendTime);
        String icon = text(item, "icon");
        bean.setIconUrl(TextUtils.isEmpty(icon) ? text(pushInfo, "icon") : icon);
        String tips = text(item, "tips");
        bean.setTips(TextUtils.isEmpty(tips) ? "0" : tips);
        bean.setTop("1".equals(text(item, "istop")));
        bean.setBlocked("0".equals(text(item, "isenable")));
        return bean;
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private Observable<ArrayList<BaseMessageBean>> observe(final int which, final boolean local) {
        return Observable.create(emitter -> {
            ApiCallback<ArrayList<BaseMessageBean>> callback = new ApiCallback<ArrayList<BaseMessageBean>>() {
                @Override
                public void onResponse(@Nullable ArrayList<BaseMessageBean> list) {
                    emitter.onNext(list == null ? new ArrayList<BaseMessageBean>() : list);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                    emitter.tryOnError(new Exception(code + " " + message));
                }
            };
            if (which == 0) {
                requestCommon(local, callback);
            } else {
                requestIm(callback);
            }
        });
    }

    /** Common messages from the server, with the IM rows already held. */
    @NotNull
    public final Observable<ArrayList<BaseMessageBean>> fetchCommonMessages() {
        return observe(0, false);
    }

    /** The IM plugin's recent chats, with the common rows already held. */
    @NotNull
    public final Observable<ArrayList<BaseMessageBean>> fetchImMessages() {
        return observe(1, false);
    }

    /** Both halves; a failed half keeps what it held. */
    @NotNull
    public final Observable<ArrayList<BaseMessageBean>> fetchAllMessages() {
        return observe(0, false).onErrorReturnItem(new ArrayList<BaseMessageBean>())
                .concatWith(observe(1, false).onErrorReturn(e -> getMessages())).takeLast(1);
    }

    /**
     * Local data: 0 the message plugin's local store, 1 the IM chats, -1 both.
     */
    @NotNull
    public final Observable<ArrayList<BaseMessageBean>> getLocalMessages(int which) {
        if (which == 0) {
            return observe(0, true);
        } else if (which == 1) {
            return observe(1, true);
        }
        return observe(0, true).onErrorReturnItem(new ArrayList<BaseMessageBean>())
                .concatWith(observe(1, true)).takeLast(1);
    }

    /**
     * Reloads the IM half in place (after the IM connection came back). With no callback, listeners
     * are told by event 8193, on which the presenter shows getMessages().
     */
    public final void updateMessages(@Nullable final ApiCallback<ArrayList<BaseMessageBean>> callback) {
        requestIm(new ApiCallback<ArrayList<BaseMessageBean>>() {
            @Override
            public void onResponse(@Nullable ArrayList<BaseMessageBean> list) {
                if (callback != null) {
                    callback.onResponse(list);
                } else {
                    Map<String, Object> extras = new HashMap<>(1);
                    extras.put("source", "messageRepository");
                    EventBus.getDefault().post(new AppEvent(8193, extras));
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
     * The PC login state of the IM account (state, devicestring, mutmobilenoti).
     */
    public final void fetchDeviceState(@Nullable ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>(1);
        data.put("method", "getPCLoginState");
        Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(),
                "provider", "serverOperation", data, callback);
    }

    /**
     * Logs in to the IM plugin. With isUserLoginId the current user's loginid is sent, so the
     * plugin logs in as that user; without it, the plugin waits for its own login state.
     */
    public final void loginIM(boolean isUserLoginId, @Nullable ApiCallback<JsonObject> callback) {
        String plugin = ImManager.getInstance().getImPlugin();
        if (TextUtils.isEmpty(plugin)) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        Map<String, String> data = new HashMap<>(2);
        data.put("method", "login");
        if (isUserLoginId) {
            data.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
        }
        Router.getInstance().navigateWithData(AppContext.getContext(), plugin, "provider", "serverOperation", data, callback);
    }

    /** Removes a notice type and its messages (message plugin deleteMsgByTypeId). */
    public final void loadPrivateMessage(@NotNull final BaseMessageBean message, @Nullable ApiCallback<ArrayList<BaseMessageBean>> callback) {
        Map<String, String> data = new HashMap<>(2);
        data.put("method", "deleteMsgByTypeId");
        data.put("typeid", message.getTypeId());
        routeCommon(data, callback, () -> commonMessages.remove(message));
    }

    /** Toggles the notice type's top state (message plugin setMsgTop). */
    public final void loadPrivateSync(@NotNull final BaseMessageBean message, @Nullable ApiCallback<ArrayList<BaseMessageBean>> callback) {
        final boolean top = !message.isTop();
        Map<String, String> data = new HashMap<>(3);
        data.put("method", "setMsgTop");
        data.put("typeid", message.getTypeId());
        data.put("istop", top ? "1" : "0");
        routeCommon(data, callback, () -> message.setTop(top));
    }

    /** Toggles do-not-disturb of the notice type (message plugin setMsgNoDisturb). */
    public final void loadPrivateHistory(@NotNull final BaseMessageBean message, @Nullable ApiCallback<ArrayList<BaseMessageBean>> callback) {
        final boolean blocked = !message.isBlocked();
        Map<String, String> data = new HashMap<>(3);
        data.put("method", "setMsgNoDisturb");
        data.put("typeid", message.getTypeId());
        data.put("isnodisturb", blocked ? "1" : "0");
        routeCommon(data, callback, () -> message.setBlocked(blocked));
    }

    /** Deletes the recent chat (IM plugin deleteRecent). */
    public final void loadGroupMessage(@NotNull final BaseMessageBean message, @Nullable ApiCallback<ArrayList<BaseMessageBean>> callback) {
        Map<String, String> data = new HashMap<>(3);
        data.put("method", "deleteRecent");
        data.put("sequenceid", message.getMsgId());
        data.put("usertype", message.getMsgType());
        routeIm(data, callback, () -> imMessages.remove(message));
    }

    /** Toggles the chat's top state (IM plugin setMsgTop). */
    public final void loadGroupSync(@NotNull final BaseMessageBean message, @Nullable ApiCallback<ArrayList<BaseMessageBean>> callback) {
        final boolean top = !message.isTop();
        Map<String, String> data = new HashMap<>(4);
        data.put("method", "setMsgTop");
        data.put("sequenceid", message.getMsgId());
        data.put("usertype", message.getMsgType());
        data.put("state", top ? "1" : "0");
        routeIm(data, callback, () -> message.setTop(top));
    }

    /** Marks the chat read (IM plugin ignoreMsg). */
    public final void loadGroupHistory(@NotNull final BaseMessageBean message, @Nullable ApiCallback<ArrayList<BaseMessageBean>> callback) {
        Map<String, String> data = new HashMap<>(3);
        data.put("method", "ignoreMsg");
        data.put("sequenceid", message.getMsgId());
        data.put("usertype", message.getMsgType());
        routeIm(data, callback, () -> message.setTips("0"));
    }

    private void routeCommon(Map<String, String> data, ApiCallback<ArrayList<BaseMessageBean>> callback, Runnable onSuccess) {
        Router.getInstance().routeByPath(AppContext.getContext(), "message.provider.serverOperation", data,
                afterSuccess(callback, onSuccess));
    }

    private void routeIm(Map<String, String> data, ApiCallback<ArrayList<BaseMessageBean>> callback, Runnable onSuccess) {
        Router.getInstance().navigateWithData(AppContext.getContext(), ImManager.getInstance().getImPlugin(),
                "provider", "localOperation", data, afterSuccess(callback, onSuccess));
    }

    private ApiCallback<JsonObject> afterSuccess(final ApiCallback<ArrayList<BaseMessageBean>> callback, final Runnable onSuccess) {
        return new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                synchronized (MessageRepository.this) {
                    onSuccess.run();
                }
                if (callback != null) {
                    callback.onResponse(getMessages());
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    callback.onFailure(code, message, cause);
                }
            }
        };
    }
}
