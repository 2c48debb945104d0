/*
 * Turns conference state changes into an invite or missed-call system notification and into
 * local-only tip messages that record the outcome. NotifyState.prepare copies what it needs from
 * KKConferenceInfo and the cached creator info. buildNotice and buildResultMessage read those
 * fields, so prepare must return true first. handleConferenceUpdate filters with isNoticeable and
 * prepares the shared static state for the notification. For group conferences it also prepares a
 * separate snapshot, used once the group info loads. postInviteNotice uses its own fresh
 * NotifyState.
 */
package app.conference2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.KKConferenceInfo;
import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.MsgUtils;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.NoticeInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.AppGlobals;
import app.common.ProcessUtil2;
import app.chat.session.NoticeManager;
import app.network2.CurrentUser;
import app.recall.TimeUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 通话状态操作
 */
public class MeetingNotifier {

    /**
     * Single instance shared with getState(); it holds whatever the latest prepare left here.
     */
    public static NotifyState state = new NotifyState();

    /**
     * Per-conference working data filled by prepare and cleared by reset.
     */
    public static class NotifyState {
        public KKConferenceInfo conferenceInfo;
        public ConferenceUser selfUser;
        public long creatorUid;
        public EConvType convType;
        public long chatTargetId;
        public TipsUser selfTips;
        public TipsUser peerTips;
        public ArrayList<TipsUser> tipsUsers = new ArrayList<TipsUser>();
        /**
         * Seconds elapsed since the conference started, as a string; "0" when no start time is
         * known.
         */
        public String duration = "";
        public boolean selfIsCreator;
        public int mediaType;
        public boolean showNotice = true;

        public boolean prepare(KKConferenceInfo info, boolean showNotice) {
            // Resetting first stops data from an earlier conference leaking in; without it,
            // tipsUsers would keep growing across calls.
            reset();
            conferenceInfo = info;
            selfUser = info.self();
            creatorUid = info.getCreator();
            mediaType = info.getMedia();
            this.showNotice = showNotice;
            // Returns false without the missing fields filled in, so neither builder may be used
            // after this outcome.
            if (selfUser == null || creatorUid == 0) {
                return false;
            }
            conferenceInfo = info;
            selfIsCreator = creatorUid == selfUser.getUid();
            convType = info.isGroup() ? EConvType.ECONV_TYPE_GROUP
                    : EConvType.ECONV_TYPE_SINGLE;
            if (convType == EConvType.ECONV_TYPE_GROUP) {
                chatTargetId = info.getGroup_id();
            } else {
                chatTargetId = info.getSingleChatUser();
                // A single chat without a peer id cannot produce a message target, so preparation
                // fails.
                if (chatTargetId == 0) {
                    return false;
                }
            }
            selfTips = new TipsUser(CurrentUser.getCurrentName(), CurrentUser.getCurrentUid());
            // The peer in the tips is always the creator, even when we are the creator; the name
            // stays empty if the user is not cached.
            KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(creatorUid);
            String sName = "";
            if (userInfo != null) {
                sName = userInfo.getmSName();
            }
            peerTips = new TipsUser(sName, creatorUid);
            // Example: start_time 1000 and server time 1090 give duration "90".
            if (info.getStart_time() > 0) {
                duration = Long.toString(TimeUtils.getServerTimeSeconds() - info.getStart_time());
            } else {
                duration = String.valueOf(0);
            }
            // The tips user list holds only ourselves.
            tipsUsers.add(selfTips);
            return true;
        }

