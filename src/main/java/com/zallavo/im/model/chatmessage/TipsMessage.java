/*
 * Turns system notice ("tips") chat messages into display text, reading an event name and its data
 * from the message's tips element and picking a localized template for each event. showMessage
 * sends each event either to a show* method that writes into the holder's TextView, sometimes with
 * a tappable trailing link, or to getEventTips, which builds plain text from the get* helpers;
 * getContent reuses getEventTips. Every path reads the same tips content through getTipsContent,
 * so the wrapped message must carry a tips element. Link taps go back through the chat delegate to
 * rename the group, prefill a greeting, reload a recalled message for editing, or open a profile
 * or invite screen. Whether a recall can still be edited is cached in recallTime after its first
 * computation.
 */
package com.zallavo.im.model.chatmessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.model.texturl.NoLineClickSpan;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.contact.manager.CloseFriendInviteActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsContent;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.SettingUpdateBuild;

import app.recall.TimeUtils;
import app.chat.message.BaseMessageViewHolder;
import app.chat.message.TipsHolder;
import app.helper.ErrorMessages;
import app.hash.TransIdGenerator;
import app.dialog2.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat message type for notices; all behaviour is driven by the event string and sender/receiver
 * data of the tips element inside the wrapped message.
 */
public class TipsMessage extends Message {
    /**
     * Receiver counts strictly above this switch to templates that carry the count: 4 receivers
     * use the "more" template formatted with 4, while exactly 3 use the plain template.
     */
    public static final int MORE_COUNT = 3;

    /**
     * Match the literal markers <LOW_VER> and <MOB_ONLY> in a compatibility tip; the default
     * branch of getEventTips replaces both with the same low-version string. These are public and
     * not final, so reassigning one changes every instance.
     */
    public static Pattern LOW_VER = Pattern.compile("\\<LOW_VER\\>");
    public static Pattern MOB_ONLY = Pattern.compile("\\<MOB_ONLY\\>");

    /**
     * -1 means not computed yet. canToEdit stores the original message's create time here once, or
     * 0 when notify is empty or cannot be parsed, so later calls skip re-parsing. After a 0, later
     * calls compare server time with 0, so the edit link stays off once the server clock is past
     * 300 seconds.
     */
    public long recallTime = -1;

    /**
     * Stores the wrapped message in the inherited field; every other method reaches the tips
     * element through it.
     */
    public TipsMessage(IMMessage mesasge) {
        this.message = mesasge;
    }


