/*
 * Keeps the plugin menu entries for chat screens and menus, merging entries built from the server
 * plugin list with entries that callers register at runtime. onLoadData restores the list last
 * saved for the logged-in user, onLoginOver pulls a fresh one, applies it and saves it back, and
 * onLogout empties the server entries. Each change to a list fires onPluginRefresh, so subscribers
 * to observablePluginRefresh can re-read the ToShow getters, which pick entries by their entrance
 * value. The create*KeyValue methods build string maps of user, conversation and message fields.
 */
package com.zallavo.im.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.net.http.response.plugin.ImPluginResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.common.JsonHelper;
import app.common.Logger;
import app.storage.ValueStore;
import app.net.api2.ChatPluginApi;
import app.plugin.action.ActionListener;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;
import app.cloud.service.CloudService;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Lets the subscribe calls below drop their returned Disposable without lint warnings.
 */
@SuppressLint("CheckResult")
public class IMPluginManager extends ExtService {
    /**
     * Created lazily by getIns; being public, it can also be read directly and is null until the
     * first getIns call.
     */
    public static IMPluginManager INS;
    /**
     * messagePlugins, chatInputPlugins and myMenuPlugins hold entries registered at runtime and
     * survive onLogout, while serverPlugins is rebuilt from the server list and cleared on logout;
     * the getters never return these lists themselves, only new ones.
     */
    public List<PluginEntry> messagePlugins = new ArrayList<>();
    public List<PluginEntry> serverPlugins = new ArrayList<>();
    public List<PluginEntry> chatInputPlugins = new ArrayList<>();
    public List<PluginEntry> myMenuPlugins = new ArrayList<>();
    /**
     * Emits true after every list change; as a PublishRelay it never completes and does not
     * replay, so a subscriber only hears refreshes that happen after it subscribes.
     */
    public PublishRelay<Boolean> onPluginRefresh = PublishRelay.create();

    /**
     * Appends only a non-null entry but fires a refresh either way, so a null entry still makes
     * subscribers re-read.
     */
    private void addMenuItem(List<PluginEntry> pluginEntries, PluginEntry entry) {
        if (entry != null) {
            pluginEntries.add(entry);
        }
        onPluginRefresh.accept(true);
    }