        /**
         * Returns null unless notices are wanted, we are not the creator, and the app is in the
         * background.
         */
        public NoticeInfo buildNotice() {
            if (!showNotice) {
                return null;
            }
            if (selfIsCreator) {
                return null;
            }
            if (!ProcessUtil2.isAppInBackground(AppGlobals.appContext)) {
                return null;
            }
            String noticeText = null;
            // User status 1 gives invite text unless the conference has ended, and status 4 always
            // gives it; any other status leaves the text null.
            switch (selfUser.getStatus()) {
                case 1:
                    if (selfIsCreator || conferenceInfo.isEnd()) {
                        noticeText = null;
                    } else {
                        noticeText = AppGlobals.appContext.getString(R.string.kk_conference_invte_notification_bar_text);
                    }
                    break;
                case 4:
                    noticeText = AppGlobals.appContext.getString(R.string.kk_conference_invte_notification_bar_text);
                    break;
            }
            // Local status 21 overrides any earlier choice with the missed-call text, whatever the
            // user status.
            if (conferenceInfo.getLocalStatus() == 21) {
                noticeText = AppGlobals.appContext.getString(R.string.kk_time_out_missed_call_notification_bar_text);
            }
            if (TextUtils.isEmpty(noticeText)) {
                return null;
            }
            KKTipsElement element = MsgUtils.buildTipsElement(5, "", peerTips, tipsUsers, duration);
            String notifyMessage = element.getTipsContent().formatTips(noticeText);
            NoticeInfo noticeInfo = new NoticeInfo();
            PackageManager packageManager = AppGlobals.appContext.getPackageManager();
            // Tapping the notice opens the app through its package launch intent.
            Intent intent = packageManager.getLaunchIntentForPackage(AppGlobals.appContext.getPackageName());
            // The fixed id is the same one cancelNotification cancels.
            noticeInfo.setNoticeTypeId(getNotificationId());
            noticeInfo.setIntent(intent);
            if (conferenceInfo.isAudio()) {
                noticeInfo.setTitle(AppGlobals.appContext.getString(R.string.conference_title_audio));
            } else {
                noticeInfo.setTitle(AppGlobals.appContext.getString(R.string.conference_title_video));
            }
            noticeInfo.setTicker(notifyMessage);
            noticeInfo.setUserAutoIdFlag(false);
            noticeInfo.setContentText(notifyMessage);

            return noticeInfo;
        }

        /**
         * Only valid after prepare returned true, because selfUser and conferenceInfo are read
         * without null checks.
         */
        public IMMessage buildResultMessage() {
            // No result is recorded when our device type is set and is not Android.
            if (selfUser.getDev_type() > 0 && selfUser.getDev_type() != EDevType.EDEVTYPEANDROID.ordinal()) {
                return null;
            }
            IMMessage msg = null;
            // Three switches run in order, and each match overwrites msg, so local status beats
            // conference status and that beats user status. Example: user status 4 gives
            // missMeeting, but conference status 4 for a non-creator replaces it with
            // cancelMeeting.
            switch (selfUser.getStatus()) {
                case 4:
                    msg = buildGroupTipsMessage(convType, chatTargetId, "missMeeting", peerTips, tipsUsers, duration, mediaType);
                    break;
                case 5:
                    if (!selfIsCreator && !showNotice) {
                        msg = buildGroupTipsMessage(convType, chatTargetId, "refusedMeeting", peerTips, tipsUsers, duration, mediaType);
                    }
                    break;
                case 6:
                    if (!showNotice) {
                        String type = "pickOffMeeting";
                        // Hanging up after zero seconds in a single chat we did not originate
                        // counts as not dialed.
                        if (!selfUser.isOriginator() && TextUtils.equals("0", duration) && convType == EConvType.ECONV_TYPE_SINGLE) {
                            type = "notDialing";
                        }
                        msg = buildGroupTipsMessage(convType, chatTargetId, type, peerTips, tipsUsers, duration, mediaType);
                    }
                    break;
            }
            switch (conferenceInfo.getStatus()) {
                case 1:
                    if (!showNotice) {
                        if (selfIsCreator && conferenceInfo.isAllUserConnecting()) {
                            msg = buildGroupTipsMessage(convType, chatTargetId, "cancelMeeting", peerTips, tipsUsers, duration, mediaType);
                        }
                    }
                    break;
                case 2:
                case 3:
                    String type = "notDialing";
                    // For statuses 2 and 3, an originator of a single chat with duration "0" gets
                    // refusedMeeting if the peer refused, otherwise notDialing. Every other case
                    // gets pickOffMeeting.
                    if (TextUtils.equals("0", duration) && convType == EConvType.ECONV_TYPE_SINGLE && selfUser.isOriginator()) {
                        if (conferenceInfo.getUserById(conferenceInfo.getSingleChatUser()).isRefuse()) {
                            type = "refusedMeeting";
                        } else {
                            type = "notDialing";
                        }
                    } else {
                        type = "pickOffMeeting";
                    }
                    msg = buildGroupTipsMessage(convType, chatTargetId, type, peerTips, tipsUsers, duration, mediaType);
                    break;
                case 4:
                    if (!selfIsCreator) {
                        msg = buildGroupTipsMessage(convType, chatTargetId, "cancelMeeting", peerTips, tipsUsers, duration, mediaType);
                    }
                    break;
                case 5:
                    if (selfIsCreator) {
                        msg = buildGroupTipsMessage(convType, chatTargetId, "notDialing", peerTips, tipsUsers, duration, mediaType);
                    }
                    break;
                // For this status code, a creator gets the inotherMeeting tip.
                case 10004304:
                    if (selfIsCreator) {
                        msg = buildGroupTipsMessage(convType, chatTargetId, "inotherMeeting", peerTips, tipsUsers, duration, mediaType);
                    }
                    break;
            }
            switch (conferenceInfo.getLocalStatus()) {
                case 1:
                case 2:
                    if (selfIsCreator) {
                        msg = buildGroupTipsMessage(convType, chatTargetId, "cancelMeeting", peerTips, tipsUsers, duration, mediaType);
                    }
                    break;
                // Local status 106 gives a hang-up tip regardless of role.
                case 106:
                    msg = buildGroupTipsMessage(convType, chatTargetId, "pickOffMeeting", peerTips, tipsUsers, duration, mediaType);
            }
            return msg;
        }

