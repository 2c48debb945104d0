package com.zallavo.im.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.bus.RxBus;
import app.common.AppGlobals;
import app.common.KvStringMapping;
import app.common.Logger;
import app.helper.EventReportKt;
import app.recall.FeatureSwitches;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds the light apps from the login configuration as plugins keyed by app id. The list is
 * rebuilt on every LOGIN_CENTER_RESP.
 */
@SuppressLint("CheckResult")
public class ChatPluginManager extends ExtService {

    public static final String TASK_TITLE = "task_title";
    public static final String TASK_UID = "task_uid";
    public static final String TASK_UNAME = "task_uname";

    public static String TASK_APP_ID = "4563402869";
    public static String NOTICE_APP_ID = "4563402963";

    public static long SCHEDULE_APP_ID = 17660905607758L;

    //待办
    public static long UNIFIED_TO_DO_APP_ID = 17660905657022L;

    //系统通知
    public static long SYSTEM_NOTICE = 17660905656631L;

    public static final String TAG = "ChatPluginManager";

    /**
     * open and openWithArgs receive a data argument whose expected type depends on the
     * implementation.
     */
    public interface Plugin {
        String getPluginName();

        String getDescription();

        void open(Context context, Object data);

        void openWithArgs(Context context, Object data);
    }

    /**
     * Opens the app's transfer URL. Both open variants ignore data.
     */
    public class WebPlugin implements Plugin {
        public ConfigureResponse.AppConf appConf;

        public WebPlugin(ConfigureResponse.AppConf appConf) {
            this.appConf = appConf;
        }

        @Override
        public void open(Context context, Object data) {
            JsWebActivity.launch(context, "", appConf.getTransfer_url());
        }

        @Override
        public void openWithArgs(Context context, Object data) {
            JsWebActivity.launch(context, "", appConf.getTransfer_url());
        }

        @Override
        public String getPluginName() {
            String defName = appConf.getTitle();
            try {
                // A localized name replaces the title only when the numeric app id has a mapping.
                // A non-numeric id throws here and keeps the title.
                Integer stringId = KvStringMapping.instance.getStringId(Long.parseLong(appConf.getApp_id()));
                if (stringId != null) {
                    defName = AppGlobals.application.getString(stringId);
                }
            } catch (Exception e) {
            }
            return defName;
        }

        @Override
        public String getDescription() {
            return "";
        }
    }

    /**
     * The task app, which opens its create page and passes the prefilled task from the Bundle.
     */
    public class TaskPlugin extends WebPlugin {
        public String urlSuffix = "#/create/true/";

        public TaskPlugin(ConfigureResponse.AppConf appConf) {
            super(appConf);
        }

        @Override
        public void open(Context context, Object data) {
            // data must be a Bundle or null; any other type fails with ClassCastException in the
            // cast below.
            String url = appConf.getTransfer_url() + urlSuffix;
            String kbsn = KKClient.getService(AuthService.class).preProcessUrl(url);
            createTask(context, kbsn, (Bundle) data);
            // TaskPlugin is only built for TASK_APP_ID, which is numeric, so parseLong succeeds
            // here.
            EventReportKt.reportTask(Long.parseLong(appConf.getApp_id()));
        }

