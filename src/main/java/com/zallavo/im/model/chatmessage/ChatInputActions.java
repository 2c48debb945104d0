/*
 * Builds the action lists for the chat input's plus panel and the plugin entries for a message
 * long-press, from built-in items, feature switches, statically registered items and plugins from
 * ChatPluginManager and IMPluginManager. getChatActions first works out whether the chat is a self
 * chat, a robot chat or a cross-cloud chat. Those flags then decide which built-in items appear
 * and whether extension plugins are added at all. actionList and msgLongClickActionList are
 * static, so every caller in the process shares them through the add and remove methods.
 * actionResult is a static holder with a setter and a getter.
 */
package com.zallavo.im.model.chatmessage;

import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.quaralia.ccim.R;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.manager.IMPluginManager;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.recall.FeatureSwitches;
import app.chat.model.ContactViews;
import app.common.AppGlobals;
import app.cloud.service.CloudService;
import app.chat.plus.item.ActionItem2;
import app.chat.plus.item.CameraActionItem;
import app.chat.plus.item.ConferenceActionItem;
import app.chat.plus.item.VideoConferenceActionItem;
import app.chat.plus.item.FileActionItem;
import app.chat.plus.item.IxriLioActionItem;
import app.chat.plus.item.GroupVoteActionItem;
import app.chat.plus.item.LocationActionItem;
import app.chat.plus.item.MessageLockActionItem;
import app.chat.plus.item.VideoActionItem;
import app.collection2.IconResolver;
import app.plugin.action.ActionListener;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;
import app.logging2.BitUtils;
import app.ui.LoadingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ChatInputActions {
    /**
     * Each list that getChatActions builds gets every item here, after the built-in items and
     * before the app and location items; duplicates are kept as added.
     */
    public static List<ActionItem2> actionList = new ArrayList<>();
    /**
     * Filled by addMsgLongClickAction and emptied by removeMsgLongClick; like actionList it keeps
     * duplicates.
     */
    public static List<ActionItem> msgLongClickActionList = new ArrayList<>();
    /**
     * Stays null until setActionResult is called, and getActionResult returns whatever was last
     * set.
     */
    public static IActionResult actionResult;

    public static void addAction(ActionItem2 actionItem) {
        actionList.add(actionItem);
    }

    public static void addMsgLongClickAction(ActionItem actionItem) {
        msgLongClickActionList.add(actionItem);
    }

    public static IActionResult getActionResult() {
        return actionResult;
    }

    /**
     * Returns an empty list when there is no task plugin for this conversation, and otherwise
     * exactly one AppAction. Only a single chat whose peer is in the user cache gets a bundle with
     * task_uid and task_uname. For group chats, or when the cache misses, the bundle stays null
     * and AppAction.onClick passes null to open.
     */
    public static List<ActionItem2> getAppAction(EConvType type, long targetId) {
        List<ActionItem2> list = new ArrayList<>();
        ChatPluginManager.Plugin pluginInterface = ChatPluginManager.getInstance().getTaskPlugin(type, targetId);
        if (pluginInterface == null) return list;

        AppAction appAction = new AppAction(pluginInterface);
        // 目前只针对单聊扩展某些插件的value使用
        if (type == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo uinfo = KKClient.getService(UserService.class).getCachedUserInfo(targetId);
            if (uinfo != null) {
                String sName = uinfo.getmSName();
                // A peer marked as not existing is labelled with the user_not_exist string instead
                // of its cached name.
                if (uinfo.isNotExist()) {
                    sName = AppGlobals.appContext.getString(R.string.user_not_exist);
                }
                Bundle bundle = new Bundle();
                bundle.putString("task_uid", String.valueOf(uinfo.getmUlUid()));
                bundle.putString("task_uname", sName);
                appAction.bundle = bundle;
            }
        }
        list.add(appAction);
        return list;
    }

    /**
     * Items are appended in a fixed order: camera and video, then the switch-gated items,
     * registered items, the app action and location. Cross-cloud chats stop there. Other chats
     * also get group vote and matching IMPluginManager plugins. isChecked only sets the initial
     * state of the message lock item.
     */
    public static List<ActionItem2> getChatActions(EConvType type, long targetId, boolean isChecked) {
        List<ActionItem2> list = new ArrayList<>();

        final boolean bSelfChat = ContactViews.isSelfChat(type, targetId);
        boolean crossCloud = false;
        boolean bRobot = false;
        if (type == EConvType.ECONV_TYPE_SINGLE) {
            // crossCloud becomes true only when the peer's cross-cloud id is positive and differs
            // from the local user's cloud id. For example, peer 3 with local 1 is cross-cloud. A
            // peer id of 0 never is.
            int cloudOpt = KKClient.getService(CloudService.class).GetLocalUserCloudId(KKClient.getService(AuthService.class).getUid());
            KKUserInfo currentUserInfo = KKClient.getService(UserService.class).getCachedUserInfo(targetId);

            if (currentUserInfo != null) {
                bRobot = currentUserInfo.isBot();
                int currentCloudId = currentUserInfo.getCrossCloudId();
                if (currentCloudId > 0 && cloudOpt != currentCloudId) {
                    crossCloud = true;
                }
            }
        } else if (type == EConvType.ECONV_TYPE_GROUP) {
            // Only the exact string "1" marks a cloud group; any other value, null included,
            // leaves crossCloud false.
            boolean cloudGroup = "1".equals(KKClient.getService(CloudService.class).IsCloudGroup(targetId));
            if (cloudGroup) {
                crossCloud = true;
            }
        }

        list.add(new CameraActionItem());
        list.add(new VideoActionItem());
        if (!FeatureSwitches.isSendFile()) {
            list.add(new FileActionItem());
        }
        // The conditions at 113 and 116 exclude each other. Together they add one
        // ConferenceActionItem whenever isAudioConference is false, whatever isVideoConference
        // returns, as long as the chat is neither cross-cloud nor a self chat.
        if (!FeatureSwitches.isAudioConference() && FeatureSwitches.isVideoConference() && !crossCloud && !bSelfChat) {
            list.add(new ConferenceActionItem());
        }
        if (!FeatureSwitches.isAudioConference() && !FeatureSwitches.isVideoConference() && !crossCloud && !bSelfChat) {
            list.add(new ConferenceActionItem());
        }
        // Added only when isAudioConference is true and isVideoConference is false. When both
        // switches are true, no conference item of either kind is added.
        if (!FeatureSwitches.isVideoConference() && FeatureSwitches.isAudioConference() && !crossCloud && !bSelfChat) {
            list.add(new VideoConferenceActionItem());
        }

        // Unlike the conference items, this one is also left out for robot peers.
        if (!FeatureSwitches.isStrongCall() && !bSelfChat && !bRobot && !crossCloud){
            list.add(new IxriLioActionItem());
        }
        // Offered only in single chats; its checked state comes from the caller's isChecked.
        if (!FeatureSwitches.isMessageLock() && !crossCloud && type == EConvType.ECONV_TYPE_SINGLE && !bSelfChat) {//单聊
            MessageLockActionItem lockItem = new MessageLockActionItem();
            lockItem.setChecked(isChecked);
            list.add(lockItem);
        }

        list.addAll(actionList);

        List<ActionItem2> appActions = getAppAction(type, targetId);
        if (appActions != null) {
            list.addAll(appActions);
        }
        //上报隐私策略
        if (!FeatureSwitches.isLocationMessage()) {
            // The AMap privacy-display and consent flags are reported before the location item is
            // offered. The calls run each time the list is built with that item.
            AMapLocationClient.updatePrivacyShow(AppGlobals.appContext, true, true);
            AMapLocationClient.updatePrivacyAgree(AppGlobals.appContext, true);
            list.add(new LocationActionItem());//定位
        }

        // This early return means cross-cloud chats never get the group vote item or any
        // IMPluginManager plugin.
        if (crossCloud) {//跨云会话不显示扩展插件
            return list;
        }

        if (!FeatureSwitches.isGroupVote() && type == EConvType.ECONV_TYPE_GROUP) {
            list.add(new GroupVoteActionItem());
        }

        List<PluginEntry> pickablePlugin = IMPluginManager.getIns().getChatInputPluginToShow();
        // chat_type is the mask tested against each plugin's scope. Single chats use 0x02 and
        // groups 0x04, but a robot peer overrides this with 0x8. So a plugin scoped only for
        // single chats is dropped in a robot chat.
        int chat_type = 0;
        if (type == EConvType.ECONV_TYPE_SINGLE) {
            chat_type = 0x02;
        }
        if (type == EConvType.ECONV_TYPE_GROUP) {
            chat_type = 0x04;
        }
        if (bRobot) {
            chat_type = 0x8;
        }
        for (PluginEntry plugin : pickablePlugin) {
            if (!BitUtils.bitTest(chat_type, plugin.getScope())) continue;
            if (bRobot) {
                if (plugin instanceof PluginEntryFactory) {
                    // In robot chats, a PluginEntryFactory plugin must also list this target id in
                    // getBots; a null bot list skips it. Other plugin types pass on scope alone.
                    List<Long> botList = ((PluginEntryFactory) plugin).getBots();
                    if (botList == null || !botList.contains(targetId)) continue;
                }
            }
            int drawRes = plugin.getIconDrawable();
            // When the plugin gives no drawable (0), the icon is resolved from its icon id
            // instead.
            if (drawRes == 0) drawRes = IconResolver.getChatPlusIconRes(plugin.getIconId());
            list.add(new ActionItem2(drawRes, plugin.getName(), plugin.getName(), "") {
                @Override
                public void onClick(LoadingView inputView) {
                    if (plugin.getAction() != null) {
                        // The key-value map is built when the item is tapped, not when the list is
                        // built. A plugin without an action does nothing on tap.
                        Map<String, String> valueMap = IMPluginManager.getIns().createChatKeyValue(type, targetId);
                        plugin.getAction().onAction(inputView, valueMap);
                    }
                }
            });
        }
        return list;
    }

    /**
     * One AppLongAction is made per long-click plugin of the message's conversation; a null or
     * empty plugin collection yields an empty list.
     */
    public static List<PluginEntryFactory> getMsgLongActionItem(Message message) {
        List<PluginEntryFactory> action = new ArrayList<>();
        Collection<ChatPluginManager.Plugin> pluginInterfaces = ChatPluginManager.getInstance().getLongClickTaskPlugins(message.getMessage().getConvType(), message.getMessage().getChatTargetId());
        if (pluginInterfaces == null || pluginInterfaces.isEmpty()) {
            return action;
        }

        for (ChatPluginManager.Plugin pluginInterface : pluginInterfaces) {
            AppLongAction appAction = new AppLongAction(pluginInterface, message);
            action.add(appAction);
        }
        return action;
    }

    /**
     * Returns null when the conversation has no task plugin. The entry's label comes from
     * chat_msg_task, and its second argument is the string resource IconResolver gives for
     * "totask".
     */
    public static PluginEntryFactory getTaskActionItem(final Message message) {

        final ChatPluginManager.Plugin pluginInterface = ChatPluginManager.getInstance().getTaskPlugin(message.getMessage().getConvType(), message.getMessage().getChatTargetId());
        if (pluginInterface == null) return null;
        return new PluginEntryFactory(AppGlobals.appContext.getString(R.string.chat_msg_task), AppGlobals.appContext.getString(IconResolver.getNavIconRes("totask")),
                new ActionListener() {
                    @Override
                    public void onAction(LoadingView inputView, Map<String, String> valueMap) {
                        // valueMap is ignored. The plugin opens only when the tapped view is an
                        // IChatMsgDelegate, which supplies the message info bundle; for any other
                        // view the tap does nothing.
                        if (inputView instanceof IChatMsgDelegate) {
                            Bundle bundle = message.getMessageInfoBundle((IChatMsgDelegate) inputView);
                            pluginInterface.openWithArgs(inputView.getContext(), bundle);
                        }
                    }
                });
    }

    public static void remove(ActionItem2 actionItem2) {
        // List.remove drops only the first equal item, so an item added twice needs two removals.
        actionList.remove(actionItem2);
    }

    public static void removeMsgLongClick(ActionItem actionItem) {
        msgLongClickActionList.remove(actionItem);
    }

    public static void setActionResult(IActionResult actionResult) {
        ChatInputActions.actionResult = actionResult;
    }

    /**
     * 应用入口
     */
    public static class AppAction extends ActionItem2 {
        public ChatPluginManager.Plugin pluginInterface;
        /**
         * Null unless getAppAction filled it for a cached single-chat peer.
         */
        public Bundle bundle;

        public AppAction(ChatPluginManager.Plugin pluginInterface) {
            // The icon is always kk_chat_plus_schedule; the name and description come from the
            // plugin.
            super(R.drawable.kk_chat_plus_schedule, pluginInterface.getPluginName(), "defult", pluginInterface.getDescription());
            this.pluginInterface = pluginInterface;
        }

        @Override
        public void onClick(LoadingView view) {
            pluginInterface.open(view.getContext(), bundle);
        }
    }

    /**
     * 消息长按入口
     */
    public static class AppLongAction extends PluginEntryFactory {
        /**
         * The listener ignores valueMap and acts only for IChatMsgDelegate views. It opens the
         * plugin with the bundle that message builds from that view.
         */
        public AppLongAction(ChatPluginManager.Plugin pluginInterface, Message message) {
            super(pluginInterface.getPluginName(), new ActionListener() {
                @Override
                public void onAction(LoadingView inputView, Map<String, String> valueMap) {
                    if (inputView instanceof IChatMsgDelegate) {
                        Bundle bundle = message.getMessageInfoBundle((IChatMsgDelegate) inputView);
                        pluginInterface.openWithArgs(inputView.getContext(), bundle);
                    }
                }
            });
        }
    }
}