    /**
     * Linear scan that returns the first entry whose id equals the given id, or null when none
     * does.
     */
    private PluginEntry findMenuById(List<PluginEntry> pluginEntries, @NonNull String id) {
        for (ListIterator<PluginEntry> i = pluginEntries.listIterator(); i.hasNext(); ){
            PluginEntry pluginEntry = i.next();
            if (TextUtils.equals(pluginEntry.getId(), id)) {
                return pluginEntry;
            }
        }

        return null;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IMPluginManager getIns() {
        if (INS == null) {
            INS = new IMPluginManager();
        }

        return INS;
    }

    @Override
    public void onLoadData() {
        // The cached JSON is read and parsed on an io thread, then applied on the main thread,
        // where the plugin lists are changed.
        ValueStore.getValueForLoginUser("im_plugin_list").subscribeOn(Schedulers.io())
                .map(new Function<String, List<ImPluginResponse>>() {
                    @Override
                    public List<ImPluginResponse> apply(String jsonStr) throws Exception {
                        // An empty or null string becomes an error so it reaches the error
                        // consumer, which only logs; serverPlugins then keeps whatever it already
                        // held.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<ImPluginResponse>, so Gson builds ImPluginResponse elements
                            // instead of plain maps.
                            Type type = new TypeToken<List<ImPluginResponse>>() {
                            }.getType();
                            return JsonHelper.gson.fromJson(jsonStr, type);
                        } else {
                            throw new IllegalStateException("ImPluginResponse Db data is empty!");
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ImPluginResponse>>() {
            @Override
            public void accept(List<ImPluginResponse> data) throws Exception {
                resolvePluginList(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorRaw("Load local ImPluginResponse fail by " + throwable.getMessage());
            }
        });
    }

    /**
     * Replaces serverPlugins as a whole: clearing first makes plugins dropped on the server
     * disappear, then every item with a non-empty web URL becomes an entry built from its group's
     * entrance. Example: a group with entrance 2 and two items, one with an empty URL, yields a
     * single entry made by PluginEntryFactory from entrance 2 and the other item.
     */
    private void resolvePluginList(List<ImPluginResponse> data) {
        serverPlugins.clear();

        for (ImPluginResponse plugin : data) {
            int entrance = plugin.getEntrance();
            List<ImPluginResponse.PluginItem> pluginItems = plugin.getPluginItem();
            for (ImPluginResponse.PluginItem item : pluginItems) {
                //忽略非web链接
                if (item.getWebUrl().isEmpty()) {
                    continue;
                }
                // The factory result is added even when null; the ToShow getters skip null
                // entries.
                PluginEntry pluginEntry = PluginEntryFactory.create(entrance, item);
                serverPlugins.add(pluginEntry);
            }
        }

        // One refresh per rebuild, sent only after the whole list has been filled.
        onPluginRefresh.accept(true);
    }

    @Override
    public void bindMPEvent() {

    }

    @Override
    public void onLoginOver(boolean isLoginSuc) {
        // Steps run in this order: the server list is applied to serverPlugins on the main thread,
        // turned back into JSON, then written to the per-user store on an io thread, so the next
        // onLoadData starts from this list. A failed request is only logged and leaves
        // serverPlugins unchanged.
        ChatPluginApi.getPluginList().observeOn(AndroidSchedulers.mainThread()).map(new Function<List<ImPluginResponse>, String>() {
            @Override
            public String apply(List<ImPluginResponse> imPluginResponses) throws Exception {
                resolvePluginList(imPluginResponses);

                return JsonHelper.gson.toJson(imPluginResponses);
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String saveStr) throws Exception {
                ValueStore.saveValueForLoginUser("im_plugin_list", saveStr);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorRaw("pull im plugin list fail" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onLogout() {
        // Only server entries are dropped; entries added through addChatInputMenu or
        // addMessageMenu stay registered.
        serverPlugins.clear();
        onPluginRefresh.accept(true);
    }


    /**
     * 添加消息输入菜单
     */
    public PluginEntry addChatInputMenu(String id, String name, int iconRes, int scope, ActionListener target) {
        // Registering an id again replaces the older entry instead of adding a duplicate; the new
        // entry goes to the end of the list.
        PluginEntry pluginEntry = findMenuById(chatInputPlugins, id);
        if (pluginEntry != null) {
            chatInputPlugins.remove(pluginEntry);
        }

        PluginEntry entry = new PluginEntry();
        entry.setId(id);
        entry.setName(name);
        entry.setIconDrawable(iconRes);
        // A scope of zero or less leaves the entry's scope at whatever PluginEntry holds by
        // default.
        if (scope > 0) {
            entry.setScope(scope);
        }
        entry.setAction(target);
        // Entrance 2 is the value getChatInputPluginToShow filters on, so this entry is listed
        // there.
        entry.setEntrance(2);

        addMenuItem(chatInputPlugins, entry);

        return entry;
    }

    /**
     * 添加消息列表一级按钮
     *
     * @param id       菜单的唯一id
     * @param name     菜单的显示名称
     * @param iconRes  ic主题图片资源
     * @param scope    菜单的有效使用范围
     * @param listener 点击事件回调
     */
    public PluginEntry addMessageMenu(String id, String name, int iconRes, int scope, ActionListener listener) {
        // Same replace-by-id rule as addChatInputMenu: an existing entry with this id is removed,
        // and the new one is appended and announced through onPluginRefresh.
        PluginEntry pluginEntry = findMenuById(messagePlugins, id);
        if (pluginEntry != null) {
            messagePlugins.remove(pluginEntry);
        }

        PluginEntry entry = new PluginEntry();
        entry.setId(id);
        entry.setIconDrawable(iconRes);
        entry.setName(name);
        if (scope > 0) {
            entry.setScope(scope);
        }
        entry.setAction(listener);

        addMenuItem(messagePlugins, entry);

        return entry;
    }

    /**
     * Values are built by string concatenation, so a null field becomes the text "null" rather
     * than a missing key; with no self user info only click_time is present, taken from the device
     * clock in milliseconds.
     */
    public Map<String, String> createMainKeyValue() {
        KKUserInfo self = KKClient.getService(UserService.class).getSelfUserInfo();
        Map<String, String> keyValue = new HashMap<>();

        keyValue.put("click_time", System.currentTimeMillis() + "");
        //添加用户
        if (self != null) {
            keyValue.put("self_name", self.getmSName() + "");
            keyValue.put("self_account", self.getmSAccount() + "");
            keyValue.put("self_uid", self.getmUlUid() + "");
            keyValue.put("self_mobile", self.getmSMobile() + "");
            keyValue.put("self_email", self.getmSEmail() + "");
        }

        return keyValue;
    }

    /**
     * Unlike createMainKeyValue, click_time here is CloudService's server time, and sender_name is
     * stored without concatenation, so it can be a null value. Sender details come only from the
     * user cache, so sender_account, sender_mobile and sender_email are absent when the sender is
     * not cached.
     */
    public Map<String, String> createMessageKeyValue(Context context, Message target) {
        KKUserInfo self = KKClient.getService(UserService.class).getSelfUserInfo();
        KKUserInfo sender = KKClient.getService(UserService.class).getCachedUserInfo(target.getMessage().getFromUid());

        Map<String, String> keyValue = new HashMap<>();

        keyValue.put("sender_name", target.getSendName());
        keyValue.put("sender_uid", target.getMessage().getFromUid() + "");

        //添加用户
        if (self != null) {
            keyValue.put("self_name", self.getmSName() + "");
            keyValue.put("self_account", self.getmSAccount() + "");
            keyValue.put("self_uid", self.getmUlUid() + "");
            keyValue.put("self_mobile", self.getmSMobile() + "");
            keyValue.put("self_email", self.getmSEmail() + "");
        }

        //添加会话参数
        keyValue.put("conversation_id", target.getMessage().getChatTargetId() + "");
        // The type is sent as the enum's ordinal, so the first EConvType constant sends "0" and
        // reordering the constants changes every value.
        keyValue.put("conversation_type", target.getMessage().getConvType().ordinal() + "");
        // target_* keys appear only for ECONV_TYPE_SINGLE conversations whose target is in the
        // user cache; other conversation types get no target keys.
        if (target.getMessage().getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo targetInfo = KKClient.getService(UserService.class).getCachedUserInfo(target.getMessage().getChatTargetId());
            if (targetInfo != null) {
                keyValue.put("target_name", targetInfo.getmSName() + "");
                keyValue.put("target_account", targetInfo.getmSAccount() + "");
                keyValue.put("target_uid", targetInfo.getmUlUid() + "");
                keyValue.put("target_mobile", targetInfo.getmSMobile() + "");
                keyValue.put("target_email", targetInfo.getmSEmail() + "");
            }
        }

        keyValue.put("message_id", target.getMessage().getSrvMsgId() + "");
        keyValue.put("message_text", target.getContent(context) + "");
        keyValue.put("click_time", KKClient.getService(CloudService.class).getSrvTime() + "");

        if (sender != null) {
            keyValue.put("sender_account", sender.getmSAccount() + "");
            keyValue.put("sender_mobile", sender.getmSMobile() + "");
            keyValue.put("sender_email", sender.getmSEmail() + "");
        }

        return keyValue;
    }

    /**
     * Starts from createMainKeyValue, so it shares its device-clock click_time and self_* keys,
     * then adds the same conversation and target keys as createMessageKeyValue.
     */
    public Map<String, String> createChatKeyValue(EConvType convType, long targetId) {
        Map<String, String> keyValue = createMainKeyValue();

        //添加会话参数
        keyValue.put("conversation_id", targetId + "");
        keyValue.put("conversation_type", convType.ordinal() + "");
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo targetInfo = KKClient.getService(UserService.class).getCachedUserInfo(targetId);
            if (targetInfo != null) {
                keyValue.put("target_name", targetInfo.getmSName() + "");
                keyValue.put("target_account", targetInfo.getmSAccount() + "");
                keyValue.put("target_uid", targetInfo.getmUlUid() + "");
                keyValue.put("target_mobile", targetInfo.getmSMobile() + "");
                keyValue.put("target_email", targetInfo.getmSEmail() + "");
            }
        }

        return keyValue;
    }

    /**
     * Builds a new list on each call: server entries with entrance 3 come first in server order,
     * then runtime entries with entrance 3 in the order they were added.
     */
    public List<PluginEntry> getMessagePluginToShow() {
        List<PluginEntry> showData = new ArrayList<>();

        //添加服务器插件
        for (PluginEntry pluginEntry : serverPlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 3) {
                showData.add(pluginEntry);
            }
        }

        //添加动态菜单
        for (PluginEntry pluginEntry : messagePlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 3) {
                showData.add(pluginEntry);
            }
        }

        return showData;
    }

    /**
     * Same merge for entrance 2: server entries first, then the runtime chat input entries.
     */
    public List<PluginEntry> getChatInputPluginToShow() {
        List<PluginEntry> showData = new ArrayList<>();

        //添加服务器插件
        for (PluginEntry pluginEntry : serverPlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 2) {
                showData.add(pluginEntry);
            }
        }

        //添加动态菜单
        for (PluginEntry pluginEntry : chatInputPlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 2) {
                showData.add(pluginEntry);
            }
        }

        return showData;
    }

    /**
     * Only serverPlugins is consulted, so entrance 1 entries come from the server list alone.
     */
    public List<PluginEntry> getHomeMenuToShow() {
        List<PluginEntry> showData = new ArrayList<>();

        //添加服务器插件
        for (PluginEntry pluginEntry : serverPlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 1) {
                showData.add(pluginEntry);
            }
        }

        return showData;
    }

    /**
     * Handlers receive refresh events on the main thread, whatever thread called accept.
     */
    public Observable<Boolean> observablePluginRefresh() {
        return onPluginRefresh.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same server-then-runtime merge for entrance 4, with runtime entries taken from
     * myMenuPlugins.
     */
    public List<PluginEntry> getMyMenuPluginToShow() {
        List<PluginEntry> showData = new ArrayList<>();

        //添加服务器插件
        for (PluginEntry pluginEntry : serverPlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 4) {
                showData.add(pluginEntry);
            }
        }

        //添加动态菜单
        for (PluginEntry pluginEntry : myMenuPlugins) {
            if (pluginEntry != null && pluginEntry.getEntrance() == 4) {
                showData.add(pluginEntry);
            }
        }

        return showData;
    }

    @Override
    public void onTransMsg(FunctionInfo functionInfo) {

    }
}
