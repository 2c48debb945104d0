/*
 * Turns incoming chat messages into sounds, system notifications and a launcher badge count,
 * working only in the core process. initNotice waits for the SDK init signal and then subscribes
 * to two streams delivered on the main thread. New-message batches are filtered, named, sounded
 * and handed through postNotice to NoticeManager. Conversation changes only recount the badge.
 * Badge writes take one of three paths chosen by Build.MANUFACTURER: a vivo launcher broadcast, an
 * oppo content-provider call, or ShortcutBadger; the unread total is forced to 0 while the lights
 * feature switch is on.
 */
package notice;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.KKConversationHolder;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.RemoteMsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.NoticeInfo;
import com.zallavo.sdk.wrapper.ring.model.RingInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.AppGlobals;
import app.common.Logger;
import app.common.ProcessUtil2;
import app.common.density.ContextHolder2;
import app.config.ChatConfig;
import app.ixrilio.presenter.IxriLioUtils;
import app.group.cache.GroupServiceImpl2;
import app.logging2.AlertManager;
import app.manager.setup.NoticeSetup;
import app.network2.CurrentUser;
import app.notify.NotifyPrefs;
import app.recall.FeatureSwitches;
import app.ring.ipc.RingServiceImpl2;
import app.user.remote.RemoteUserService;
import app.webapp.RemoteWebAppService;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NoticeBadgeHelper {
    /**
     * Set by the first core-process initNotice call so the streams are subscribed only once;
     * nothing in this class clears it.
     */
    public static boolean initialized;

    /**
     * Clears the badge to 0 with the same manufacturer dispatch as refreshUnreadBadge, and
     * restarts NoticeManager's pending-intent request codes at 0.
     */
    public static void refreshBadgeCount() {
        NoticeManager.resetRequestCode();
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            setVivoBadge(AppGlobals.appContext, 0);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            setOppoBadge(AppGlobals.appContext, 0);
        } else {
            ShortcutBadger.applyCount(AppGlobals.appContext, 0);
        }
    }


    /**
     * Calls from a non-core process only log and return, and any call after the first returns
     * early; NoticeSetup.init runs before either subscription is made.
     */
    public static void initNotice(final Context context) {
        Logger.infoWithTag("KKNoticeManager", "init Notice on" + ContextHolder2.formatProcessInfo(context, Process.myPid()));
        if (!ProcessUtil2.isCoreProcess(context)) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        NoticeSetup.init();
        //新消息通知
        KKService.getInitSignal()
                .flatMap(new Function<Boolean, Observable<KKMessageHolder>>() {
                    @Override
                    public Observable<KKMessageHolder> apply(Boolean aBoolean) throws Exception {
                        // Each value of the init signal switches to the new-message stream, so
                        // messages are observed only after the SDK reports ready.
                        return KKService.getInstance()
                                .getComponent(RemoteMsgService.class)
                                .observerNewMsg();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKMessageHolder>() {
            @Override
            public void accept(KKMessageHolder holder) {
                // Computed once per batch, so every message in the holder gets the same foreground
                // or background handling.
                boolean inBackground = ProcessUtil2.isAppInBackground(context);
                Logger.debugWithTag("KKNoticeManager", " backgroud=" + inBackground + "  is_notification=" + NotifyPrefs.acceptNotify);

                GroupServiceImpl2 groupService = KKService.getInstance().getComponent(GroupServiceImpl2.class);
                for (IMMessage imMessage : holder.getMessageList()) {
                    // The mask belongs to the whole holder: 0 runs the arrival path, 1 reacts only
                    // to updated messages, and any other mask does nothing per message before the
                    // badge refresh.
                    switch (holder.getMask()) {
                        case 0:
                            // Group and system messages get a display name from the group cache or
                            // the web-app lookup; when the lookup returns null, the existing
                            // target name stays.
                            if (imMessage.getConvType() == EConvType.ECONV_TYPE_GROUP) {
                                KKGroupInfo groupInfo = groupService.getCacheGroupInfo(imMessage.getChatTargetId());
                                if (groupInfo != null) {
                                    imMessage.getMsg().setTargetName(groupInfo.getmName());
                                }
                            } else if (imMessage.getConvType() == EConvType.ECONV_TYPE_SYSTEM) {
                                // With system-message filtering on, messages from the listed
                                // target ids skip all further handling, including sound; continue
                                // moves on to the next message in the loop.
                                if (ChatConfig.getInstance().isSystemMsgFiltered()) {
                                    //系统消息过滤掉的列表
                                    if (imMessage.getChatTargetId() == 4563402863L
                                            || imMessage.getChatTargetId() == 17660905657083L
                                            || imMessage.getChatTargetId() == 17660905607789L
                                            || imMessage.getChatTargetId() == 17660905657093L
                                            || imMessage.getChatTargetId() == 4563402974L
                                            ) {
                                        continue;
                                    }
                                }
                                KKAppInfo appInfo = KKService.getInstance().getComponent(RemoteWebAppService.class).queryAppInfo(imMessage.getChatTargetId());
                                if (appInfo != null) {
                                    imMessage.getMsg().setTargetName(appInfo.getmAppName());
                                }
                            }
                            // Messages sent by the user still get their names filled in, but get
                            // no sound or notice.
                            if (imMessage.getMsg().isSelfSender()) {
                                break;
                            }

                            Logger.debugWithTag("KKNoticeManager", " isMsgNotice=" + imMessage.isMsgNotice());

                            RingInfo ring = KKService.getInstance().getComponent(RingServiceImpl2.class).getRingInfo();
                            // A self-call message in the background starts the ring and always
                            // goes on to sound and notice. Otherwise a message that mentions the
                            // user is always notified, and any other message is dropped when
                            // global notify is off, its own notice flag is off, or isNoticeEnabled
                            // returns false.
                            if (inBackground && IxriLioUtils.isSelfCallMessage(imMessage)) {
                                AlertManager.startWorkRing(false);
                            } else if (!imMessage.getMsg().ismAtMe() && (!NotifyPrefs.acceptNotify || !imMessage.isMsgNotice() || !isNoticeEnabled())) {
                                break;
                            }
                            // The in-conversation sound plays only when both the ring info's
                            // current conversation type and its target match this message;
                            // otherwise the general notification sound plays.
                            if (ring != null && imMessage.getConvType() == ring.getCurrConvType() && imMessage.getChatTargetId() == ring.getCurrTargetId()) {
                                AlertManager.playMessageSound(AlertManager.MSG_TYPE_CURRENT);
                            } else {
                                AlertManager.playNotificationSound();
                            }
                            // In the foreground only the sound plays; this return ends the whole
                            // callback, so later messages in the holder and the badge refresh
                            // below are not processed.
                            if (!inBackground) {
                                return;
                            }
                            NoticeInfo noticeInfo = MessageFactory.getMessage(imMessage).toNoticeInfo(context, false);
                            NoticeBadgeHelper.postNotice(noticeInfo);
                            break;
                        case 1:
                            // Updates act only in the background and only on messages with updated
                            // JSON. A recall posts a replacement notice, and anything other than a
                            // self-call message ends the callback. As in case 0, each return skips
                            // the remaining messages and the badge refresh.
                            if (!inBackground) {
                                return;
                            }
                            if (!imMessage.isUpdateJson()) {
                                return;
                            }
                            if (imMessage.isRecallMsg()) {
                                NoticeInfo recallNoticeInfo = MessageFactory.getMessage(imMessage).toNoticeInfo(context, false);
                                NoticeBadgeHelper.postNotice(recallNoticeInfo);
                                return;
                            }
                            if (!IxriLioUtils.isSelfCallMessage(imMessage)) {
                                return;
                            }
                            break;
                    }
                }
                // Runs when no return fired; for example, a background batch of two arrivals posts
                // two notices and then refreshes the badge once.
                NoticeBadgeHelper.refreshUnreadBadge();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // RxJava ends the subscription after an error, so later messages are no longer
                // observed in this process.
                Logger.debugWithTag("KKNoticeManager", "observerNewMsg failed");
                throwable.printStackTrace();
            }
        });

        //角标刷新
        KKService.getInitSignal()
                .flatMap(new Function<Boolean, Observable<KKConversationHolder>>() {
                    @Override
                    public Observable<KKConversationHolder> apply(Boolean aBoolean) throws Exception {
                        return KKService.getInstance()
                                .getComponent(RemoteMsgService.class)
                                .obseverConv();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKConversationHolder>() {
            @Override
            public void accept(KKConversationHolder kkConversationHolder) throws Exception {
                // Any conversation change recounts the badge; the holder's contents are not read.
                refreshUnreadBadge();
            }
        });
    }



    /**
     * Returns true when the user status is unknown or the desktop is offline. Only while the
     * desktop is online does the mobile-notify setting decide.
     */
    public static boolean isNoticeEnabled() {
        KKUserStatus userStatus = KKService
                .getInstance()
                .getComponent(RemoteUserService.class)
                .getUserStatusOrFetch(CurrentUser.getCurrentUid());
        return userStatus != null && !userStatus.isDeskTopOffline() ? NotifyPrefs.mobileNotify : true;
    }


    public static void postNotice(NoticeInfo noticeInfo) {
        // A null notice returns before either the badge number or the notification changes.
        if (noticeInfo == null) return;
        int unreadCount = KKService.getInstance().getComponent(RemoteMsgService.class).getTotalUnreadNum();
        // Example: with 7 unread and lights off, NoticeManager.badgeCount becomes 7 before show is
        // called; with lights on it becomes 0.
        unreadCount = FeatureSwitches.isEnableLights() ? 0 : unreadCount;
        NoticeManager.badgeCount = unreadCount;

        NoticeManager.show(noticeInfo);
    }

    public static void refreshUnreadBadge() {
        // While the update-app-badge switch is on, this method leaves the launcher badge
        // untouched.
        if (FeatureSwitches.isUpdateAppBadge()) return;
        int unreadCount = KKService.getInstance().getComponent(RemoteMsgService.class).getTotalUnreadNum();
        // Example: with 12 unread, lights on writes 0 to the badge and lights off writes 12; the
        // manufacturer match below ignores case, so "VIVO" also matches.
        unreadCount = FeatureSwitches.isEnableLights() ? 0 : unreadCount;
        Logger.errorWithTag("KKNoticeManager", " core unreadCount=" + unreadCount + " ui unreadCount=" + unreadCount);
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            setVivoBadge(AppGlobals.appContext, unreadCount);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            setOppoBadge(AppGlobals.appContext, unreadCount);
        } else {
            ShortcutBadger.applyCount(AppGlobals.appContext, unreadCount);
        }
    }



    /**
     * Asks the launcher badge provider to set the count, passing it both as the string argument
     * and as app_badge_count in the extras; any exception, such as an unknown provider, is printed
     * and ignored.
     */
    public static void setOppoBadge(Context context, int count) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", count);

            Uri CONTENT_URI = Uri.parse("content://com.android.badge/badge");
            context.getContentResolver().call(
                    CONTENT_URI,
                    "setAppBadgeCount",
                    String.valueOf(count),
                    extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setVivoBadge(Context context, int count) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            // When the package has no launch intent, getLaunchIntentForPackage returns null and
            // this chain throws; the catch prints the error and no broadcast is sent.
            intent.putExtra("className", context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName())
                    .getComponent()
                    .getClassName());
            intent.putExtra("notificationNum", count);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