    /**
     * Decides whether a recall notice gets the "edit" link: only for the current user's own
     * message, not for original types 19 or 20, and only while under 300 seconds have passed since
     * the original was created.
     */
    private boolean canToEdit() {
        //只要是自己的消息，五分钟之内，均可编辑
        if (!message.getMsg().isSelfSender()) {
            return false;
        }
        // notify carries the recalled message as JSON. Its "r" object's type is checked on every
        // call, before the cached time, and a JSON error is only logged, so the time check still
        // runs.
        String notify = getTipsContent().getNotify();
        if (!TextUtils.isEmpty(notify)) {
            try {
                JSONObject optJson = new JSONObject(notify).optJSONObject("r");
                if (optJson != null) {
                    int trType = optJson.optInt("type");
                    if (trType == 19 || trType == 20) {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first call parses the original message; later calls reuse recallTime.
        if (recallTime == -1) {
            if (TextUtils.isEmpty(notify)) {
                recallTime = 0;
                return false;
            }
            // A fresh message is filled from the JSON; fromJson returning false means notify did
            // not describe a message, and editing is refused.
            IMMessage originalMsg = IMMessage.obtain();
            if (!originalMsg.getMsg().fromJson(notify)) {
                recallTime = 0;
                return false;
            }
            recallTime = originalMsg.getMsg().getMsgCreateTime();
        }
        // Example: created at 1000 and server time 1250 gives 250 < 300, so editable; at 1300 the
        // difference is 300 and the link is no longer shown.
        return TimeUtils.getServerTimeSeconds() - recallTime < 5 * 60;
    }

    @Override
    public boolean isAutoSycnMsgReadNum() {
        return false;
    }

    @Override
    public boolean needShowNameForSummary() {
        return false;
    }

    /**
     * Binds the notice to a TipsHolder: shows the time first, optionally enables a long press,
     * then chooses a renderer from the event name.
     */
    @Override
    public void showMessage(IChatMsgDelegate msgDelegate, BaseMessageViewHolder baseHolder) {
        final TipsHolder holder = (TipsHolder) baseHolder;
        showMsgTime(baseHolder);
        // Long press opens the message dialog only when canSeeJson allows it; returning false
        // leaves the long press unconsumed.
        if (canSeeJson()) {
            holder.tips.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMsgLongClickDialog(msgDelegate, baseHolder);
                    return false;
                }
            });
        }
        // The cast assumes the message carries a tips element. A switch on a null event string
        // would throw NullPointerException.
        KKTipsElement tipsElement = (KKTipsElement) message.getMsg().getKKElement(KKElemType.tips);
        KKTipsContent content = tipsElement.getTipsContent();
        switch (content.getEvent()) {
            // Recall notices may get a trailing "edit" link, decided by canToEdit.
            case "recallMsg":
                showRecallMsgTips(holder, msgDelegate);
                break;
            // These events need no link, so their text comes from getEventTips through
            // showTips(holder, msgDelegate).
            case "stickMessage":
            case "updateStick":
            case "cancelStickMessage":
            case "groupOpenAllMute":
            case "groupCloseAllMute":
            case "groupAddMemberMute":
            case "groupRemoveMemberMute":
            case "leave":
            case "kick":
            case "transferOwner":
            case "addManager":
            case "updateValidate":
            case "removeManager":
            case "newGroupShareFile":
            case "managerTransferOwner":
            case "adminDelMsg":
            case "missMeeting":
            case "notDialing":
            case "inotherMeeting":
            case "refusedMeeting":
            case "cancelMeeting":
            case "pickOffMeeting":
            case "remindUserDeleted":
            case "remindUserDisabled":
            case "applyJoinGroup":
            case "seniorExecutorAgree":
                showTips(holder, msgDelegate);
                break;
            // Create, join and invite get a clickable link when the current user is the creator or
            // among the receivers.
            case "create":
                showGroupCreateTips(holder, msgDelegate);
                break;
            case "join":
                showGroupJoinTips(holder, msgDelegate);
                break;
            case "invite":
                showGroupInviteTips(holder, msgDelegate);
                break;
            // Nothing is written for scan and dismiss, so the TextView keeps its existing text.
            case "scan":
            case "dismiss":
                break;
            case "updateName":
                showGroupUpdateNameTips(holder, msgDelegate);
                break;
            case "updateIcon":
                showGroupUpdateIconTips(holder, msgDelegate);
                break;
            case "extContactMsgError":
                showExtContactSendErrorMsgTips(holder, msgDelegate);
                break;
            // The three close-friend errors share the same invite link and differ only in the
            // prefix passed here.
            case "seniorExecutorMessageNotSend":
                showCloseFriendSendErrorMsgTips(holder, msgDelegate, msgDelegate.getContext().getResources().getString(R.string.chat_tips_msg_not_send));
                break;
            case "seniorExecutorAudioNotSend":
                showCloseFriendSendErrorMsgTips(holder, msgDelegate, msgDelegate.getContext().getResources().getString(R.string.chat_tips_not_audio_conference));
                break;
            case "seniorExecutorVideoNotSend":
                showCloseFriendSendErrorMsgTips(holder, msgDelegate, msgDelegate.getContext().getResources().getString(R.string.chat_tips_not_video_conference));
                break;
            // Cross-cloud events resolve their fixed string here and use the String overload of
            // showTips.
            case "crossCloudFileNoPermission":
                showTips(holder, msgDelegate.getContext().getResources().getString(R.string.chat_tips_crosscloud_file_no_permission));
                break;
            case "crossCloudNotSendChatHistory":
                showTips(holder, msgDelegate.getContext().getResources().getString(R.string.chat_tips_crosscloud_not_send_chat_history));
                break;
            case "crossCloudConversationInFrozen":
                showTips(holder, msgDelegate.getContext().getResources().getString(R.string.chat_tips_crosscloud_conversation_in_frozen));
                break;
            // Unknown events fall through to getEventTips' default branch, which shows the
            // element's compatibility tip.
            default:
                showTips(holder, msgDelegate);
                break;
        }
    }

    /**
     * Notices cannot be recalled, forwarded, referenced, deleted or multi-selected; each of these
     * five overrides returns false.
     */
    @Override
    public boolean canReCall() {
        return false;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public boolean canReference() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public boolean canMultSelect() {
        return false;
    }

    /**
     * Builds tips followed by span, with the color and the optional click handler covering only
     * the appended part. Example: a tips of length 23 and a span of 6 characters put both spans on
     * [23, 29). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the spans.
     */
    private SpannableString getTipsSpan(String tips, String span, int color,
                                        ClickableSpan clickableSpan) {
        SpannableString spannable = new SpannableString(tips + span);
        int start = tips.length();
        int end = spannable.length();
        // With a null clickableSpan the suffix is only colored, not clickable.
        if (clickableSpan != null) {//点击
            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //颜色
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Writes a ready-made string; used for the cross-cloud events resolved in showMessage.
     */
    private void showTips(TipsHolder holder, String errTips) {
        holder.tips.setText(errTips);
    }

    private void showFileNoPermissionMsgTips(TipsHolder holder, IChatMsgDelegate msgDelegate, String errTips) {
        holder.tips.setText(errTips);
    }

    private void showNotSendChatHistoryMsgTips(TipsHolder holder, IChatMsgDelegate msgDelegate, String errTips) {
        holder.tips.setText(errTips);
    }

    /**
     * Writes the plain event text; getEventTips returns null for scan and dismiss.
     */
    private void showTips(TipsHolder holder, IChatMsgDelegate msgDelegate) {
        holder.tips.setText(getEventTips(msgDelegate.getContext()));
    }

    /**
     * For the creator, appends ", " and a rename link; for others, shows the create template
     * formatted with the tips content.
     */
    private void showGroupCreateTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        long selfUid = message.getMsg().getSelfUid();
        final Resources res = msgDelegate.getContext().getResources();
        TextView tvTips = holder.tips;
        KKTipsContent content = getTipsContent();
        if (content.isSelfSender(selfUid)) {
            showTipsClickSpan(tvTips,
                    res.getString(R.string.chat_tips_self_create_group) + ", ",
                    res.getString(R.string.chat_tips_rename_group),
                    res.getColor(R.color.blue_light), new TipsLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            // In a frozen conversation the tap is ignored, so no rename dialog
                            // opens.
                            if (msgDelegate.isInFrozen()) return;
                            renameGroup(msgDelegate);
                        }
                    });
        } else {
            tvTips.setText(content.formatTips(res.getString(R.string.chat_tips_create_group)));
        }
    }

    /**
     * Plain-text counterpart for getEventTips: the same choice of template, without the ", "
     * separator and the rename link.
     */
    private String getGroupCreateTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);
        KKTipsContent content = getTipsContent();
        if (content.isSelfSender(selfUid)) {
            return res.getString(R.string.chat_tips_self_create_group);
        } else {
            return content.formatTips(res.getString(R.string.chat_tips_create_group));
        }
    }

    /**
     * The sender slot becomes the localized "you" when the current user recalled the message;
     * otherwise formatTips fills the template from the content.
     */
    public String getRecallMsgTips(Context context) {
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);
        long selfUid = message.getMsg().getSelfUid();
        String recallTips = res.getString(R.string.chat_tips_recall_msg_txt);
        KKTipsContent content = getTipsContent();
        if (content.isSelfSender(selfUid)) {
            recallTips = content.formatSender(recallTips, you);
        } else {
            recallTips = content.formatTips(recallTips);
        }
        return recallTips;
    }

    /**
     * Template 2 applies when the current user sent the notice, template 1 otherwise; both go
     * through formatTips.
     */
    public String getCancelMeetingTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        KKTipsContent content = getTipsContent();
        String notify = context.getString(R.string.chat_tips_conference_cancelMeeting1);
        if (content.isSelfSender(selfUid)) {
            notify = context.getString(R.string.chat_tips_conference_cancelMeeting2);
        }
        return content.formatTips(notify);
    }

    /**
     * Note the reversed numbering: template 1 is used when the current user is the sender,
     * template 2 otherwise.
     */
    public String getPickOffMeetingTips(Context context) {
        KKTipsContent content = getTipsContent();
        String notify = context.getString(R.string.chat_tips_conference_pickOffMeeting2);
        if (content.isSelfSender(message.getMsg().getSelfUid())) {
            notify = context.getString(R.string.chat_tips_conference_pickOffMeeting1);
        }
        // notify holds the duration in seconds when it is numeric; any other value leaves 0, which
        // formats as "00:00".
        long duration = 0;
        if (TransIdGenerator.isNumeric(content.getNotify())) {
            duration = Long.parseLong(content.getNotify());
        }
        // formatTips runs first and String.format fills the duration afterwards, so the template
        // must still contain one %s for it after formatTips.
        return String.format(content.formatTips(notify), timeFormat(duration));
    }

    public String getMissMeetingTips(Context context) {
        KKTipsContent content = getTipsContent();
        return content.formatTips(context.getString(R.string.chat_tips_conference_missMeeting));
    }

    public String getNotDialingTips(Context context) {
        KKTipsContent content = getTipsContent();
        return content.formatTips(context.getString(R.string.chat_tips_conference_notDialing));
    }

    public String getInOtherMeetingTips(Context context) {
        KKTipsContent content = getTipsContent();
        return content.formatTips(context.getString(R.string.chat_tips_conference_inOtherMeeting));
    }

    public String getRefusedMeetingTips(Context context) {
        KKTipsContent content = getTipsContent();
        return content.formatTips(context.getString(R.string.chat_tips_conference_refusedMeeting));
    }

    /**
     * Formats seconds as MM:SS below one hour and HH:MM:SS from 3600 up. Example: 3725 gives
     * 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, so "01:02:05"; 125 gives "02:05". %02d only
     * pads, so 100 hours print as "100:00:00".
     */
    public String timeFormat(long longSeconds) {
        String seconds;
        if (longSeconds >= 3600) {
            seconds = String.format("%02d", longSeconds / 60 / 60) + ":" + String.format("%02d", longSeconds / 60 % 60) + ":" + String.format("%02d", longSeconds % 60);
        } else {
            seconds = String.format("%02d", longSeconds / 60 % 60) + ":" + String.format("%02d", longSeconds % 60);
        }
        return seconds;
    }

    /**
     * When the current user is among the joiners, shows the join text with a "say hello" link;
     * otherwise shows the plain join text.
     */
    private void showGroupJoinTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        long selfUid = message.getMsg().getSelfUid();
        final Resources res = msgDelegate.getContext().getResources();
        TextView tvTips = holder.tips;
        KKTipsContent content = getTipsContent();
        if (content.receiverHasSelf(selfUid)) {
            showTipsClickSpan(tvTips,
                    res.getString(R.string.chat_tips_group_join_hasself),
                    res.getString(R.string.chat_tips_say_hello),
                    res.getColor(R.color.blue_light), new TipsLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Frozen conversations ignore the tap.
                            if (msgDelegate.isInFrozen()) return;
                            sayHello(msgDelegate);
                        }
                    });
        } else {
            tvTips.setText(content.formatTips(getGroupJoinTips(msgDelegate.getContext())));
        }
    }

    /**
     * Plain join text; with the user among the receivers the link text is simply concatenated.
     */
    private String getGroupJoinTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        KKTipsContent content = getTipsContent();
        Resources res = context.getResources();
        if (content.receiverHasSelf(selfUid)) {
            return res.getString(R.string.chat_tips_group_join_hasself) + res.getString(R.string.chat_tips_say_hello);
        } else {
            String joinTips;
            // Example: 5 joiners produce the "more" template formatted with 5; 3 joiners use the
            // plain template.
            if (content.getReceiverCount() > MORE_COUNT) {
                joinTips = String.format(res.getString(R.string.chat_tips_group_join_more), content.getReceiverCount());
            } else {
                joinTips = res.getString(R.string.chat_tips_group_join);
            }

            return content.formatTips(joinTips);
        }
    }

    /**
     * Invite has three shapes: the user invited (with "say hello" link), the user inviting ("you"
     * as sender), or neither.
     */
    private void showGroupInviteTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        long selfUid = message.getMsg().getSelfUid();
        final Resources res = msgDelegate.getContext().getResources();
        String you = res.getString(R.string.chat_tips_you);
        TextView tvTips = holder.tips;
        KKTipsContent content = getTipsContent();

        // Being among the invitees takes precedence, so the sender check below is not reached in
        // that case.
        if (content.receiverHasSelf(selfUid)) {
            showTipsClickSpan(tvTips,
                    content.formatTips(res.getString(R.string.chat_tips_group_invite_hasSelf)),
                    res.getString(R.string.chat_tips_say_hello),
                    res.getColor(R.color.blue_light), new TipsLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (msgDelegate.isInFrozen()) return;
                            sayHello(msgDelegate);
                        }
                    });
        } else {
            // Same threshold as join: more than 3 invitees use the count template.
            String inviteTips;
            if (content.getReceiverCount() > MORE_COUNT) {
                inviteTips = String.format(res.getString(R.string.chat_tips_group_invite_more), content.getReceiverCount());
            } else {
                inviteTips = res.getString(R.string.chat_tips_group_invite);
            }
            // formatSender replaces the sender with "you" before formatTips fills the rest.
            if (content.isSelfSender(selfUid)) {
                inviteTips = content.formatSender(inviteTips, you);
            }
            tvTips.setText(content.formatTips(inviteTips));
        }
    }

    /**
     * Plain-text mirror of showGroupInviteTips, with the link text concatenated when the user is
     * invited.
     */
    private String getGroupInviteTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        if (content.receiverHasSelf(selfUid)) {
            return content.formatTips(res.getString(R.string.chat_tips_group_invite_hasSelf))
                    + res.getString(R.string.chat_tips_say_hello);
        } else {
            String inviteTips;
            if (content.getReceiverCount() > MORE_COUNT) {
                inviteTips = String.format(res.getString(R.string.chat_tips_group_invite_more), content.getReceiverCount());
            } else {
                inviteTips = res.getString(R.string.chat_tips_group_invite);
            }
            if (content.isSelfSender(selfUid)) {
                inviteTips = content.formatSender(inviteTips, you);
            }
            return content.formatTips(inviteTips);
        }
    }

    private void showGroupUpdateNameTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        holder.tips.setText(getGroupUpdateNameTips(msgDelegate.getContext()));
    }

    /**
     * notify, the new group name, goes into the template with String.format before the sender slot
     * is filled with "you" or by formatTips.
     */
    public String getGroupUpdateNameTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);
        KKTipsContent content = getTipsContent();
        String updateTips = String.format(res.getString(R.string.chat_tips_group_updateName), content.getNotify());
        if (content.isSelfSender(selfUid)) {
            updateTips = content.formatSender(updateTips, you);
        } else {
            updateTips = content.formatTips(updateTips);
        }
        return updateTips;
    }

    /**
     * Opens an edit dialog for the group name and submits it through GroupService; the
     * conversation's target id is used as the group id.
     */
    private void renameGroup(final IChatMsgDelegate msgDelegate) {
        final long groupId = message.getChatTargetId();
        // Cached info read when the dialog opens only supplies the prefilled text; it can be null,
        // giving an empty field.
        final KKGroupInfo groupInfo = KKClient.getService(GroupService.class).getCacheGroupInfo(groupId);
        DialogUtils.showEditDialog(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.rename_group),
                20, new DialogUtils.EditCallback() {

                    @Override
                    public String defaultText() {
                        return groupInfo != null ? groupInfo.getmName() : "";
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onEdit(DialogInterface dialog, String text) {
                        // The cache is read again at submit time so the update starts from the
                        // current group state.
                        KKGroupInfo groupInfoTmp = KKClient.getService(GroupService.class).getCacheGroupInfo(groupId);
                        if (groupInfoTmp == null) {
                            // Without cached info, a minimal group object is built from the id and
                            // the new name so the update can still be sent.
                            groupInfoTmp = new KKGroupInfo(groupId, text, 0);
                        }
                        // bindToLifecycle ties the subscription to the delegate's lifecycle. The
                        // result is only inspected for errors; success needs no action here.
                        KKClient.getService(GroupService.class).updateGroupInfo(new SettingUpdateBuild(groupInfoTmp)
                                        .updateName(text))
                                .compose(msgDelegate.bindToLifecycle())
                                .subscribe(new Consumer<KKResult>() {
                                    @Override
                                    public void accept(KKResult retValue) {
                                        // This error code shows the frozen-conversation toast and
                                        // freezes the conversation instead of the generic error
                                        // message.
                                        if (retValue.getErrCode() == 10021003) {
                                            Toast.makeText(msgDelegate.getContext(),
                                                    msgDelegate.getContext().getString(R.string.group_invite_member_conv_froze),
                                                    Toast.LENGTH_SHORT).show();
                                            msgDelegate.freezeConversation();
                                        } else {
                                            // Other failures map their code through ErrorMessages
                                            // and show it as a failure toast.
                                            if (!retValue.isbSuccess()) {
                                                String msg = ErrorMessages.getErrorMessage(msgDelegate.getContext(), retValue.getErrCode());
                                                DialogUtils.showStatusToast(msgDelegate.getContext(), msg, false);
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Opens the profile of the conversation's target; used by the external-contact link.
     */
    private void openUserDetail(IChatMsgDelegate msgDelegate) {
        long targetId = message.getChatTargetId();
        UserDetailActivity.launch(msgDelegate.getContext(), targetId);
    }

    /**
     * Checks the stored flag queried for the group first; if set, refuses with a toast, otherwise
     * prefills the input with a greeting built from the user's own name.
     */
    private void sayHello(final IChatMsgDelegate msgDelegate) {
        // observeOn moves the callback to the main thread, needed because it shows a toast and
        // edits the input view.
        KKClient.getService(GroupService.class).queryMuteDisabledFromDB(message.getChatTargetId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean retValue) throws Exception {
                if (retValue) {
                    String failMsg = msgDelegate.getContext().getResources().getString(R.string.group_chat_mute_tips_fail_toast);
                    DialogUtils.showStatusToast(msgDelegate.getContext(), failMsg, false);
                } else {
                    // The greeting template is formatted with getmSName of the current user's
                    // info.
                    KKUserInfo kkUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                    String helloTips = String.format(
                            msgDelegate.getContext().getResources().getString(R.string.chat_tips_say_hello_content), kkUserInfo.getmSName());
                    // The input delegate can be null, in which case nothing is prefilled.
                    if (msgDelegate.getIChatInputDelegate() != null) {
                        msgDelegate.getIChatInputDelegate().setChatInputText(helloTips);
                    }
                }
            }
        });
    }

    private void showGroupUpdateIconTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        holder.tips.setText(getGroupUpdateIconTips(msgDelegate.getContext()));
    }


    /**
     * The sender slot becomes "you" for the current user's own change; otherwise formatTips fills
     * it.
     */
    private String getGroupUpdateIconTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);
        KKTipsContent content = getTipsContent();
        String updateTips = res.getString(R.string.chat_tips_group_updateIcon);
        if (content.isSelfSender(selfUid)) {
            updateTips = content.formatSender(updateTips, you);
        } else {
            updateTips = content.formatTips(updateTips);
        }
        return updateTips;
    }


    /**
     * External-contact send failure: error text followed by a link that opens the target's
     * profile. Unlike the group links, this tap is not blocked in a frozen conversation.
     */
    private void showExtContactSendErrorMsgTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        final Resources res = msgDelegate.getContext().getResources();
        TextView tvTips = holder.tips;
        showTipsClickSpan(tvTips,
                res.getString(R.string.chat_tips_not_your_ext_contact),
                res.getString(R.string.chat_tips_be_ext_contact_whit_his),
                res.getColor(R.color.blue_light), new TipsLineClickSpan() {
                    @Override
                    public void onClick(View widget) {
                        openUserDetail(msgDelegate);
                    }
                });
    }

    /**
     * Plain form, with the link text concatenated directly after the error.
     */
    public String getExtContactSendErrorMsgTips(Context context) {
        Resources res = context.getResources();
        return res.getString(R.string.chat_tips_not_your_ext_contact) + res.getString(R.string.chat_tips_be_ext_contact_whit_his);
    }

    /**
     * Close-friend failures: the caller's prefix followed by a link that starts the invite screen
     * for the conversation's target id.
     */
    private void showCloseFriendSendErrorMsgTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate, String errorTips) {
        final Resources res = msgDelegate.getContext().getResources();
        TextView tvTips = holder.tips;
        showTipsClickSpan(tvTips, errorTips,
                res.getString(R.string.chat_tips_be_close_friend_whit_his),
                res.getColor(R.color.blue_light), new TipsLineClickSpan() {
                    @Override
                    public void onClick(View widget) {
                        CloseFriendInviteActivity.startWithUid(msgDelegate.getContext(), TipsMessage.this.message.getChatTargetId());
                    }
                });
    }

    /**
     * Shared helper for all link variants; a null TextView is ignored.
     */
    private void showTipsClickSpan(TextView tvTips, String tipsPre, String tipsSpan, int color, ClickableSpan clickableSpan) {
        if (tvTips == null) return;
        // LinkMovementMethod is needed for a ClickableSpan inside a TextView to receive taps.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(getTipsSpan(tipsPre, tipsSpan, color, clickableSpan));
    }

    /**
     * Recall notice: the link is added only while canToEdit holds; otherwise the same recall text
     * is shown without it.
     */
    public void showRecallMsgTips(final TipsHolder holder, final IChatMsgDelegate msgDelegate) {
        final Resources res = msgDelegate.getContext().getResources();
        // The leading space separates the link from the recall text, since getTipsSpan joins the
        // two directly.
        final String append = " " + res.getString(R.string.chat_tips_recall_text_to_edit);
        if (canToEdit()) {
            showTipsClickSpan(holder.tips,
                    getRecallMsgTips(msgDelegate.getContext()),
                    append,
                    res.getColor(R.color.blue_light), new TipsLineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            onToEdit(msgDelegate);
                        }
                    });
        } else {
            holder.tips.setText(getRecallMsgTips(msgDelegate.getContext()));
        }
    }

    /**
     * Restores the recalled message into the input box: reference, @-mentions, then text. Any
     * missing piece (empty notify, bad JSON, no element, no input delegate) returns before
     * touching the input.
     */
    private void onToEdit(IChatMsgDelegate msgDelegate) {
        KKTipsContent content = getTipsContent();
        String notify = content.getNotify();
        if (TextUtils.isEmpty(notify)) return;
        IMMessage originalMsg = IMMessage.obtain();
        if (!originalMsg.getMsg().fromJson(notify)) return;

        List<KKIdUser> atList = originalMsg.getMsg().getAtList();
        KKElement element = originalMsg.getFirstElement();
        if (element == null) return;
        IChatInputDelegate chatInputDelegate = msgDelegate.getIChatInputDelegate();
        if (chatInputDelegate == null) return;
        //引用
        if (element instanceof KKReferenceElement) {
            KKReferenceElement reference = (KKReferenceElement) element;
            ReferenceInfo info = new ReferenceInfo();
            info.setText(reference.getOrigContent());
            info.setSrvMsgId(reference.getSrvMsgId());
            chatInputDelegate.addReference(info);
        }
        // Mentions are converted to AtUser by uid and name and passed as one list.
        if (!atList.isEmpty()) {
            List<AtUser> list = new ArrayList<>();
            for (KKIdUser kkIdUser : atList) {
                list.add(new AtUser(kkIdUser.getUid(), kkIdUser.getName()));
            }
            chatInputDelegate.addAtUser(list, true, false);
        }
        // The text written last is the element's summary.
        String text = element.getSummary();
        chatInputDelegate.setChatInputText(text);
    }

    /**
     * Sender "you" uses the "2" templates; otherwise the user is put in the receiver slot only
     * when among the new managers. Example: 5 receivers including the user use the "more"
     * template, fill the receiver slot, then insert 5.
     */
    public String getGroupAddManagerTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String addManagerTips;
        if (content.isSelfSender(selfUid)) {
            if (content.getReceiverCount() > MORE_COUNT) {
                addManagerTips = String.format(res.getString(R.string.chat_tips_group_add_manager_more2), content.getReceiverCount());
            } else {
                addManagerTips = res.getString(R.string.chat_tips_group_add_manager2);
            }
            addManagerTips = content.formatSender(addManagerTips, you);
        } else {
            if (content.getReceiverCount() > MORE_COUNT) {
                addManagerTips = res.getString(R.string.chat_tips_group_add_manager_more);
                // The receiver slot is filled before String.format inserts the count, so the count
                // placeholder survives formatReceiver.
                if (content.receiverHasSelf(selfUid)) {
                    addManagerTips = content.formatReceiver(addManagerTips, content.getReceiverStr(selfUid, you));
                }
                addManagerTips = String.format(addManagerTips, content.getReceiverCount());
            } else {
                addManagerTips = res.getString(R.string.chat_tips_group_add_manager);
                if (content.receiverHasSelf(selfUid)) {
                    addManagerTips = content.formatReceiver(addManagerTips, content.getReceiverStr(selfUid, you));
                }
            }
        }
        return content.formatTips(addManagerTips);
    }

    /**
     * Same structure as add manager, except that in the non-sender branch the receiver slot is
     * always filled through getReceiverStr.
     */
    public String getGroupRemoveManagerTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String addManagerTips;
        if (content.isSelfSender(selfUid)) {
            if (content.getReceiverCount() > MORE_COUNT) {
                addManagerTips = String.format(res.getString(R.string.chat_tips_group_remove_manager_more2), content.getReceiverCount());
            } else {
                addManagerTips = res.getString(R.string.chat_tips_group_remove_manager2);
            }
            addManagerTips = content.formatSender(addManagerTips, you);
        } else {
            if (content.getReceiverCount() > MORE_COUNT) {
                addManagerTips = res.getString(R.string.chat_tips_group_remove_manager_more);
                addManagerTips = content.formatReceiver(addManagerTips, content.getReceiverStr(selfUid, you));
                addManagerTips = String.format(addManagerTips, content.getReceiverCount());
            } else {
                addManagerTips = res.getString(R.string.chat_tips_group_remove_manager);
                addManagerTips = content.formatReceiver(addManagerTips, content.getReceiverStr(selfUid, you));
            }
        }
        return content.formatTips(addManagerTips);
    }

    /**
     * Being the new owner takes precedence over being the sender; if neither applies, formatTips
     * fills every slot.
     */
    public String getGroupTransferOwnerTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String addManagerTips = res.getString(R.string.chat_tips_group_transferOwner_be_groupowner);
        if (content.receiverHasSelf(selfUid)) {
            addManagerTips = content.formatReceiver(addManagerTips, you);
        } else if (content.isSelfSender(selfUid)) {
            addManagerTips = content.formatSender(addManagerTips, you);
        }
        return content.formatTips(addManagerTips);
    }

    /**
     * Same precedence as getGroupTransferOwnerTips, using the manager-transfer template.
     */
    public String getManagerTransferOwnerTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String tips = res.getString(R.string.chat_tips_group_manager_transferOwner_be_groupowner);
        if (content.receiverHasSelf(selfUid)) {
            tips = content.formatReceiver(tips, you);
        } else if (content.isSelfSender(selfUid)) {
            tips = content.formatSender(tips, you);
        }
        return content.formatTips(tips);
    }

    /**
     * notify must hold an integer: 1 and 2 pick their templates and any other number picks
     * template 0. Integer.parseInt throws NumberFormatException for text that is not a number.
     */
    public String getGroupUpdateValidateTips(Context context) {
        Resources res = context.getResources();

        KKTipsContent content = getTipsContent();
        int number = Integer.parseInt(content.getNotify());
        String tips = res.getString(R.string.chat_tips_group_updateValidate0);
        if (number == 1) {
            tips = res.getString(R.string.chat_tips_group_updateValidate1);
        } else if (number == 2) {
            tips = res.getString(R.string.chat_tips_group_updateValidate2);
        }
        return tips;
    }

    private String getGroupExitTips(Context context) {
        Resources res = context.getResources();
        return getTipsContent().formatTips(res.getString(R.string.chat_tips_group_exit));
    }

    /**
     * If the user was removed, the single kick template with "you" as receiver is used regardless
     * of count; otherwise more than 3 receivers use the count template. The sender slot is then
     * replaced separately when the user kicked.
     */
    public String getGroupKickTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String kickTips;
        if (content.receiverHasSelf(selfUid)) {
            kickTips = res.getString(R.string.chat_tips_group_kick);
            kickTips = content.formatReceiver(kickTips, you);
        } else {
            if (content.getReceiverCount() > MORE_COUNT) {
                kickTips = String.format(res.getString(R.string.chat_tips_group_kick_more), content.getReceiverCount());
            } else {
                kickTips = res.getString(R.string.chat_tips_group_kick);
            }
        }
        if (content.isSelfSender(selfUid)) {
            kickTips = content.formatSender(kickTips, you);
        }
        return content.formatTips(kickTips);
    }

    /**
     * The notify text is inserted with String.format before the sender slot is filled.
     */
    public String getNewGroupShareFileTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String tips = String.format(res.getString(R.string.chat_tips_group_group_newgroupsharefile), content.getNotify());
        if (content.isSelfSender(selfUid)) {
            tips = content.formatSender(tips, you);
        } else {
            tips = content.formatTips(tips);
        }
        return tips;
    }

    /**
     * The same template is used in both branches; only the way the sender slot is filled differs.
     */
    private String getApplyJoinGroupTips(Context context) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);

        KKTipsContent content = getTipsContent();
        String tips;
        if (content.isSelfSender(selfUid)) {
            tips = res.getString(R.string.chat_tips_group_group_applyJoinGroup);
            tips = content.formatSender(tips, you);
        } else {
            tips = content.formatTips(res.getString(R.string.chat_tips_group_group_applyJoinGroup));
        }
        return tips;
    }

    private String getAdminDelMsgTips(Context context) {
        return context.getString(R.string.chat_tips_admin_delete_msg);
    }

    /**
     * Any eventType other than "stickMessage" picks the remove template, so cancelStickMessage
     * relies on that.
     */
    private String getStickMsgTips(Context context, String eventType) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = context.getResources();
        String you = res.getString(R.string.chat_tips_you);
        String tips;
        KKTipsContent content = getTipsContent();
        if (eventType.equals("stickMessage")) {
            tips = res.getString(R.string.chat_tips_group_stick_msg);
        } else {
            tips = res.getString(R.string.chat_tips_group_remove_stick_msg);
        }

        if (content.isSelfSender(selfUid)) {
            tips = content.formatSender(tips, you);
        } else {
            tips = content.formatTips(tips);
        }
        return tips;
    }

    /**
     * Central event-to-text mapping used by showTips and getContent; returns null for scan and
     * dismiss.
     */
    private String getEventTips(Context context) {
        KKTipsElement tipsElement = (KKTipsElement) message.getMsg().getKKElement(KKElemType.tips);
        KKTipsContent content = tipsElement.getTipsContent();
        switch (content.getEvent()) {
            case "stickMessage":
                return getStickMsgTips(context, "stickMessage");
            case "updateStick"://			更新
                // Only the exact string "1" means enabled; any other notify, including null, gives
                // the disabled text.
                if ("1".equals(content.getNotify())) {
                    return context.getString(R.string.chat_be_open_msg_stick);
                } else {
                    return context.getString(R.string.chat_be_close_msg_stick);
                }
            case "cancelStickMessage"://			移除
                return getStickMsgTips(context, "cancelStickMessage");
            case "groupOpenAllMute"://群开启全员禁言
                String openMuteTips = context.getString(R.string.group_mute_open);
                return openMuteTips;
            case "groupCloseAllMute":
                return context.getString(R.string.group_mute_close);
            case "create"://			创建群
                return getGroupCreateTips(context);
            case "invite"://			邀请加入群
                return getGroupInviteTips(context);
            case "join"://			加入群
                return getGroupJoinTips(context);
            case "scan"://			扫码加入群
                return null;
            case "leave"://			离开群
                return getGroupExitTips(context);
            case "updateName"://			修改群名
                return getGroupUpdateNameTips(context);
            case "updateIcon"://			修改群头像
                return getGroupUpdateIconTips(context);
            case "updateValidate"://			修改权限
                return getGroupUpdateValidateTips(context);
            case "kick"://			踢出群
                return getGroupKickTips(context);
            case "dismiss"://			解散群
                return null;
            case "recallMsg"://   撤回消息
                return getRecallMsgTips(context);
            case "extContactMsgError":
                return getExtContactSendErrorMsgTips(context);
            case "applyJoinGroup":
                return getApplyJoinGroupTips(context);
            case "adminDelMsg":
                return getAdminDelMsgTips(context);
            // Plain forms of the close-friend failures concatenate the error with the link text.
            case "seniorExecutorMessageNotSend":
                return context.getString(R.string.chat_tips_msg_not_send) + context.getString(R.string.chat_tips_be_close_friend_whit_his);
            case "seniorExecutorAudioNotSend":
                return context.getString(R.string.chat_tips_not_audio_conference) + context.getString(R.string.chat_tips_be_close_friend_whit_his);
            case "seniorExecutorVideoNotSend":
                return context.getString(R.string.chat_tips_not_video_conference) + context.getString(R.string.chat_tips_be_close_friend_whit_his);
            case "seniorExecutorAgree":
                return context.getString(R.string.chat_be_close_friend);
            case "missMeeting":
                return getMissMeetingTips(context);
            case "notDialing":
                return getNotDialingTips(context);
            case "inotherMeeting":
                return getInOtherMeetingTips(context);
            case "refusedMeeting":
                return getRefusedMeetingTips(context);
            case "cancelMeeting":
                return getCancelMeetingTips(context);
            case "pickOffMeeting":
                return getPickOffMeetingTips(context);
            case "newGroupShareFile":
                return getNewGroupShareFileTips(context);
            case "transferOwner":
                return getGroupTransferOwnerTips(context);
            case "managerTransferOwner":
                return getManagerTransferOwnerTips(context);
            case "addManager"://			添加管理员
                return getGroupAddManagerTips(context);
            case "removeManager"://			移除管理员
                return getGroupRemoveManagerTips(context);
            case "remindUserDeleted":
                return context.getString(R.string.chat_tips_remindUserDeleted);
            case "remindUserDisabled":
                return context.getString(R.string.chat_tips_remindUserDisable);
            case "groupAddMemberMute":
                return getGroupMuteTips(context, true);
            case "groupRemoveMemberMute":
                return getGroupMuteTips(context, false);
            case "crossCloudConversationInFrozen":
                return context.getString(R.string.chat_tips_crosscloud_conversation_in_frozen);
            case "crossCloudFileNoPermission":
                return context.getString(R.string.chat_tips_crosscloud_file_no_permission);
            case "crossCloudNotSendChatHistory":
                return context.getString(R.string.chat_tips_crosscloud_not_send_chat_history);
            // Unknown events show the compatibility tip shipped with the element: markers are
            // replaced by the low-version string, and an empty or missing tip falls back to the
            // unknown-message string.
            default:
                String compatTip = tipsElement.getCompatTip();
                if (compatTip == null) {
                    compatTip = "";
                }

                String res = context.getResources().getString(R.string.message_low_ver);
                compatTip = LOW_VER.matcher(compatTip).replaceAll(res);
                compatTip = MOB_ONLY.matcher(compatTip).replaceAll(res);

                if (TextUtils.isEmpty(compatTip)) {
                    compatTip = context.getString(R.string.message_unkonw);
                }
                return compatTip;
        }
    }

    /**
     * Picks a template by count: more than 3 with the count, 2 to 3, or the single form for 1 and
     * below. If the user is among the receivers, formatReceiverSelf rewrites it, and a count of 1
     * uses the "2" template for that.
     */
    private String getGroupMuteTips(Context mContext, boolean isOpen) {
        long selfUid = message.getMsg().getSelfUid();
        Resources res = mContext.getResources();
        String you = res.getString(R.string.chat_tips_you);
        KKTipsContent tipsContent = getTipsContent();
        int memberCount = tipsContent.getReceiverCount();
        String groupMuteTips;
        if (memberCount > MORE_COUNT) {
            String moreMemberMute, moreMemberRemoveMute;
            moreMemberMute = res.getString(R.string.group_add_mute_member);
            moreMemberRemoveMute = res.getString(R.string.group_remove_mute_member);
            String template = isOpen ? moreMemberMute : moreMemberRemoveMute;
            groupMuteTips = String.format(template, memberCount);
        } else if (memberCount >= 2 && memberCount <= MORE_COUNT) {
            String twoMemberMute, twoMemberRemoveMute;
            twoMemberMute = res.getString(R.string.group_add_mute_member2);
            twoMemberRemoveMute = res.getString(R.string.group_remove_mute_member2);
            groupMuteTips = isOpen ? twoMemberMute : twoMemberRemoveMute;
        } else {
            String mute, removeMute;
            mute = res.getString(R.string.group_add_mute_member1);
            removeMute = res.getString(R.string.group_remove_mute_member1);
            groupMuteTips = isOpen ? mute : removeMute;
        }
        if (tipsContent.receiverHasSelf(selfUid)) {
            groupMuteTips = tipsContent.formatReceiverSelf(memberCount == 1 ? (isOpen ? res.getString(R.string.group_add_mute_member2)
                    : res.getString(R.string.group_remove_mute_member2)) : groupMuteTips, selfUid, you, 3);
        }
        return tipsContent.formatTips(groupMuteTips);
    }

    /**
     * Casts the tips element directly; a message without one fails here, so every method above
     * shares that precondition.
     */
    public KKTipsContent getTipsContent() {
        return ((KKTipsElement) message.getMsg().getKKElement(KKElemType.tips)).getTipsContent();
    }

    /**
     * Plain text for places outside the chat row; null for scan and dismiss.
     */
    @Override
    public String getContent(Context context) {
        return getEventTips(context);
    }

    /**
     * Inner base class with a no-op onClick; each link above overrides it in an anonymous
     * subclass.
     */
    public class TipsLineClickSpan extends NoLineClickSpan {

        public TipsLineClickSpan() {
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