        @Override
        public void openWithArgs(Context context, Object data) {
            // Same as open. Only the reported event differs.
            String url = appConf.getTransfer_url() + urlSuffix;
            String kbsn = KKClient.getService(AuthService.class).preProcessUrl(url);
            createTask(context, kbsn, (Bundle) data);
            EventReportKt.reportTransTask(Long.parseLong(appConf.getApp_id()));
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so every app id put here must be non-null.
     */
    public static Map<String, Plugin> pluginList = new ConcurrentHashMap<>();

    public static ChatPluginManager getInstance() {
        return instance;
    }

    public static ChatPluginManager instance = new ChatPluginManager();


    @Override
    public void onLoadData() {

    }

    @Override
    public void bindMPEvent() {
        //获取登录轻应用列表
        RxBus.getInstance().observeTagged("LOGIN_CENTER_RESP", ConfigureResponse.class)
                .toObservable()
                .map(new Function<ConfigureResponse, List<ConfigureResponse.AppConf>>() {
                    @Override
                    public List<ConfigureResponse.AppConf> apply(ConfigureResponse configureResponse) throws Exception {
                        Logger.infoWithTag(TAG, "on get configure response");
                        return configureResponse.getApp_conf();
                    }
                })
                .subscribe(new Consumer<List<ConfigureResponse.AppConf>>() {
                    @Override
                    public void accept(List<ConfigureResponse.AppConf> appConfs) throws Exception {
                        // Cleared first, so apps missing from the new response disappear.
                        ChatPluginManager.pluginList.clear();
                        for (ConfigureResponse.AppConf vo : appConfs) {
                            if (TextUtils.equals(TASK_APP_ID, vo.getApp_id())) {
                                // The task app is registered only when FeatureSwitches.isTask() is
                                // false. Otherwise it is left out entirely and not added as a
                                // WebPlugin.
                                if (!FeatureSwitches.isTask()) {
                                    ChatPluginManager.pluginList.put(vo.getApp_id(), new TaskPlugin(vo));
                                }
                            } else {
                                ChatPluginManager.pluginList.put(vo.getApp_id(), new WebPlugin(vo));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // After onError the subscription ends, so later responses no longer
                        // rebuild the list.
                        ChatPluginManager.pluginList.clear();
                    }
                });
    }

    @Override
    public void onLoginOver(boolean isAutoLogin) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Only single chats are checked. Every other conversation type gets plugins. A contact with no
     * cached info counts as external, so the result is false.
     */
    public static boolean needAddPlugin(EConvType convType, long userID) {
        boolean isInternal = true;
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(userID);
            isInternal = userInfo != null && userInfo.isInternalMember();
        }
        return isInternal;
    }

    public boolean checkTaskPlugin() {
        // Returns true when no task plugin is registered.
        return pluginList.get(TASK_APP_ID) == null;
    }


    public Collection<Plugin> getLongClickTaskPlugins(EConvType convType, long cid) {
        if (needAddPlugin(convType, cid)) {
            // A live view of the map; it reflects later rebuilds. Callers must handle the null
            // returned for external contacts.
            return pluginList.values();
        }
        return null;
    }

    public Plugin getTaskPlugin(EConvType convType, long cid) {
        if (!needAddPlugin(convType, cid)) {
            return null;
        }
        return pluginList.get(TASK_APP_ID);
    }

    public Collection<Plugin> getTaskPlugins(EConvType convType, long cid) {
        if (needAddPlugin(convType, cid)) {
            return pluginList.values();
        }
        return null;
    }

    @Override
    public void onTransMsg(FunctionInfo functionData) {

    }


    /**
     * Does nothing when no task plugin is registered. Passing null data opens the create page
     * without prefilled fields.
     */
    public void createTask(Context context) {
        Plugin plugin = pluginList.get(TASK_APP_ID);
        if (plugin != null) {
            plugin.open(context, null);
        }
    }

    private void createTask(Context context, String url, Bundle data) {
        if (data != null) {
            String title = data.getString(TASK_TITLE);
            String uids = data.getString(TASK_UID);
            String names = data.getString(TASK_UNAME);
            JSONObject participantObj = null;
            try {
                // JSONObject.put with a null value drops the key, so absent Bundle entries are
                // omitted.
                JSONObject object = new JSONObject();
                object.put("name", names);
                object.put("uid", uids);
                participantObj = new JSONObject();
                participantObj.put("title", title);
                participantObj.put("leader_info", object);

                // The JSON is appended as-is after the suffix, e.g.
                // …#/create/true/{"title":"t","leader_info":{"name":"n","uid":"u"}}.
                url = url + participantObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If building the JSON failed, the URL without the JSON is opened.
        JsWebActivity.launch(context, "", url);
    }
}
