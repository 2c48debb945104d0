/*
 * Sets up the chat plugin when the host application creates it: onCreate runs init and then
 * registers JsBridgeActions under pluginName with the router. init configures UI notices, routing
 * and the chat kit, installs a notice filter that turns error notices into a login-expired event
 * and possibly a forced logout, and calls initNotice only in the main process. initNotice
 * subscribes to the IM SDK streams for conversations, the user's own status, user info and group
 * changes, and turns them into EventBus AppEvents or cache updates. The stored user info's
 * sequenceid is what ties status and group events to the current user.
 */
package com.quaralia.ccim.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.KKConversationHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.jsbridge.action.JsBridgeActions;
import app.chat.cache.ConversationManager;
import com.quaralia.core.util.EpointAppManager;
import app.event.AppEvent;
import app.common.util.ActivityUtils;
import com.framework.core.util.common.ConfigManager;
import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;
import framework.core.ui.widget.dialog.DialogUtil;
import app.common.util.ToastUtil;
import app.common.AuthLogger;
import app.common.TimeFormatUtils;
import app.common.density.ContextHolder2;
import app.activity.tracker.ActivityTracker;
import app.config.ChatConfig;
import com.im.chat.ChatKit;
import app.manager.NoticeFilter;
import app.manager.UIManager;
import app.recall.NotifySettings;
import app.userstatus2.UserStatusConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ApplicationLogic extends PluginApplication2 {

    /**
     * Key under which the JS bridge provider is registered in onCreate.
     */
    public String pluginName = "ccim";
    public static final int TYPE_IM_LOGIN_STATUS_EXPIRED = 0x2007;// im过期
    /**
     * Event type posted from the group-change stream when a change is neither isNull nor
     * isLeaveGroup.
     */
    public static final int TYPE_CCIM_GROUP = 0x2101;

    @SuppressLint("CheckResult")
    private void init() {
        UIManager.init5(mApplication);
        ARouter.init(mApplication);
        UIManager.setNoticeFilter(new NoticeFilter() {
            // Always returns false, so no notice is ever blocked. A non-empty error only triggers
            // the side effects: posting the expired-login event and, if enabled, the quit dialog.
            @Override
            public boolean isBlocked(String err) {
                if (!TextUtils.isEmpty(err)) {
                    AppEvent event = new AppEvent(TYPE_IM_LOGIN_STATUS_EXPIRED);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("msg", err);
                    event.extras = map;
                    EventBus.getDefault().post(event);
                    // The quit dialog is controlled by the ccim_show_logout string resource and
                    // appears only when it is exactly "1".
                    if (TextUtils.equals("1", mApplication.getString(R.string.ccim_show_logout))) {
                        showQuitDialog(err);
                    }
                }
                return false;
            }
        });
        AuthLogger.enable();
        ChatConfig.Builder chatConfig = ChatConfig.builder();
        chatConfig.setApplication(mApplication);
        chatConfig.setInterruptLaunch(new InterruptLaunch());
        // Only single and group conversation types are enabled for the chat kit.
        chatConfig.setConvTypes(new EConvType[]{EConvType.ECONV_TYPE_SINGLE, EConvType.ECONV_TYPE_GROUP});
        chatConfig.setEnabled(true);
        ChatKit.init(chatConfig.build());

        TimeFormatUtils.init(mApplication);

        // The current process name is looked up from its pid so it can be compared with the
        // package name below.
        Integer pid = android.os.Process.myPid();
        String processName = ContextHolder2.getProcessName(mApplication, pid);

        // Notices are only observed in the main process
        if (mApplication.getPackageName().compareToIgnoreCase(processName) == 0) {
            initNotice();
        }

        // The login activity class, if configured, is flagged with 1 in ActivityTracker. A name
        // that cannot be loaded only prints a stack trace, and init carries on.
        try {
            String flagActivity = ActivityUtils.getLoginActivityName(mApplication);
            if (!TextUtils.isEmpty(flagActivity)) {
                Class<?> classObj = Class.forName(flagActivity);
                ActivityTracker.getInstance().addFlag(classObj, 1);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initNotice() {
        // debounce collapses a burst of arrivals into one event. For example, conversations
        // arriving 50 ms apart keep resetting the 150 ms timer, and a single 4099 event is posted
        // 150 ms after the last one.
        KKClient.getService(MsgService.class)
                .conversationCome()
                .debounce(150, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<KKConversationHolder>() {
                    @Override
                    public void accept(KKConversationHolder o) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        map.put("topic", "EpointMsgClientTopic");
                        AppEvent event = new AppEvent(4099, map);
                        EventBus.getDefault().post(event);
                    }
                }, new Consumer<Throwable>() {
                    // An error consumer is supplied so a stream error does not reach RxJava's
                    // global error handler; the subscription ends after an error either way.
                    @Override
                    public void accept(Throwable o) throws Exception {
                    }
                });
        //监控用户状态的变化
        KKClient.getService(UserService.class)
                .observerUserStatus()
                .filter(new Predicate<KKUserStatus>() {

                    @Override
                    public boolean test(KKUserStatus changedStatus) throws Exception {
                        // Only statuses whose uid, as a string, matches the stored sequenceid
                        // pass; statuses of other users are dropped.
                        String sequenceId = ConfigManager.getInstance().getUserInfo().optString("sequenceid");
                        return TextUtils.equals("" + changedStatus.getUid(), sequenceId);
                    }
                }).subscribe(new Consumer<KKUserStatus>() {
            @Override
            public void accept(KKUserStatus changedStatus) throws Exception {
                Map<String, Object> data = new HashMap<>();
                // The posted data comes from the cached status for the signed-in uid, not from the
                // emitted status. With nothing cached, a fresh status for that uid is used.
                KKUserStatus status =
                        KKClient.getService(UserService.class)
                                .getCachedUserStatus(KKClient.getService(AuthService.class)
                                        .getUid());
                if (status == null) {
                    status = new KKUserStatus(KKClient.getService(AuthService.class)
                            .getUid());
                }
                data.put("state", status.isDeskTopOffline() ? "0" : "1");
                data.put("mutmobilenoti", NotifySettings.getInstance()
                        .isMobileNotify() ? "1" : "0");
                // The third status byte is compared with the converter's device type constants;
                // any other value maps to an empty devicestring.
                byte b = status.getStatusBytes()[2];
                data.put("devicestring", b == UserStatusConverter.DEV_TYPE_MAC
                        ? "mac"
                        : b == UserStatusConverter.DEV_TYPE_WINPC
                        ? "Windows"
                        : b == UserStatusConverter.DEV_TYPE_WEB ? "web" : "");
                AppEvent event = new AppEvent(3001, data);
                EventBus.getDefault().post(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable o) throws Exception {
            }
        });

        // Updated user info is written into the conversation cache on the main thread, keyed by
        // uid; null values are ignored.
        KKClient.getService(UserService.class)
                .observerUserInfoUpdated()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKUserInfo>() {
                    @Override
                    public void accept(KKUserInfo o) throws Exception {
                        if (o != null) {
                            ConversationManager.getInstance()
                                    .getUserInfoCache()
                                    .put(o.getmUlUid(), o);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable o) throws Exception {
                    }
                });

        KKClient.getService(GroupService.class)
                .getGroupChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKGroupInfo>() {
                    @Override
                    public void accept(KKGroupInfo o) throws Exception {
                        if (o != null) {
                            // isNull and isLeaveGroup both delete the group conversation and post
                            // the group id, but with different event types, 8194 and 8195, so
                            // receivers can tell them apart.
                            if (o.isNull()) {
                                KKClient.getService(MsgService.class)
                                        .deleteConversation(EConvType.ECONV_TYPE_GROUP, o.getmGroupId());
                                Map<String, Object> data = new HashMap<>();
                                data.put("id", o.getmGroupId());
                                AppEvent event =
                                        new AppEvent(8194, data);
                                EventBus.getDefault().post(event);
                            } else if (o.isLeaveGroup()) {
                                KKClient.getService(MsgService.class)
                                        .deleteConversation(EConvType.ECONV_TYPE_GROUP, o.getmGroupId());
                                Map<String, Object> data = new HashMap<>();
                                data.put("id", o.getmGroupId());
                                AppEvent event =
                                        new AppEvent(8195, data);
                                EventBus.getDefault().post(event);
                            } else {
                                Map<String, Object> data = new HashMap<>();
                                Map<String, Object> info = new HashMap<>();
                                // The current user counts as owner when the host uid as a string
                                // equals sequenceid. Owner or manager gives type 2 without room
                                // fields; anyone else gets type 3 with roomid and roomname. For
                                // example, host uid 42 and sequenceid "42" gives type 2.
                                if (TextUtils.equals(ConfigManager.getInstance()
                                                .getUserInfo()
                                                .optString("sequenceid"), "" + o.getmHostUid()) ||
                                        o.isManager()) {
                                    info.put("type", "2");
                                } else {
                                    info.put("roomid", "" + o.getmGroupId());
                                    info.put("roomname", o.getmName());
                                    info.put("type", "3");
                                }
                                info.put("groupid", "" + o.getmGroupId());
                                info.put("groupname", o.getmName());
                                info.put("ownerid", "" + o.getmHostUid());
                                info.put("membercount", "" + o.getmMemberCount());
                                info.put("ismanager", o.isManager() ? "1" : "0");
                                info.put("introduction", "");
                                info.put("photourl", WJFileUtils.getUserAvatarUrl(o.getmIcon(), 0L));
                                data.put("info", info);
                                AppEvent event = new AppEvent(TYPE_CCIM_GROUP, data);
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                });


    }

    /**
     * Clearing the logged-in flag first means only the first expired notice per login shows
     * anything; later ones find the flag false and return.
     */
    private void showQuitDialog(String message) {
        if (ConfigManager.getInstance().isLoggedIn()) {
            ConfigManager.getInstance().setLoggedIn(false);
            Activity activity = EpointAppManager.getInstance().getCurrentActivity();
            ActivityUtils.hideSoftInput(activity);
            // With no current activity the flag is still cleared, so the user sees neither toast
            // nor dialog for this notice.
            if (activity != null) {
                String presentClassName = ActivityUtils.getLoginActivityName(activity);
                // 当前已在登录页时只做提示，不弹Dialog
                if (TextUtils.equals(presentClassName, activity.getClass()
                        .getName())) {
                    ToastUtil.show(activity, message);
                } else {
                    // Confirming the dialog calls quitLogin with the activity it was shown on.
                    DialogUtil.showDialog(activity,
                            activity.getString(R.string.prompt),
                            message,
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FrmApplication.getInstance()
                                            .quitLogin(activity);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // init runs after the base onCreate, and the provider is registered only once init has
        // finished.
        super.onCreate();
        init();
        Router.getInstance()
                .registerProvider(pluginName, "provider", new JsBridgeActions());
    }
}