        /**
         * Restores every field to its default, including showNotice back to true.
         */
        public final void reset() {
            tipsUsers.clear();
            convType = null;
            chatTargetId = 0;
            selfTips = null;
            peerTips = null;
            tipsUsers.clear();
            duration = "";
            selfIsCreator = false;
            conferenceInfo = null;
            selfUser = null;
            creatorUid = 0;
            this.showNotice = true;
            mediaType = 0;
        }
    }

    public static int NOTIFICATION_ID = 8888;

    public static NotifyState getState() {
        return state;
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * Single chats are delegated to buildSingleTipsMessage. Group tips are local-only type-11
     * messages carrying the conference media type.
     */
    public static IMMessage buildGroupTipsMessage(EConvType convType, long peerId,
                                                  String keyWord, TipsUser peerUser, ArrayList<TipsUser> tipsUsers,
                                                  String duration, int conferencetype) {
        if (convType == EConvType.ECONV_TYPE_SINGLE) {
            return buildSingleTipsMessage(convType, peerId, keyWord, peerUser, tipsUsers, duration, conferencetype);
        }
        KKTipsElement element = MsgUtils.buildTipsElement(5, keyWord,
                peerUser, tipsUsers, duration);
        element.getTipsContent().setConferenceType(conferencetype);
        IMMessage message = new IMMessage();
        message.setOnlySaveLocal(true); //只在本地存储
        message.getMsg().setmMsgType((short) 11);//设置类型
        KKIMMessageFactory.initBaseMsg(message, convType, peerId);
        message.addElement(element);
        return message;
    }

    /**
     * The tip is marked read and sent from the peer's uid, so it appears on their side of the
     * chat. Sender name, avatar and our own uid are set only when the peer is cached.
     */
    public static IMMessage buildSingleTipsMessage(EConvType convType, long peerId,
                                                   String keyWord, TipsUser peerUser, ArrayList<TipsUser> tipsUsers,
                                                   String duration, int conferencetype) {
        KKTipsElement element = MsgUtils.buildTipsElement(5, keyWord,
                peerUser, tipsUsers, duration);

        IMMessage message = new IMMessage();
        message.setOnlySaveLocal(true); //只在本地存储
        message.getMsg().setmMsgType((short) 11);//设置类型
        KKIMMessageFactory.initBaseMsg(message, convType, peerId);
        message.getMsg().setmReadFlag(true);
        message.getMsg().setmFromUid(peerUser.getUid());
        element.getTipsContent().setConferenceType(conferencetype);
        KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(peerUser.getUid());
        if (userInfo != null) {
            message.getMsg().setSender_name(userInfo.getmSName());
            message.getMsg().setSender_mediaId(userInfo.getmSAvatar());
            message.getMsg().setSelfUid(KKClient.getService(UserService.class).getSelfUserInfo().getmUlUid());
        }
        message.addElement(element);
        return message;
    }

    public static void cancelNotification(KKConferenceInfo conferenceInfo) {
        // The notification is removed once we have joined or the conference has ended; otherwise
        // it stays.
        if (conferenceInfo.isSelfInMeeting()
                || conferenceInfo.isEnd()) {
            NoticeManager.getNotificationManager().cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Returns true if any of our status, the conference status or the local status matches its
     * listed values. For example, user status 2, conference status 1 and local status 105 pass
     * through the third switch.
     */
    public static boolean isNoticeable(KKConferenceInfo conferenceInfo) {
        ConferenceUser selfUser = conferenceInfo.self();
        if (selfUser == null) {
            return false;
        }
        // checked in turn: own status, conference status, local connection status
        boolean handle = false;
        switch (selfUser.getStatus()){
            case 1:
            case 4:
            case 5:
            case 6:
                handle = true;
                break;
        }

        if(handle){
            return true;
        }
        switch (conferenceInfo.getStatus()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 10004304:
                handle = true;
                break;
        }
        if(handle) {
            return true;
        }
        switch (conferenceInfo.getLocalStatus()) {
            case 1:
            case 2:
            case 105:
            case 106:
                handle = true;
                break;
        }

        return handle;
    }

    public static void sendMessage2(IMMessage message) {
        // Messages are sent only when built and when they have a positive chat target.
        if (message != null && message.getChatTargetId() > 0) {
            KKClient.getService(MsgService.class).sendMessage(message);
        }
    }

    public static void postInviteNotice(KKConferenceInfo conferenceInfo){
        // A fresh instance leaves the shared static state untouched.
        NotifyState state = new NotifyState();
        boolean show = state.prepare(conferenceInfo, true);
        if(!show){
            return;
        }
        cancelNotification(conferenceInfo);
        NoticeInfo noticeInfo = state.buildNotice();
        if(noticeInfo != null){
            NoticeManager.show(noticeInfo);
        }
    }

    /**
     * Result messages are sent only for group conferences, after their group info loads with error
     * code 0; the callback reads its own snapshot taken when the update arrived.
     */
    public static void handleConferenceUpdate(KKConferenceInfo conferenceInfo, boolean showNotice) {
        // Unhandled status combinations end here before the shared state is overwritten.
        if(!isNoticeable(conferenceInfo)){
            return;
        }
        boolean show = state.prepare(conferenceInfo, showNotice);
        if(!show){
            return;
        }
        if (conferenceInfo.isGroup()) {
            // The snapshot is separate because the shared state can be reset by the next update
            // before the group info callback runs.
            final NotifyState snapshot = new NotifyState();
            snapshot.prepare(conferenceInfo, showNotice);
            KKClient.getService(GroupService.class).getGroupInfo(conferenceInfo.getGroup_id())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<KKResult>() {
                        @Override
                        public void accept(KKResult data) throws Exception {
                            if (data != null) {
                                if (data.getData() != null
                                        && ((KKGroupInfo) data.getData()).getErrCode() == 0) {
                                    IMMessage resultMsg = snapshot.buildResultMessage();
                                    if (resultMsg != null) {
                                        MeetingNotifier.sendMessage2(resultMsg);
                                    }
                                }
                            }
                        }
                    });
        }

        // An existing notice is cleared only when notices are wanted, before a new one may be
        // shown.
        if(showNotice) {
            MeetingNotifier.cancelNotification(conferenceInfo);
        }
        NoticeInfo noticeInfo = state.buildNotice();
        if(noticeInfo != null) {
            NoticeManager.show(noticeInfo);
        }
    }
}
