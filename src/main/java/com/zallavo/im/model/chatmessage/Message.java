/*
 * Wraps one IMMessage for the chat list and holds the behavior that every message kind shares.
 * Subclasses implement showMessage and override capability checks such as canCopy, canStore or
 * canSingleReadStatusClick, and this base uses those checks to decide which long-press actions
 * appear. The actions themselves run through SDK services fetched from KKClient. showBaseMsg fills
 * the common parts of a BaseMessageViewHolder on every bind: time, follow mark, selection box,
 * avatar, and sending or read state. Multi-select counting and the jump highlight keep their state
 * in static fields that all instances share. The class also builds the summaries and NoticeInfo
 * used for notifications.
 */
package com.zallavo.im.model.chatmessage;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.chat.AppInfoSettingActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.ChatMsgReadUserListActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.debug.DebugJsonActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.misc.model.KKGroupStickMsgInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.MsgStatusConst;
import com.zallavo.sdk.wrapper.msg.MsgUtils;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKMsgBizAtt;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;
import com.zallavo.sdk.wrapper.msg.model.NoticeInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.MsgTextFilter;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKFollowStatusNotice;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.FilterRelativeLayout;
import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;
import com.zallavo.view.dialog.MessageLockSettingDialog;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.zallavo.webSdk.group.GroupService;

import app.recall.TimeUtils;
import app.recall.FeatureSwitches;
import app.ui.LoadingView;
import app.collection2.IconResolver;
import app.plugin.action.ActionListener;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;
import app.collection3.CollectionActions;
import app.ixrilio.presenter.IxriLioUtils;
import app.lifecycle.BaseView;
import app.chat.MessageOpsPopup;
import app.chat.model.ContactType;
import ztc.deallater.api.DealLaterActions;
import app.chat.message.BaseMessageViewHolder;
import app.helper.EventReportKt;
import app.helper.DialogHelper;
import app.core.im.util.ClickGuard;
import app.common.AppGlobals;
import app.common.DefaultValueUtils;
import app.common.KvStringMapping;
import app.common.LoggingMapper;
import app.common.Logger;
import app.common.NetworkState;
import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.logging2.PrintErrorConsumer;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;
import app.ui.dialog.action.ActionItemListener;
import app.ui.dialog.action.BottomSheetDialog;
import app.cloud.service.CloudService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Ordering, equality and hashing all delegate to the wrapped IMMessage, so two wrappers around
 * equal messages sort, compare and hash alike. This assumes message is non-null, which the
 * no-argument constructor does not guarantee.
 */
public abstract class Message implements Comparable<Message> {
    public static final String TAG = "Message";
    /**
     * Static flag shared by every Message. While it is true, showBaseMsg runs the jump-highlight
     * check. The first animation frame that paints the target row sets it to false, so later binds
     * of any message skip the check.
     */
    public static boolean isShowCurrentLocatedBackground = true;
    /**
     * Upper bound on selected messages in multi-select mode, checked in onMessageClick against
     * selectedCount.
     */
    public static int MSG_SELECTED_MAX_COUNT = 200;
    /**
     * Global count of selected messages across all instances. setSelected adjusts it, and
     * onMessageClick reads it to enforce MSG_SELECTED_MAX_COUNT.
     */
    public static int selectedCount;
    public IMMessage message;
    /**
     * Whether the centered time header shows above this row. setHasTime sets it from the gap to
     * the previous message, and showMsgTime reads it.
     */
    public boolean showTime = false;
    public boolean selected = false;
    public IChatMsgCallback iChatMsgCallback;
    public int position;
    /**
     * Copied from the delegate at the start of showMsgLongClickDialog. addGroupMsgTopPlugin reads
     * it while the action list is being built, so it must be set before getMessageItemToShow runs.
     */
    public boolean canStickTop;
    /**
     * Wall-clock millis of the last selection, or 0 once deselected.
     */
    public long selectedTime;
    /**
     * Subscription to follow-status notices created in registerFollowMark. It is kept so that the
     * next bind can dispose it first.
     */
    private Disposable followDisposable;

    public Message(IMMessage message) {
        this.message = message;
    }

    /**
     * Leaves message null. Nearly every method dereferences message, so a caller using this
     * constructor must assign the field before use.
     */
    public Message() {

    }

    @Override
    public int compareTo(@NonNull Message another) {
        return this.message.compareTo(another.getMessage());
    }

    /**
     * Horizontal space reserved for the avatar column, in pixels converted from dp.
     */
    public static int getMarginAvtar() {
        return DensityUtil.dp(53);
    }

    public static int getMarginLeft() {
        return DensityUtil.dp(81);
    }

    public static int getMarginRight() {
        return DensityUtil.dp(81);
    }

    /**
     * Bubble width on the received side is the screen width minus the avatar column and the
     * opposite margin. For example, with screenWidth 1080 and 3 px per dp: 1080 - 159 - 243 = 678.
     * Both sides use 81 dp margins, so the two maximum widths come out equal.
     */
    public static int getMaxLeftWidth() {
        return DensityUtil.screenWidth - getMarginAvtar() - getMarginRight();
    }

    public static int getMaxRightWidth() {
        return DensityUtil.screenWidth - getMarginAvtar() - getMarginLeft();
    }

    public abstract void showMessage(IChatMsgDelegate msgDelegate, BaseMessageViewHolder baseViewHolder);

    /**
     * True if at least one message can be forwarded; an empty list gives false. The hasCanMulti*
     * helpers below are all "any" checks. The canMulti* helpers are "all" checks, and they return
     * true on an empty list.
     */
    public static boolean hasCanMultiForwardMsg(List<Message> messages) {
        for (Message m : messages) {
            if (m.canForward()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwarding is refused for unsent messages, local secret messages and locked messages. For
     * type 5, which getSummary labels as audio, only the user's own messages are considered, and
     * the result then follows the inverted feature switch.
     */
    public boolean canForward() {

        if (!message.isSuccess()) {
            return false;
        }

        if (message.getMsg().isLocalSecret()) return false;
        if (message.isMsgWithLock()) {
            return false;
        }
        if (message.getMsg().getmMsgType() == 5) {
            if (!isRight()) return false; //不允许转发对方的音频消息
            return !FeatureSwitches.isSelfAudioMessageForward(); // 是否允许转发自己音频
        }

        return true;
    }

    /**
     * Same as canForward except for the lock test. Here any non-zero raw lock value on the inner
     * message blocks combined forwarding, where canForward asks the IMMessage through
     * isMsgWithLock.
     */
    public boolean canCombineForward() {


        if (!message.isSuccess()) { // 消息发送失败不允许转发
            return false;
        }

        if (message.getMsg().isLocalSecret()) return false;
        if (message.getMsg().getLocked() != 0) { // 加锁消息不允许合并转发
            return false;
        }
        if (message.getMsg().getmMsgType() == 5) {
            if (!isRight()) return false;
            return !FeatureSwitches.isSelfAudioMessageForward();
        }

        return true;
    }

    /**
     * A message that carries any business attachment cannot be deleted. A null or empty attachment
     * list allows deletion.
     */
    public boolean canDelete() {
        ArrayList<KKMsgBizAtt> list = message.getMsg().getBizAtts();
        if (list != null && list.size() > 0) {
            return false;
        }
        return true;

    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * selectedCount changes on every call, not only when the state flips. It therefore matches the
     * number of selected rows only if callers pass the opposite of the current state, as
     * selectedToggle and onMessageClick do.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            selectedCount++;
            selectedTime = System.currentTimeMillis();
        } else {
            selectedCount--;
            selectedTime = 0;
        }
    }

    public void selectedToggle() {
        setSelected(!selected);
    }

    public static boolean hasCanMultiDeleteMsg(List<Message> messages) {
        for (Message m : messages) {
            if (m.canDelete()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCanMultiStoreMsg(List<Message> messages) {
        for (Message m : messages) {
            if (m.canStore()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCanMultiCopyMsg(List<Message> messages) {
        for (Message m : messages) {
            if (m.canCopy()) {
                return true;
            }
        }
        return false;
    }

    public static boolean canMultiForward(List<Message> messages) {
        for (Message m : messages) {
            if (!m.canForward()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canMultiCopy(List<Message> messages) {
        for (Message m : messages) {
            if (!m.canCopy()) {
                return false;
            }
        }
        return true;
    }


    public static boolean canMultiStore(List<Message> messages) {
        for (Message m : messages) {
            if (!m.canStore()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canMultiDelete(List<Message> messages) {
        for (Message m : messages) {
            if (!m.canDelete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts raw IMMessages whose inner type equals msgType. For example, types [5, 4, 5] with
     * msgType 5 give 2.
     */
    public static int countByMsgType(List<IMMessage> messages, int msgType) {
        int count = 0;
        for (IMMessage message : messages) {
            if (message.getMsg().getmMsgType() == msgType) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copies arbitrary text to the system clipboard and confirms it with a status toast. The
     * context must be able to return the clipboard service.
     */
    public static void copy(String content, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        DialogUtils.showStatusToast(context, context.getString(R.string.already_copy), true);
    }

    /**
     * 生成合并转发结果
     */
    public static String getMessageCopyText(List<IMMessage> messages) {
        // Builds one block per message: the sender name, a space, and the minute-precision time,
        // then a newline and the content. Blocks are separated by a blank line, with none after
        // the last. Timestamps are stored in seconds, so they are multiplied by 1000 before
        // formatting. An empty list yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        int lastIndex = messages.size() - 1;
        for (int i = 0, size = messages.size(); i < size; i++) {
            IMMessage message = messages.get(i);
            stringBuilder.append(message.getMsg().getSender_name()).append(" ")
                    .append(TimeFormatUtils.formatDateTimeMinute(message.getTimestamp() * 1000L))
                    .append("\n")
                    .append(message.getMsg().getContentText());
            if (i != lastIndex) {
                stringBuilder.append("\n").append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Only the user's own successful messages qualify. The message's own recall rule can be
     * bypassed by the debug-center switch.
     */
    public boolean canReCall() {
        return isRight() && message.isSuccess() && ((message.canRecallMsg() || FeatureSwitches.isDebugCenter()));
    }


    /**
     * Quoting is limited to single and group chats. It is refused for local secret or locked
     * messages, for unsent messages, and while ChatActivity's static mute flag is set. It also
     * requires that the message-quote switch returns false.
     */
    public boolean canReference() {

        if (message.getMsg().isLocalSecret()) return false;
        if (message.isMsgWithLock()) return false;
        return (message.getConvType() == EConvType.ECONV_TYPE_SINGLE || message.getConvType() == EConvType.ECONV_TYPE_GROUP)
                && !FeatureSwitches.isMessageQuote()
                && message.isSuccess() && !ChatActivity.isMuted;
    }

    /**
     * Capability hooks default to false here. Subclasses enable copy, remark and store by
     * overriding them, and getDefaultAction adds only the entries that pass.
     */
    public boolean canCopy() {
        return false;
    }

    public boolean canAddRemark() {
        return false;
    }

    public boolean canModifiRemark() {
        return false;
    }

    public boolean canClearRemark() {
        return false;
    }

    public boolean canStore() {
        return false;
    }

    /**
     * Subclasses can return false to hide the spinner that showBaseMsg shows while the sending
     * status is 1.
     */
    public boolean isShowSendingProgress() {
        return true;
    }

    /**
     * Entry point for the long-press menu. Subclasses can override it to replace or extend the
     * default list built by getDefaultAction.
     */
    public List<PluginEntry> getMessageItemToShow(Context context, boolean isCrossCloud, boolean isInFrozen) {
        return getDefaultAction(context, isCrossCloud, isInFrozen);
    }

    /**
     * True only for the user's own successful messages that are not yet fully read, meaning read
     * counts still need refreshing.
     */
    public boolean isAutoSycnMsgReadNum() {
        if (!isRight()) {
            return false;
        }

        if (!message.isSuccess()) {
            return false;
        }

        if (isAllRead()) {
            return false;
        }

        return true;
    }

    public void autoSetMsgRead() {
        if (isAutoSetRead()) {
            setMsgRead();
        }
    }

    /**
     * Reports this one message as read to the server, keyed by sender, server id and server order.
     * The local read flag is set straight away, without waiting for the asynchronous call, so
     * isAutoSetRead returns false on the next bind.
     */
    public void setMsgRead() {

        List<KKMsgReadInfo> list = new ArrayList<>();
        list.add(new KKMsgReadInfo(message.getFromUid(), message.getSrvMsgId(), message.getMsg().getmSrvOrder()));

        KKClient.getService(MsgService.class).asySetMsgReadStatus(message.getConvType(), message.getChatTargetId(), list);
        message.getMsg().setmReadFlag(true);
    }

    /**
     * Auto-read applies only to received messages outside the system conversation that are still
     * unread locally.
     */
    public boolean isAutoSetRead() {
        if (message.getConvType() == EConvType.ECONV_TYPE_SYSTEM) {
            return false;
        }

        if (isRight()) {
            return false;
        }

        if (message.getMsg().ismReadFlag()) {
            return false;
        }

        return true;
    }

    public void showMsgLongClickDialog(@NonNull final IChatMsgDelegate msgDelegate, final BaseMessageViewHolder holder) {
        final Context context = msgDelegate.getContext();
        // Must come before getMessageItemToShow, because addGroupMsgTopPlugin reads canStickTop
        // while the list is built.
        canStickTop = msgDelegate.canStickTop();
        List<PluginEntry> pluginFactories = getMessageItemToShow(msgDelegate.getContext(), msgDelegate.isCrossCloud(), msgDelegate.isInFrozen());


        // The JSON debug entry is appended before the emptiness check, so with the debug switch
        // on, a message with no other actions still gets a menu.
        if (canSeeJson()) {
            pluginFactories.add(new PluginEntryFactory(context.getResources().getString(R.string.chat_msg_see_json), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    DebugJsonActivity.startWithJson(loadingView.getContext(), getMessage().getMsg().getmMsg());
                }
            }));
        }

        // If nothing applies, no popup opens. The multi-select entry below is added only after
        // this check, so it never opens a menu on its own.
        if (pluginFactories.isEmpty()) {
            return;
        }


        //多选
        if (canMultSelect()) {

            pluginFactories.add(new PluginEntryFactory(context.getResources().getString(R.string.chat_msg_multi), context.getString(IconResolver.getNavIconRes("multichoose")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {

                    // The mute flag is read again at click time, because it may have changed since
                    // the menu was built.
                    if (ChatActivity.isMuted) {
                        DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.group_chat_mute_tips_fail_toast), false);
                    } else {
                        setSelected(true);
                        // Only a delegate can switch the whole list into multi-select mode. This
                        // message is already marked selected before the cast is checked.
                        if (loadingView instanceof IChatMsgDelegate) {
                            ((IChatMsgDelegate) loadingView).setMultSelectedMode(true);
                        }
                    }
                }
            }));
        }


        MessageOpsPopup popup = new MessageOpsPopup(context, msgDelegate, pluginFactories, this);
        popup.setAnchorView(holder.msgRootGroup);
        popup.populate();
    }

    public boolean canSeeJson() {
        return FeatureSwitches.isDebugMsgJson();
    }

    /**
     * Multi-select is refused for local secret or locked messages, for unsent messages, and while
     * the chat is muted.
     */
    public boolean canMultSelect() {
        if (message.getMsg().isLocalSecret()) return false;
        if (message.isMsgWithLock()) {
            return false;
        }
        return (message.isSuccess() && (!ChatActivity.isMuted));
    }

    /**
     * Only single chats show the lock-key dialog. It opens prefilled with this message's lock key.
     */
    public void onCheckMessageLockKey(IChatMsgDelegate msgDelegate) {
        if (message.getConvType() != EConvType.ECONV_TYPE_SINGLE) return;
        MessageLockSettingDialog fragment = MessageLockSettingDialog.newInstance("", 1);
        fragment.setKey(message.getLockKey());
        fragment.show(msgDelegate.getChatFragmentManager(), "MessageLockSettingDialog");
    }

    /**
     * Tapping the read-status label does nothing once the message is fully read. In groups it
     * opens the reader list, passing the summary text and whether a follow-up call is allowed. In
     * single chats it goes down the chain of checks below.
     */
    public void onReadStatuViewClick(final IChatMsgDelegate msgDelegate) {
        if (isAllRead()) {
            return;
        }
        EConvType chatType = message.getConvType();

        if (chatType == EConvType.ECONV_TYPE_GROUP) {

            ChatMsgReadUserListActivity.start(msgDelegate.getContext(),
                    message.getChatTargetId(),
                    chatType,
                    message.getSrvMsgId(),
                    getIxriLioContent(msgDelegate.getContext()),
                    canSingleReadStatusClick() && !msgDelegate.isCrossCloud()
            );
        } else if (chatType == EConvType.ECONV_TYPE_SINGLE) {
            // In single chats the whole follow-up path is disabled when the strong-call switch is
            // on.
            if (FeatureSwitches.isStrongCall()) {
                return;
            }
            // canSingleReadStatusClick is false in this base class, so only subclasses that enable
            // it reach the follow-up flow. The others get the unsupported toast.
            if (canSingleReadStatusClick() && !msgDelegate.isCrossCloud()) {

                final KKUserInfo selectUserInfo = KKClient.getService(UserService.class).getCachedUserInfo(message.getChatTargetId());

                if (selectUserInfo == null) {
                    return;
                }

                //不是内圈人员，不显示强呼;
                if (!selectUserInfo.isInternalMember()) {
                    Toast.makeText(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.msg_external_force_call), Toast.LENGTH_SHORT).show();
                    return;
                }
                // canSendIxriLio delivers on the main thread. True offers a one-item bottom sheet.
                // False builds a local-only tips message and sends it, unless the user is banned
                // or muted.
                canSendIxriLio().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        if (aBoolean) {
                            List<ActionItem> items = new ArrayList<>();
                            items.add(new ActionItem(msgDelegate.getContext().getString(R.string.single_force_call_send), "singleIxriLioSend"));
                            BottomSheetDialog sheetDialog = new BottomSheetDialog(msgDelegate.getContext(), items);
                            sheetDialog.setTitleText(msgDelegate.getContext().getString(R.string.message_unread_force_call));
                            sheetDialog.setActionListener(new ActionItemListener() {
                                @Override
                                public void onActionItem(ActionItem actionItem) {
                                    if ("singleIxriLioSend".equals(actionItem.getTag())) {
                                        createIxriLio(msgDelegate, false);
                                    }
                                }
                            });
                            sheetDialog.show();
                        } else {
                            final KKUserInfo kkSubMemberInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                            if (chatType == EConvType.ECONV_TYPE_SINGLE && kkSubMemberInfo != null && selectUserInfo != null) {
                                long uid = selectUserInfo.getmUlUid();
                                int type = 4;
                                // The tips message is built for the single chat with the peer's
                                // uid as target. Its sender is the current user, and
                                // SendScope.OnlyLocal keeps it from going to the server.
                                IMMessage imMessage = MsgUtils.buildLocalTipsMsg(MsgUtils.buildTipsElement(type, "seniorExecutorMessageNotSend",
                                        new TipsUser(kkSubMemberInfo.getFullName(), kkSubMemberInfo.getmUlUid()), null, null),
                                        EConvType.ECONV_TYPE_SINGLE,
                                        uid
                                );
                                imMessage.setSendType(MsgStatusConst.SendScope.OnlyLocal);
                                long muteTime = KKClient.getService(CloudService.class).bannedToPostTime();

                                // A positive ban time is shown as whole minutes, rounded up. For
                                // example, 90 seconds becomes ceil(1.5) = 2 and 60 seconds becomes
                                // 1.
                                if (muteTime > 0) {
                                    String string = String.format(AppGlobals.appContext.getString(R.string.kk_ban_prompt_message), String.valueOf((int) Math.ceil(muteTime / 60.0)));
                                    new AlertDialog.Builder(msgDelegate.getContext())
                                            .setMessage(string)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                } else {
                                    if (imMessage != null) {
                                        // Reads the mute-disabled state for the peer from the
                                        // local database. It either shows the mute toast or sends
                                        // the local tips message, on the main thread.
                                        KKClient.getService(GroupService.class).queryMuteDisabledFromDB(uid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean disabled) throws Exception {
                                                if (disabled) {
                                                    DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.group_chat_mute_tips_fail_toast), false);
                                                } else {
                                                    KKClient.getService(MsgService.class).sendMessage(imMessage);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.msg_type_unsupported_force_call), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Hook that subclasses override to allow the single-chat follow-up from the read label. The
     * base answer is no.
     */
    public boolean canSingleReadStatusClick() {
        return false;
    }

    /**
     * Resolves whether the user may send the follow-up call. Non-single chats, or a missing self
     * or peer entry in the cache, give true. So does the user's own local record marking them
     * senior (value 1).
     */
    private Observable<Boolean> canSendIxriLio() {
        if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            KKUserInfo self = KKClient.getService(UserService.class).getSelfUserInfo();
            KKUserInfo cachedUType = KKClient.getService(UserService.class).getCachedUserInfo(message.getChatTargetId());

            if (self != null && cachedUType != null) {
                KKSeniorExecutiveInfo localSeniorInfo = KKClient.getService(CloudService.class).GetLocalSeniorExecutiveInfo(self.getmUlUid());
                if (localSeniorInfo != null && localSeniorInfo.getSenior_executive() == 1) {
                    return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
                }

                // Otherwise the peer's record is fetched. A failed fetch gives false. A null
                // record or a non-senior peer gives true, as does bit 1 (value 2) set in the
                // peer's auth setting or the user's uid on the peer's white list. Every other case
                // gives false. For example, auth setting 3 has bit 1 set and returns true, while
                // setting 1 falls through to the white list.
                return KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(cachedUType.getmUlUid()).map(new Function<KKResult, Boolean>() {
                    @Override
                    public Boolean apply(KKResult kkResult) throws Exception {
                        if (kkResult.isbSuccess()) {
                            KKSeniorExecutiveInfo seniorExecutiveInfo = (KKSeniorExecutiveInfo) kkResult.getData();
                            if (seniorExecutiveInfo == null || seniorExecutiveInfo.getSenior_executive() != 1) {
                                return true;//非高管，可以发送
                            }
                            if ((seniorExecutiveInfo.getmAuthSetting() & (1 << 1)) == (1 << 1)) {//高管开启
                                return true;
                            }

                            if (seniorExecutiveInfo.getWhite_list() != null && seniorExecutiveInfo.getWhite_list().contains(self.getmUlUid())) {//禁发白名单
                                return true;
                            }
                        }

                        return false;
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(aBoolean).observeOn(AndroidSchedulers.mainThread());
                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }
            return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
        }
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The call order here fixes the order of entries in the long-press menu.
     */
    public List<PluginEntry> getDefaultAction(Context context, boolean isCrossCloud, boolean isInFrozen) {
        List<PluginEntry> actionList = new ArrayList<>();
        addCopyPlugin(context, actionList);
        addReCallPlugin(context, actionList, isCrossCloud, isInFrozen);
        addForwardPlugin(context, actionList, isCrossCloud);
        addReferencePlugin(context, actionList, isCrossCloud, isInFrozen);
        addGroupMsgTopPlugin(context, actionList, isCrossCloud, isInFrozen);
        addStorePlugin(context, actionList);
        addDeletePlugin(context, actionList);
        addDealLaterPlugin(context, actionList);
        return actionList;
    }

    public void addCopyPlugin(Context context, List<PluginEntry> actionList) {
        if (canCopy()) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.kk_copy), context.getString(IconResolver.getNavIconRes("copy")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    ClipboardManager clipboardManager = (ClipboardManager) loadingView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(getMessage().getMsg().getContentText());
                    DialogUtils.showStatusToast(loadingView.getContext(), loadingView.getContext().getString(R.string.already_copy), true);
                }
            }));
        }
    }

    /**
     * Opens the deal-later flow with the target id and the conversation type's ordinal. The click
     * view is cast to BaseView without a check, so it must be one.
     */
    public void addDealLaterPlugin(Context context, List<PluginEntry> actionList) {
        if (canDealLater()) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.kk_deal_later), context.getString(IconResolver.getNavIconRes("deallater")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    DealLaterActions.addDealLater((BaseView) loadingView, message.getChatTargetId(),
                            message.getMsg().getmConvType().ordinal(),
                            message);
                }
            }));
        }
    }

    /**
     * Deletes by conversation, target, server id, client order and client id, all read from the
     * current message at click time.
     */
    public void addDeletePlugin(Context context, List<PluginEntry> actionList) {
        if (canDelete()) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.chat_msg_delete), context.getString(IconResolver.getNavIconRes("trash")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    KKClient.getService(MsgService.class).deleteMsg(getMessage().getConvType(), getMessage().getChatTargetId(), getMessage().getSrvMsgId(), getMessage().getMsg().getmClientOrder(), getMessage().getClientMsgId(), true);
                }
            }));
        }
    }

    /**
     * Shown only when the collection switch returns false. A clone is passed to the collection
     * action, so the list's message object is not handed over.
     */
    public void addStorePlugin(Context context, List<PluginEntry> actionList) {
        if (canStore() && !FeatureSwitches.isCollection()) {
            actionList.add(new PluginEntryFactory(context.getResources().getString(R.string.chat_msg_collect), context.getString(IconResolver.getNavIconRes("collect")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    if (loadingView instanceof BaseView) {
                        CollectionActions.addMessage(getMessage().getChatTargetId(), getMessage().getConvType(), getMessage().clone(), (BaseView) loadingView);
                    }
                }
            }));
        }
    }

    /**
     * The entry is skipped in frozen cross-cloud chats. It needs both canGroupMsgTop and the
     * canStickTop flag that the delegate supplied for this menu.
     */
    public void addGroupMsgTopPlugin(Context context, List<PluginEntry> actionList, boolean isCrossCloud, boolean isInFrozen) {

        if (isCrossCloud && isInFrozen) {
            return;
        }
        if (canGroupMsgTop() && canStickTop) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.group_msg_stick), context.getString(IconResolver.getNavIconRes("msgtop")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    if (!(loadingView instanceof IChatMsgDelegate)) {
                        return;
                    }

                    IChatMsgDelegate msgDelegate = (IChatMsgDelegate) loadingView;
                    // Network connectivity, then auth status 1, are checked at click time before
                    // the confirmation dialog, and a toast explains a failure.
                    if (!NetworkState.isConnected(AppGlobals.appContext)) {
                        DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_network_connect_break_off2), false);
                        return;
                    }

                    if (KKClient.getService(AuthService.class).getCurrentStatus() != 1) {
                        DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_create_conference_connection_failed_text), false);
                        return;
                    }

                    popStickDialog(context, msgDelegate);
                }
            }));
        }
    }

    /**
     * Zips the locally stored stick list with the server's has-stick answer into one
     * KKGroupStickMsgInfo. The resulting confirmation dialog warns about replacing an existing
     * stuck message when there is one. Confirming sticks this message's server id, and cancelling
     * clears the pending list.
     */
    @SuppressLint("CheckResult")
    public void popStickDialog(Context context, IChatMsgDelegate msgDelegate) {
        EConvType convType = message.getConvType();
        long convId = message.getChatTargetId();
        Observable<Boolean> hasTopMsg = KKClient.getService(CloudService.class).HasStickMsg(convType, convId);
        Observable.zip(KKClient.getService(CloudService.class).GetLocalStickMsg(convType, convId), hasTopMsg, new BiFunction<List<KKStickMsgInfo>, Boolean, KKGroupStickMsgInfo>() {
            @NotNull
            @Override
            public KKGroupStickMsgInfo apply(@NotNull List<KKStickMsgInfo> kkStickMsgInfos, @NotNull Boolean aBoolean) throws Exception {
                return new KKGroupStickMsgInfo(kkStickMsgInfos, aBoolean);
            }
        }).compose(msgDelegate.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKGroupStickMsgInfo>() {
            @Override
            public void accept(KKGroupStickMsgInfo kkGroupStickMsgInfo) throws Exception {
                if (kkGroupStickMsgInfo != null) {
                    List list = new ArrayList<>();
                    list.add(message.getMsg().getmSrvMsgId());
                    String msg;
                    if (kkGroupStickMsgInfo.isHasStickMsg()) {
                        msg = context.getString(R.string.replaced_from_top);
                    } else {
                        msg = context.getString(R.string.top_message_for_group_member);
                    }
                    DialogUtils.showConfirmDialog(context, context.getString(R.string.top_msg), msg,
                            context.getString(R.string.cancel)
                            , context.getString(R.string.group_msg_stick),
                            dialog -> {
                                dialog.cancel();
                                list.clear();
                            },
                            dialog -> {
                                KKClient.getService(CloudService.class).stickMsg(message.getConvType(), message.getChatTargetId(), list).subscribe();
                                dialog.dismiss();

                            }
                            , true).show();
                }
            }
        }, new PrintErrorConsumer(TAG));
    }

    /**
     * Sticking applies only to successful, known, non-secret group messages, and requires the
     * group-top switch to return false. Every other conversation type returns false.
     */
    public boolean canGroupMsgTop() {
        if (!message.isSuccess() || message.getMsg().isUnKnowMsg() || message.getMsg().isLocalSecret()) {
            return false;
        }

        if (message.getConvType().equals(EConvType.ECONV_TYPE_GROUP)) {
            return !FeatureSwitches.isGroupMsgTop();
        }

        return false;
    }

    /**
     * Deal-later requires that the message is not secret or locked, that ZTC is open in
     * MessageZTCManager, and that the message was sent successfully.
     */
    public boolean canDealLater() {
        if (message.getMsg().isLocalSecret()) return false;
        if (message.isMsgWithLock()) {
            return false;
        }
        return MessageZTCManager.INSTANCE.isZTCOpen() && message.isSuccess();
    }


    public void addReferencePlugin(Context context, List<PluginEntry> actionList, boolean isCrossCloud, boolean isInFrozen) {

        if (isCrossCloud && isInFrozen) {
            return;
        }

        if (canReference()) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.chat_msg_reference), context.getString(IconResolver.getNavIconRes("adduce")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {

                    if (!(loadingView instanceof IChatMsgDelegate)) {
                        return;
                    }

                    if (ChatActivity.isMuted) {
                        DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.group_chat_mute_tips_fail_toast), false);
                        return;
                    }

                    IChatMsgDelegate msgDelegate = (IChatMsgDelegate) loadingView;

                    if (msgDelegate.getIChatInputDelegate() != null) {
                        ReferenceInfo referenceInfo = new ReferenceInfo();
                        // The quote preview is "@", the sender name, a full-width colon, then
                        // getReferenceInfo. Subclasses change the tail by overriding
                        // getReferenceInfo.
                        referenceInfo.setText("@" + message.getMsg().getSender_name() + "：" + getReferenceInfo(context));
                        referenceInfo.setSrvMsgId(message.getSrvMsgId());
                        msgDelegate.getIChatInputDelegate().addReference(referenceInfo);
                    }
                }
            }));
        }
    }


    public String getReferenceInfo(Context context) {
        return getContent(context);
    }

    /**
     * The recall entry is hidden in frozen cross-cloud chats. canReCall is checked again on click,
     * because recall eligibility can change while the menu is open, and a toast is shown if it no
     * longer holds.
     */
    public void addReCallPlugin(Context context, List<PluginEntry> actionList, final boolean isCrossCloud, boolean isInFrozen) {
        if (isCrossCloud && isInFrozen) {
            return;
        }
        if (canReCall()) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.chat_msg_recall), context.getString(IconResolver.getNavIconRes("repeal")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {

                    if (canReCall()) {
                        if (loadingView instanceof IChatMsgDelegate) {
                            Message.this.reCallMsg((IChatMsgDelegate) loadingView);
                        }
                    } else {
                        DialogUtils.showStatusToast(loadingView.getContext(), loadingView.getContext().getString(R.string.chat_msg_not_recall), true);
                    }
                }
            }));
        }
    }

    /**
     * getForwardMsg decides what is forwarded, so subclasses can substitute another message. The
     * forward analytics event is reported after the chooser starts, with the original type and
     * target.
     */
    public void addForwardPlugin(Context context, List<PluginEntry> actionList, final boolean cloudCrossFlag) {
        if (canForward()) {
            actionList.add(new PluginEntryFactory(context.getString(R.string.chat_msg_forward), context.getString(IconResolver.getNavIconRes("forward")), new ActionListener() {
                @Override
                public void onAction(LoadingView loadingView, Map<String, String> params) {
                    IMMessage sendMessage = getForwardMsg();
                    sendMessage.getMsg().toJson();
                    if (cloudCrossFlag) {
                        ForwardUtils.startForwordCrossCloud(loadingView.getContext(), sendMessage);
                    } else {
                        ForwardUtils.startForword(loadingView.getContext(), sendMessage);
                    }

                    EventReportKt.reportForward(message.getMsg().getmMsgType(), message.getChatTargetId());
                }
            }));
        }
    }

    public IMMessage getMessage() {
        return message;
    }

    public IMMessage getForwardMsg() {
        return message;
    }

    /**
     * Known messages return their content text as is. For unknown messages, three placeholders are
     * replaced with localized strings. For example, a body of "<UNKNOW>" becomes the localized
     * unknown-message text. Those three markers are the only changes made.
     */
    public String getContent(Context context) {
        String contentText = message.getMsg().getContentText();
        if (!message.getMsg().isUnKnowMsg()) {
            return contentText;
        }
        // 替换未知消息中的占位标记
        return contentText.replaceAll("\\<LOW_VER\\>", context.getResources().getString(R.string.message_low_ver))
                .replaceAll("\\<MOB_ONLY\\>", context.getResources().getString(R.string.message_mob_only))
                .replaceAll("\\<UNKNOW\\>", context.getResources().getString(R.string.message_unkonw));
    }

    public int getMsgType() {
        return message.getMsg().getmMsgType();
    }

    /**
     * Reads the type from the first element, so the message must have at least one element.
     */
    public KKElemType getMsgTypeEnum() {
        return message.getFirstElement().getType();
    }

    public void setAttachmentErrCode(IMMessage message) {

        KKClient.getService(MsgService.class).updateMessage(message);
    }

    public Observable<String> getAttachmentErrCode(IMMessage message) {
        return KKClient.getService(MsgService.class).attachmentErrCode(message);
    }

    /**
     * Text and link colors depend only on the isRight argument, not on this message's own side.
     */
    public int getTextColor(boolean isRight, Context context) {
        if (isRight) {
            return ((context.getResources().getColor(R.color.msg_text_color_right)));
        } else {
            return ((context.getResources().getColor(R.color.msg_text_color_left)));
        }
    }

    public int getTextLinkColor(boolean isRight, Context context) {
        if (isRight) {
            return (context.getResources().getColor(R.color.msg_text_link_color_right));
        } else {
            return (context.getResources().getColor(R.color.msg_text_link_color_left));
        }
    }

    /**
     * Fills the task title from getContent. Groups get empty uid and name entries. Single chats
     * fill them from the user cache and leave them out on a cache miss. Other conversation types
     * get no uid or name keys at all.
     */
    public Bundle getMessageInfoBundle(IChatMsgDelegate msgDelegate) {
        Bundle bundle = new Bundle();
        bundle.putString("task_title", getContent(msgDelegate.getContext()));
        switch (message.getConvType()) {
            case ECONV_TYPE_GROUP:
                bundle.putString("task_uid", "");
                bundle.putString("task_uname", "");
                break;
            case ECONV_TYPE_SINGLE:
                KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(message.getChatTargetId());
                if (userInfo != null) {
                    bundle.putString("task_uid", String.valueOf(userInfo.getmUlUid()));
                    bundle.putString("task_uname", userInfo.getmSName());
                }
                break;
        }

        return bundle;
    }

    public String getIxriLioContent(Context context) {
        return getSummary(context);
    }

    /**
     * Lock indicators appear only for single-chat messages whose lock flag is non-zero. They are
     * suppressed when the message came from the chat target and that target is not the current
     * uid. In every other case the read label is shown, except that single-chat messages from the
     * target hide it.
     */
    public void showMsgReadStatus(final BaseMessageViewHolder holder, final IChatMsgDelegate msgDelegate) {
        int msgLockFlag = message.getMessageLock();
        long uid = KKClient.getService(AuthService.class).getUid();

        if (message.getConvType() != EConvType.ECONV_TYPE_SINGLE || msgLockFlag == 0 ||
                //屏蔽自己发送的单聊不展示加密标识
                (message.getChatTargetId() == message.getFromUid() && message.getChatTargetId() != uid)
        ) {

            holder.lockStatusText.setVisibility(View.GONE);
            holder.checkKeyText.setVisibility(View.GONE);

            Context context = msgDelegate.getContext();
            if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE && message.getChatTargetId() == message.getFromUid()) {
                holder.readStatusText.setVisibility(View.GONE);
            } else {
                holder.readStatusText.setText(getReadText(context));
                holder.readStatusText.setTextColor(context.getResources().getColor(getReadTextColorResId()));
                holder.readStatusText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lockStatusText.setVisibility(View.VISIBLE);
            // Lock flag 1 shows the locked state with a toast on click, and any other non-zero
            // value shows the unlocked state with no click action. The key-check text shows in
            // both cases.
            boolean isLock = msgLockFlag == 1;
            holder.lockStatusText.setChecked(isLock);
            holder.lockStatusText.setText(isLock ? R.string.chat_message_locked : R.string.chat_message_unlock);
            if (isLock) {
                holder.lockStatusText.setOnClickListener(view -> Toast.makeText(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.msg_not_force_call), Toast.LENGTH_SHORT).show());
            } else {
                holder.lockStatusText.setOnClickListener(null);
            }
            holder.checkKeyText.setVisibility(View.VISIBLE);
            holder.readStatusText.setVisibility(View.GONE);
        }


    }

    /**
     * Single chats show only read or unread. Group messages check all-unread first, then all-read,
     * and otherwise show the unread count. For example, 3 read of 5 formats the unread number.
     */
    public String getReadText(Context context) {
        if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            if (isAllRead()) {
                return context.getString(R.string.chat_msg_read);
            } else {
                return context.getString(R.string.chat_msg_unRead);
            }
        }

        if (isAllUnRead()) {
            return context.getString(R.string.chat_msg_all_unRead);
        } else if (isAllRead()) {
            return context.getString(R.string.chat_msg_all_read);
        } else {
            return String.format(context.getString(R.string.chat_msg_unRead_num), message.getMsg().getUnReadUserNum());
        }
    }

    /**
     * In single chats a read-user count below 2 means unread, so 1 is unread and 2 is read. In
     * other chats the message is fully read once the read count reaches the total, so 3 of 5 is
     * not fully read.
     */
    public boolean isAllRead() {

        if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            if (message.getMsg().getmReadUserNum() < 2) {
                return false;
            } else {
                return true;
            }
        }

        if (getMessage().getMsg().getmReadUserNum() < message.getMsg().getmTotalUserNum()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A total of 0 outside single chats counts as all unread. Callers check this before isAllRead,
     * because a read count of 0 would also satisfy read >= total.
     */
    public boolean isAllUnRead() {
         return  message.getMsg().getmTotalUserNum() == 0 && message.getConvType() != EConvType.ECONV_TYPE_SINGLE;
    }

    /**
     * Both the all-unread and the partly-read states use the unread color. Only fully read
     * messages get the read-all color.
     */
    public int getReadTextColorResId() {
        if (isAllUnRead()) {
            return R.color.msg_readStatu_unReadColor;
        } else if (isAllRead()) {
            return R.color.msg_readStatu_readAllColor;
        } else {
            return R.color.msg_readStatu_unReadColor;
        }
    }

    public int getMsgBackgroundResId(boolean isRight) {
        if (isRight) {
            return (R.drawable.chatto_right_bg);
        } else {
            return (R.drawable.chat_left_bg);
        }
    }

    public int getMsgMargin(boolean isRight) {
        if (isRight) {
            return getMarginLeft();
        } else {
            return getMarginRight();
        }
    }

    /**
     * The content layout's params class differs by side: RelativeLayout params on the sent side,
     * LinearLayout params on the received side. The holder's layouts must match, or the cast
     * throws.
     */
    public void setMsgMargin(final BaseMessageViewHolder holder, int right, int left) {
        if (isRight()) {
            final RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            lp2.leftMargin = left;
            holder.contentLayout.setLayoutParams(lp2);
        } else {
            final LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            lp2.rightMargin = right;
            holder.contentLayout.setLayoutParams(lp2);
        }
    }

    /**
     * Subtracts a further 16 dp from the side's maximum. At 3 px per dp with the 678-pixel
     * example, this gives 678 - 48 = 630.
     */
    public int getMaxWidth(boolean isRight) {
        int maxWidth;
        if (isRight) {
            maxWidth = getMaxRightWidth() - DensityUtil.dp(16) * 1;
        } else {
            maxWidth = getMaxLeftWidth() - DensityUtil.dp(16) * 1;
        }
        return maxWidth;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Timestamps are in seconds. A gap of 300 or less hides the header, so 1000 and 1250 (gap 250)
     * hide it while 1000 and 1301 (gap 301) show it. The first message, with no predecessor,
     * always shows it.
     */
    public void setHasTime(final IMMessage beforeMessage) {
        if (beforeMessage == null) {
            showTime = true;
            return;
        }
        long time = message.getTimestamp() - beforeMessage.getTimestamp();
        boolean before = true;

        if (time <= 300) {
            before = false;
        }
        showTime = before;
    }

    public void showMsgTime(final BaseMessageViewHolder holder) {
        if (showTime) {
            holder.systemMessageText.setText(TimeFormatUtils.formatChatTime(message.getTimestamp()));
            holder.systemMessageText.setVisibility(View.VISIBLE);
        } else {
            holder.systemMessageText.setVisibility(View.GONE);
        }

        //right
        if (showRightTime()) {
            holder.rightTimeText.setText(TimeFormatUtils.formatTime(message.getTimestamp() * 1000L));
        }
    }

    public boolean showRightTime() {
        return message.getMsg().getmMsgType() != 11;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChatMsgCallback(IChatMsgCallback chatMsgCallback) {
        this.iChatMsgCallback = chatMsgCallback;
    }

    /**
     * Common bind for every row. The spinner, error view and read label are reset to hidden before
     * the status switch, so a recycled holder does not keep the previous row's state.
     */
    public void showBaseMsg(final BaseMessageViewHolder holder, final IChatMsgDelegate msgDelegate) {
        final Context context = msgDelegate.getContext();
        showMsgTime(holder);
        showFollowMark(holder, msgDelegate);
        registerFollowMark(holder, msgDelegate);
        showMultSelectedMode(holder, msgDelegate);

        showMsgAvatar(holder, msgDelegate);

        holder.sendingProgress.setVisibility(View.GONE);
        holder.sendErrorView.setVisibility(View.GONE);
        holder.readStatusText.setVisibility(View.GONE);


        if (isRight()) {
            switch (message.getMsg().getmSendingStatus()) {
                case 3: //失败
                    holder.sendErrorView.setVisibility(View.VISIBLE);
                    break;
                case 1: //发送中
                    if (isShowSendingProgress()) {
                        holder.sendingProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    showMsgReadStatus(holder, msgDelegate);
                    break;
            }

            // These click handlers are bound on the sent side only. ClickGuard wraps them.
            ClickGuard.bind(holder.readStatusText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReadStatuViewClick(msgDelegate);
                }
            });
            ClickGuard.bind(holder.checkKeyText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckMessageLockKey(msgDelegate);
                }
            });

        } else {
            // Received messages show the lock label only when the lock flag equals 2.
            if (message.getMessageLock() == 2) {
                holder.lockStatusText.setVisibility(View.VISIBLE);
            } else {
                holder.lockStatusText.setVisibility(View.GONE);
            }
        }

        holder.sendErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(context, context.getString(R.string.send_msg_fail), null, context.getString(R.string.chat_resend_msg), null, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        //重新发送
                        sendSelf(msgDelegate.getContext());
                    }
                }, null, true).show();

            }
        });

        // The server id is stored on the item view. The highlight animation and later binds use it
        // to tell whether a recycled view still shows this message.
        holder.itemView.setTag(R.id.msgId, message.getSrvMsgId());
        if (isShowCurrentLocatedBackground) {
            checkShowAnimationPlay(msgDelegate, holder.itemView);
        }
    }

    /**
     * Highlights the row the chat jumped to. A negative location id means there was no jump, and
     * rows with a non-zero client order are skipped. A recycled row that belongs to another
     * message gets a transparent background, to undo an earlier highlight.
     */
    public void checkShowAnimationPlay(final IChatMsgDelegate msgDelegate, final View itemView) {

        long locationMsgId = msgDelegate.getLocationMsgId();

        if (locationMsgId < 0) { // 如果没有跳转,就啥都不执行
            return;
        }

        if (message.getMsg().getmClientOrder() != 0) { // 如果是发送中,就不进行跳转
            return;
        }

        if (locationMsgId != message.getSrvMsgId()) { // 如果不是消息跳转,就不进行动画;因为是recycleview ,所以将静态变量修改的背景进行修改
            itemView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        /*检查该消息是否需要显示动画处理*/

        ValueAnimator animator;

        if (itemView == null)
            return;

        Object msgId = itemView.getTag(R.id.msgId);

        if (msgId instanceof Long) {
            if (locationMsgId == (long) msgId) {
                if (isShowCurrentLocatedBackground) {
                    // Animates through 1, 0, 1, 0, 1, 0 over 900 ms. Each frame paints the
                    // highlight for a non-zero value and clears it for 0, and only while the
                    // view's tag still holds the target id.
                    animator = ValueAnimator.ofInt(1, 0, 1, 0, 1, 0);
                    animator.setTarget(itemView);
                    animator.setDuration(900);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            if (animation.isRunning()) {
                                if (!(animation.getAnimatedValue() instanceof Integer)) {
                                    return;
                                }

                                Object msgId = itemView.getTag(R.id.msgId);


                                if (msgId instanceof Long) {

                                    if (locationMsgId == (long) msgId) {
                                        if (((int) animation.getAnimatedValue()) == 0) {
                                            itemView.setBackgroundColor(Color.TRANSPARENT);
                                        } else {
                                            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.setting_select_bg));
                                        }

                                        // Clearing the static flag stops every later bind from
                                        // starting another highlight.
                                        isShowCurrentLocatedBackground = false;
                                    }
                                }

                            }

                        }
                    });

                    animator.start();
                }

            }
        }
        Logger.debugRaw("-->>bg 目标id " + locationMsgId);
    }

    /**
     * Click listeners are cleared first, so a row that leaves multi-select mode keeps no stale
     * handler. The check box always mirrors this message's selected field.
     */
    public void showMultSelectedMode(final BaseMessageViewHolder baseViewHolder, final IChatMsgDelegate msgDelegate) {
        FilterRelativeLayout msgRootLayout = baseViewHolder.msgRootLayout;
        msgRootLayout.setOnClickListener(null);

        msgRootLayout.setNeedEvent(msgDelegate.isMultSelectedMode());
        if (msgDelegate.isMultSelectedMode()) {
            baseViewHolder.selectedCheck.setVisibility(View.VISIBLE);
            msgRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageClick(msgDelegate, baseViewHolder);
                }
            });
        } else {
            baseViewHolder.selectedCheck.setVisibility(View.GONE);
        }
        baseViewHolder.selectedCheck.setChecked(selected);
    }

    /**
     * In multi-select mode, ticking a new row is blocked with a limit dialog once the global count
     * reaches the maximum. Unticking is still allowed: at 200 selected, an unchecked row shows the
     * dialog, and a checked row toggles off to 199. Returns whether the click was consumed.
     */
    public boolean onMessageClick(final IChatMsgDelegate msgDelegate, final BaseMessageViewHolder baseViewHolder) {
        if (msgDelegate.isMultSelectedMode()) {
            boolean selected = baseViewHolder.selectedCheck.isChecked();
            if (selectedCount >= MSG_SELECTED_MAX_COUNT && !selected) {

                DialogUtils.showConfirmDialog(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.chat_msg_forward_max_limit), null, msgDelegate.getContext().getString(R.string.ok), null, null, null, true).show();
            } else {
                baseViewHolder.selectedCheck.toggle();
                setSelected(baseViewHolder.selectedCheck.isChecked());
                msgDelegate.onMsgSelectChange(this);
            }
        }
        return msgDelegate.isMultSelectedMode();
    }

    public void showMsgAvatar(final BaseMessageViewHolder holder, final IChatMsgDelegate msgDelegate) {

        // System conversations show the app as the contact, keyed by appid. All others show the
        // sending user, keyed by fromUid.
        ContactType uType = message.getConvType() == EConvType.ECONV_TYPE_SYSTEM ? ContactType.app : ContactType.user;
        long uid = message.getFromUid();
        if (uType == ContactType.app) {
            uid = message.getMsg().getAppid();
        }



        final long fromUid = uid;


        String deptTxt = "";
        // Department names are joined with "、", and the final separator is removed. For example,
        // ["A","B"] builds "A、B、" and yields "A、B". An empty list yields "".
        if (message.getMsg().getDept() != null && MsgUIUtils.isChatShowDept()) {

            StringBuilder sb = new StringBuilder();
            for (String dept : message.getMsg().getDept()) {
                sb.append(dept).append("、");
            }
            if(sb.length() > 1){
                sb.deleteCharAt(sb.length() - 1);
            }
            deptTxt = sb.toString();


        }

        holder.nameSuffix = deptTxt;
        holder.setNameAndAvatar(message.getName(), message.getMsg().getSender_mediaId());
        holder.bind(uType, fromUid);

        holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Long-pressing someone else's avatar in a group adds an @mention for that sender
                // and consumes the press. Elsewhere the press is not consumed.
                if (!isRight() && message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
                    if (msgDelegate.getIChatInputDelegate() != null) {

                        List<AtUser> users = new ArrayList<>();
                        AtUser user = new AtUser(message.getFromUid(), message.getName());
                        users.add(user);
                        msgDelegate.getIChatInputDelegate().addAtUser(users, true, true);

                    }

                    return true;
                }
                return false;
            }
        });

        if (holder.nameText != null) {
            holder.nameText.setVisibility(View.GONE);
        }
        if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            if (holder.nameText != null) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.gapSpace.setVisibility(View.GONE);
            }
        }

        // System rows show the name when the cached app has more than one sub-app. With no cached
        // app, the name shows whenever the conversation id differs from the message's appid.
        if (message.getConvType() == EConvType.ECONV_TYPE_SYSTEM && holder.nameText != null) {
            message.getMsg().getBizAtts();
            boolean show;

            long appid = message.getMsg().getAppid();
            long cid = message.getChatTargetId();
            KKAppInfo cachedInfo = KKClient.getService(AppInfoService.class).getCachedInfo(cid);
            if (cachedInfo != null) {
                // 是否为多个子应用的消息汇总
                show = cachedInfo.getmSubApps() != null && cachedInfo.getmSubApps().size() > 1;
            } else {
                // 不是单体应用显示
                show = cid != appid;
            }

            if (show) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.gapSpace.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.GONE);
                holder.gapSpace.setVisibility(View.VISIBLE);
            }
        }




        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System avatars open the app settings. User avatars open the user detail page,
                // unless the cached user has a label above 0.
                if (message.getConvType() == EConvType.ECONV_TYPE_SYSTEM) {
                    AppInfoSettingActivity.launch(msgDelegate.getContext(), message.getChatTargetId());
                    return;
                }

                final long uid = message.getFromUid();

                KKUserInfo info = KKClient.getService(UserService.class).getCachedUserInfo(uid);
                if (info != null && info.getLabel() > 0) {
                    return;
                }
                UserDetailActivity.launch(msgDelegate.getContext(), uid);
            }
        });


    }

    /**
     * A message counts as the user's own, laid out on the right, when it was not received and is
     * not in the system conversation.
     */
    public boolean isRight() {
        return !message.isReceive() && message.getConvType() != EConvType.ECONV_TYPE_SYSTEM;
    }

    /**
     * Single chats always hide the follow mark. Elsewhere the view is tagged with the sender uid
     * before the asynchronous follow query. The result is applied only if the tag still matches,
     * so a recycled view is not updated for the wrong sender. An error hides the mark under the
     * same check.
     */
    public void showFollowMark(BaseMessageViewHolder baseViewHolder, final IChatMsgDelegate msgDelegate) {
        if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            if (baseViewHolder.followMarkView != null) {
                baseViewHolder.followMarkView.setVisibility(View.GONE);
            }
            return;
        }

        if (baseViewHolder.followMarkView == null) {
            return;
        }

        Logger.debugRaw("cid, uid=" + message.getMsg().getmFromCid() + ", " + message.getMsg().getmFromUid());

        long fromCid = KKClient.getService(AuthService.class).getCid();

        baseViewHolder.followMarkView.setTag(message.getMsg().getmFromUid());


        KKClient.getService(UserService.class).isMyFollow(fromCid, message
                .getMsg().getmFromUid()).compose(msgDelegate.bindToLifecycle()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (baseViewHolder.followMarkView != null) {
                    Object uid = baseViewHolder.followMarkView.getTag();
                    if (uid instanceof Long) {
                        if (((long) uid) == message.getMsg().getmFromUid()) {
                            if (aBoolean) {
                                baseViewHolder.followMarkView.setVisibility(View.VISIBLE);
                            } else {
                                baseViewHolder.followMarkView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (baseViewHolder.followMarkView != null) {
                    Object uid = baseViewHolder.followMarkView.getTag();
                    if (uid instanceof Long) {
                        if (((long) uid) == message.getMsg().getmFromUid()) {
                            baseViewHolder.followMarkView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }
    /**
     * Disposes the previous subscription first, so each rebind keeps exactly one listener per
     * Message. Notices for other senders are ignored. Matching notices hide the mark in single
     * chats, and elsewhere they toggle it by isCancel when the view's tag still holds that uid.
     */
    private void registerFollowMark(BaseMessageViewHolder baseViewHolder, final IChatMsgDelegate msgDelegate) {

        if (followDisposable != null) {
            followDisposable.dispose();
        }
        followDisposable = MPBus.get().toObservable("follow_notice_change", KKFollowStatusNotice.class).compose(msgDelegate.bindToLifecycle()).map(new LoggingMapper<>("Message " + "FOLLOW_STATUS_NOTICE ")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKFollowStatusNotice>() {
            @Override
            public void accept(KKFollowStatusNotice kkFollowStatusNotice) throws Exception {

                if (kkFollowStatusNotice == null) {
                    return;
                }

                if (message.getMsg().getmFromUid() != kkFollowStatusNotice.getUid()) {
                    return;
                }

                if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                    if(baseViewHolder.followMarkView != null){
                        baseViewHolder.followMarkView.setVisibility(View.GONE);
                    }

                } else {
                    if(baseViewHolder.followMarkView == null){
                        return;
                    }

                    Object value = baseViewHolder.followMarkView.getTag();
                    if(value instanceof Long){
                        if((long)value == kkFollowStatusNotice.getUid()){
                            if(kkFollowStatusNotice.isCancel()){
                                baseViewHolder.followMarkView.setVisibility(View.GONE);
                            }else{
                                baseViewHolder.followMarkView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }, new PrintErrorConsumer(TAG));
    }

    /**
     * Builds a recall request from a clone with cleared server fields. For text messages it first
     * stamps server time and captures the JSON, before the elements are cleared. The clone is then
     * turned into a type 11 tips message holding the sender as the recalling user.
     */
    @SuppressLint("CheckResult")
    public void reCallMsg(final IChatMsgDelegate msgDelegate) {
        WaitingDialog waitingDialog = DialogUtils.createWaitingDialog(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.chat_msg_recall_processing), true, false);
        final AppCompatDialog loadingDialog = waitingDialog;
        loadingDialog.show();
        IMMessage imMessage = message.clone();
        imMessage.clearSField();
        String filterJsonStr = "";
        if (this instanceof TextMessage) {
            imMessage.setTimestamp(TimeUtils.getServerTimeSeconds());
            filterJsonStr = imMessage.getMsg().toJson();
        }
        imMessage.getMsg().clearElement();
        imMessage.getMsg().setmMsgType((short) 11);
        TipsUser user = new TipsUser(imMessage.getMsg().getSender_name(), imMessage.getMsg().getSelfUid());
        ArrayList<TipsUser> users = new ArrayList<>();
        users.add(user);
        imMessage.addElement(MsgUtils.buildTipsElement(3, "recallMsg", user, users, filterJsonStr));

        // The call times out after 30 seconds and takes only the first result. It is bound to the
        // delegate's lifecycle and handled on the main thread, and every outcome closes the
        // waiting dialog.
        KKClient.getService(MsgService.class).recallMsg(imMessage.getConvType(), imMessage.getChatTargetId(),
                imMessage.getSrvMsgId(), imMessage.getClientMsgId(), imMessage.getMsg().toJson())
                .timeout(30000, TimeUnit.MILLISECONDS).take(1).compose(msgDelegate.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKResult>() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void accept(KKResult result) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            DialogHelper.hideDialog(loadingDialog);

                        }

                        if (result.isbSuccess()) {
                            DialogUtils.showStatusToast(msgDelegate.getContext().getApplicationContext(), msgDelegate.getContext().getString(R.string.chat_msg_recall_succee), true);
                        } else if (result.getErrCode() == 10021003 || result.getErrCode() == 10021011) {
                            DialogUtils.showStatusToast(msgDelegate.getContext().getApplicationContext(), msgDelegate.getContext().getApplicationContext().getString(R.string.chat_tips_crosscloud_conversation_in_frozen), false);
                        } else {
                            DialogUtils.showStatusToast(msgDelegate.getContext().getApplicationContext(), msgDelegate.getContext().getString(R.string.chat_msg_recall_fail), false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            DialogHelper.hideDialog(loadingDialog);
                        }
                        DialogUtils.showStatusToast(msgDelegate.getContext().getApplicationContext(), msgDelegate.getContext().getString(R.string.chat_msg_recall_fail), false);
                    }
                });
    }

    /**
     * The chat target id goes both as the callee and as the conversation id, with getContent as
     * the call text.
     */
    public void createIxriLio(final IChatMsgDelegate msgDelegate, boolean toIxriLioActivity) {
        IxriLioUtils.startCallToUser(msgDelegate, message.getChatTargetId(),
                getContent(msgDelegate.getContext()), message.getConvType(), message.getChatTargetId(), toIxriLioActivity);
    }

    /**
     * For groups, the mute query only drives a toast once its result arrives. sendMessage below is
     * issued right away in every conversation type.
     */
    public void sendSelf(final Context context) {
        if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            KKClient.getService(GroupService.class).queryMuteDisabledFromDB(message.getChatTargetId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean disabled) throws Exception {
                    if (disabled) {
                        DialogUtils.showStatusToast(context, context.getString(R.string.group_chat_mute_tips_fail_toast), false);
                    }

                }
            });
        }
        KKClient.getService(MsgService.class).sendMessage(message);
    }

    /**
     * Locked messages that are not local secret, not from the user and not recalled summarize as
     * the lock string. Types 4, 7, 5 and 13 give bracketed labels for image, location, audio and
     * file. Anything else gives the trimmed content, with null read as empty.
     */
    public String getSummary(Context context) {
        if (!message.getMsg().isLocalSecret() && message.isLockedMsg() && !message.isFromSelf() && !message.isRecallMsg())
            return context.getResources().getString(R.string.chat_msg_lock);

        switch (message.getMsg().getmMsgType()) {
            case 4:
                return "[" + context.getResources().getString(R.string.image) + "]";
            case 7:
                return "[" + context.getResources().getString(R.string.location) + "]";
            case 5:
                return "[" + context.getResources().getString(R.string.audio) + "]";
            case 13:
                return "[" + context.getResources().getString(R.string.file) + "]";
        }

        return DefaultValueUtils.orEmpty(getContent(context)).trim();
    }

    public boolean needShowNameForNotificationSummary() {
        return needShowNameForSummary();
    }

    /**
     * Base rule for prefixing the sender name in summaries. The notification variant above
     * delegates here unless a subclass overrides one of them.
     */
    public boolean needShowNameForSummary() {
        return true;
    }

    /**
     * When the message carries no sender name, the cached user's name is returned and also written
     * back into the message, so later calls skip the cache lookup.
     */
    public String getSendName() {
        if (TextUtils.isEmpty(message.getMsg().getSender_name())) {
            KKUserInfo info = KKClient.getService(UserService.class).getCachedUserInfo(message.getMsg().getmFromUid());
            if (info != null && !info.isNull()) {
                message.getMsg().setSender_name(info.getmSName());
                return info.getmSName();
            }
        }
        return message.getMsg().getSender_name();
    }

    /**
     * Group notifications get ticker "group:content", content that can be prefixed with the
     * sender, and the group name as title, falling back to a default string. Other chats take the
     * sender as title and use "sender:content" as ticker when a name exists. System chats try the
     * mapped resource for the appid, then the target name, then the default app string.
     */
    public NoticeInfo toNoticeInfo(Context context, boolean userAutoIdFlag) {
        NoticeInfo noticeInfo = message.toNoticeInfo(context);

        String content = getNotificationSummary(context);
        content = MsgTextFilter.filterText2(content);
        String ticker = content;
        String title = "";
        if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            ticker = message.getMsg().getTargetName() + ":" + content;
            if (needShowNameForNotificationSummary()) {
                content = message.getMsg().getSender_name() + ":" + content;
            }
            title = message.getMsg().getTargetName();

            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.kk_group_chat_msg);
            }

        } else {
            if (needShowNameForSummary() && !TextUtils.isEmpty(message.getMsg().getSender_name())) {
                ticker = message.getMsg().getSender_name() + ":" + content;
            }
            title = message.getMsg().getSender_name();


            if (message.getConvType() == EConvType.ECONV_TYPE_SYSTEM) {

                Integer resId = KvStringMapping.instance.getStringId(message.getMsg().getAppid());
                if (resId != null) {
                    title = context.getString(resId);
                }

                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(message.getMsg().getTargetName())) {
                    title = message.getMsg().getTargetName();
                }

                if (TextUtils.isEmpty(title)) {
                    title = context.getString(R.string.kk_app_chat_msg);
                }
            }
        }


        noticeInfo.setContentText(content);
        noticeInfo.setMsgGuid(message.getMsg().getGuid());
        noticeInfo.setContentInfo("");
        noticeInfo.setTitle(title);
        noticeInfo.setUserAutoIdFlag(userAutoIdFlag);
        noticeInfo.setTicker(ticker);
        return noticeInfo;
    }

    public String getNotificationSummary(final Context context) {
        return getSummary(context);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Message) {
            Message m = (Message) o;
            return message.equals(m.getMessage());
        } else {
            // Any non-Message object goes to identity equality, which is always false here since
            // this is a Message.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message);
    }

}
