/*
 * Wraps a text IMMessage for the chat list. Constructors build outgoing text messages through
 * KKIMMessageFactory, optionally turning @-mentions into a KKIdUser list, and showMessage binds
 * the message to a TextWithOpHolder. Long text is collapsed: the line count is measured once into
 * textLine and compared with showLine, and tapping the expand view raises showLine for the rest of
 * this instance's life. getMessageItemToShow builds the long-press menu from inherited add*Plugin
 * helpers, this class's own entries gated by canIxriLio and canCreateSchedule, and then
 * scope-filtered plugins from IMPluginManager. Local-secret and locked messages are kept out of
 * storing, scheduling and task creation.
 */
package com.zallavo.im.model.chatmessage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.IMPluginManager;
import com.zallavo.im.schedule.ScheduleDetailActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.chatInput.model.AtUser;

import app.recall.FeatureSwitches;
import app.ui.LoadingView;
import app.collection2.IconResolver;
import app.plugin.action.ActionListener;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;
import app.chat.model.ContactType;
import app.chat.model.ContactViews;
import app.chat.forward.GroupShareChooser;
import app.chat.message.BaseMessageViewHolder;
import app.chat.message.TextWithOpHolder;
import app.chat.PostBanChecker;
import app.common.AppGlobals;
import app.logging2.BitUtils;
import app.common.FlagUtils;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.helper.TextHelper;
import app.dialog2.DialogUtils;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextMessage extends Message {
    /**
     * Default collapsed height in lines; it also caps the content shown in the ixrilio receiver
     * dialog. It is public and non-final, and showLine copies it when each instance is created.
     */
    public static int MaxTextLine = 20;
    /**
     * -1 means not measured yet; showExpandableText fills it on the first bind and reuses it on
     * every later bind of this instance.
     */
    public int textLine = -1;
    /**
     * Current line limit; it becomes Integer.MAX_VALUE once the user expands, so later binds of
     * this message stay expanded.
     */
    public int showLine = MaxTextLine;
    //是否在提醒功能内
    private boolean canCreateSchedule() {
        //如果在提醒功能内返回true不能提醒
        if (FeatureSwitches.isReminder()) {
            return false;
        }

        //如果选的消息是密聊的消息不能创建提醒
        if (message.getMsg().isLocalSecret()) {
            return false;
        }

        //如果选的消息是聊天加锁的消息不能创建提醒
        if (message.isMsgWithLock()) {
            return false;
        }

        // Reached only when reminder mode is off and the message is neither local-secret nor
        // locked; this gates addCreateSchedulePluginItem.
        return true;

    }

    /**
     * Decides whether the ixrilio entry is offered. It is refused while ChatActivity.isMuted is
     * set, when FeatureSwitches.isStrongCall() is on, for local-secret or locked messages, and
     * when the chat target is the current user.
     */
    private boolean canIxriLio() {
        if (ChatActivity.isMuted) {
            return false;
        }

        if (FeatureSwitches.isStrongCall()) {
            return false;
        }

        if (message.getMsg().isLocalSecret()) {
            return false;
        }

        if (message.isMsgWithLock()) {
            return false;
        }

        if (ContactViews.isCurrentUser(message.getChatTargetId())) {
            return false;
        }

        // Only the in-memory user cache is consulted. A missing or isNull record still allows the
        // entry, while external contacts and bots are refused. For example, an uncached target
        // returns true here, and the action re-checks the user later.
        KKUserInfo user = KKClient.getService(UserService.class).getMemoryCachedUserInfo(message
                .getChatTargetId());
        if (user == null) {
            return true;
        } else {
            if (user.isNull()) {
                return true;
            }
            if (user.isExtContact() || user.isBot()) {
                return false;
            } else {
                return true;
            }
        }

    }

    public TextMessage(IMMessage message) {
        super(message);
    }

    public TextMessage() {
    }

    /**
     * Delegates to the IMMessage constructor, so the base class receives the factory-built
     * message.
     */
    public TextMessage(EConvType convType, String content, long targetUId) {
        this(KKIMMessageFactory.createSendingTextMsg(convType, content, targetUId));
    }

    public TextMessage(EConvType convType, String content, long targetUId, List<AtUser> atList) {
        // Assigns message directly instead of calling super(message); a null or empty atList
        // passes a null mention list to the factory.
        message = KKIMMessageFactory.createSendingTextMsg(convType, content, targetUId,
                getAtNameList(atList));
    }

    /**
     * extType and extText are passed through to the factory unchanged, and extText may be null.
     */
    public TextMessage(EConvType convType, String content, long targetUId, List<AtUser> atList, int extType, @Nullable
            String extText) {
        message = KKIMMessageFactory.createSendingTextMsg(convType, content, targetUId,
                getAtNameList
                        (atList), extType, extText);
    }

    /**
     * Copies each AtUser's id and name into a KKIdUser, keeping order and duplicates. Null or
     * empty input returns null rather than an empty list.
     */
    public List<KKIdUser> getAtNameList(List<AtUser> atList) {
        if (atList == null || atList.isEmpty()) {
            return null;
        }
        List<KKIdUser> idUsers = new ArrayList<>();
        for (AtUser atUser : atList) {
            KKIdUser idUser = new KKIdUser(atUser.getId(), atUser.getName());
            idUsers.add(idUser);
        }
        return idUsers;
    }

    @Override
    public boolean canStore() {
        // Only successfully sent messages can be stored. Local-secret and locked messages are
        // refused whatever their status.
        if (message.getMsg().isLocalSecret()) {
            return false;
        }
        if (message.isMsgWithLock()) {
            return false;
        }
        if (message.isSuccess()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canCopy() {
        // Copy is refused only for local-secret messages, so locked messages can still be copied.
        if (message.getMsg().isLocalSecret()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canSingleReadStatusClick() {
        // Read status can be clicked for every message except local-secret ones.
        if (message.getMsg().isLocalSecret()) {
            return false;
        }
        return true;
    }

    @Override
    public IMMessage getForwardMsg() {
        // The forwarded copy is a fresh sending text message to the same conversation type and
        // target, rebuilt from getContent with the application context. No mention list or
        // extension type is passed.
        return KKIMMessageFactory.createSendingTextMsg(message.getConvType(), getContent
                (AppGlobals.appContext), message.getChatTargetId());
    }

    @Override
    public void showMessage(final IChatMsgDelegate msgDelegate, final
    BaseMessageViewHolder holder) {
        Context context = msgDelegate.getContext();
        // Holders of any other type get the localized error text in systemMessageText, and nothing
        // else is bound.
        if (!(holder instanceof TextWithOpHolder)) {//防止崩溃
            holder.systemMessageText.setText(context.getString(R.string.message_err));
            return;
        }

        final TextWithOpHolder textHolder = (TextWithOpHolder) holder;

        showBaseMsg(holder, msgDelegate);

        // 长按可进行转发,移除 等相关操作
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMsgLongClickDialog(msgDelegate, holder);
                return true;
            }
        };

        // The bubble root and the text view share one listener, so a long press on the text itself
        // also opens the menu dialog.
        textHolder.msgRoot.setOnLongClickListener(longClickListener);
        textHolder.text.setOnLongClickListener(longClickListener);

        // Must run before showText, so the view's max width matches the width getTextLineByContent
        // measures against.
        adjustLayout(msgDelegate, textHolder);

        String content = getContent(msgDelegate.getContext());
        showText(textHolder.text, textHolder.opText, content, msgDelegate.getContext());
        // Unknown-type and local-secret messages get the lighter text_normal colour and all others
        // get text_deep. The null checks guard both message and its inner msg.
        if (null != message && null != message.getMsg() && (message.getMsg()
                .isUnKnowMsg() || message.getMsg().isLocalSecret())) {
            textHolder.text.setTextColor(ContextCompat.getColor(msgDelegate.getContext(), R
                    .color.text_normal));
        } else {
            textHolder.text.setTextColor(ContextCompat.getColor(msgDelegate.getContext(), R
                    .color.text_deep));
        }
    }

    public void adjustLayout(final IChatMsgDelegate msgDelegate, TextWithOpHolder
            textHolder) {
        msgDelegate.getContext();
        textHolder.text.setMaxWidth(getMaxWidth(isRight()));
    }

    /**
     * Renders the rich text first, then passes the rendered CharSequence from textView.getText(),
     * not the raw string, to showExpandableText, so the measurement counts formatted lines. The
     * expand click sets showLine on this message object, lifts the line limit and hides the expand
     * view.
     */
    public void showText(TextView textView, TextView opTextView, String text, Context
            context) {
        TextHelper.setRichText(textView, text, context);
        showExpandableText(textView, opTextView, textView.getText(), context);
        opTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLine = Integer.MAX_VALUE;
                textView.setMaxLines(showLine);
                opTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lifts the line limit and measures the text at most getMaxWidth(isRight()) wide with
     * unbounded height, then returns the line count. It leaves Content set on the view and
     * maxLines at Integer.MAX_VALUE, and showExpandableText resets maxLines right after.
     */
    private int getTextLineByContent(TextView textView, CharSequence Content) {
        textView.setMaxLines(Integer.MAX_VALUE);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMaxWidth(isRight()), View
                .MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED);
        textView.setText(Content);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getLineCount();
    }

    private void showExpandableText(TextView textView, TextView opTextView, CharSequence
            Content, Context context) {
        // The measurement runs only on the first bind of this instance; later binds reuse the
        // cached textLine.
        if (textLine == -1) {
            textLine = getTextLineByContent(textView, Content);
        }
        textView.setMaxLines(showLine);
        // Example: 25 measured lines with showLine 20 show 20 lines plus the expand view. After
        // expanding, showLine is Integer.MAX_VALUE, so the comparison fails and the view stays
        // hidden.
        if (textLine > showLine) {
            opTextView.setVisibility(View.VISIBLE);
        } else {
            opTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<PluginEntry> getMessageItemToShow(Context context, boolean isLeftMsgClick,
                                                  boolean isGroupTopGroup) {
        // Built-in entries come first, in this fixed order. isLeftMsgClick selects the left-side
        // variants of the inherited helpers and suppresses the ixrilio entry, which only
        // right-side clicks get.
        List<PluginEntry> items = new ArrayList<>();
        addCopyPlugin(context, items);
        addReCallPlugin(context, items, isLeftMsgClick, isGroupTopGroup);
        addForwardPlugin(context, items, isLeftMsgClick);
        addReferencePlugin(context, items, isLeftMsgClick, isGroupTopGroup);
        if (!isLeftMsgClick) {//右侧显示强提醒
            addIxriLioPluginItem(context, items);
        }
        addTaskPluginItem(context, items);
        addDealLaterPlugin(context, items);
        addCreateSchedulePluginItem(context, items);
        addGroupMsgTopPlugin(context, items, isLeftMsgClick, isGroupTopGroup);
        addStorePlugin(context, items);
        addDeletePlugin(context, items);

        // Locked messages get only the built-in entries, and plugin entries from IMPluginManager
        // are skipped.
        if (message.isMsgWithLock()) {
            return items;
        }

        List<PluginEntry> entries = IMPluginManager.getIns().getMessagePluginToShow();
        // 2 for single chats, 4 for groups, 0 for any other conversation type. Each plugin's scope
        // is tested against this with BitUtils.bitTest.
        int targetType = 0;
        if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            targetType = 2;
        } else if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            targetType = 4;
        }

        // Example: in a group chat targetType is 4, so only entries whose scope passes
        // BitUtils.bitTest(4, scope) are added.
        for (PluginEntry pluginEntry : entries) {
            if (BitUtils.bitTest(targetType, pluginEntry.getScope())) {
                try {
                    // The icon is set on a clone, not on the manager's entry. An entry whose clone
                    // fails is logged and left out of the menu.
                    PluginEntry itemClone = (PluginEntry) pluginEntry.clone();
                    int iconId = itemClone.getIconDrawable();
                    // An icon drawable of 0 means none is set, so the icon string is resolved from
                    // the entry's icon id through IconResolver. Otherwise the existing drawable id
                    // is set again on the clone.
                    if (iconId == 0) {
                        itemClone.setIconId(context.getString(IconResolver.getNavIconRes(pluginEntry
                                .getIconId())));
                    } else {
                        itemClone.setIconDrawable(iconId);
                    }
                    items.add(itemClone);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    public void addIxriLioPluginItem(final Context context, List<PluginEntry> items) {
        // The entry is added only when canIxriLio passes at menu time. The listener repeats the
        // post-ban and mute checks when the action runs, because either can change while the menu
        // is open.
        if (!canIxriLio()) {
            return;
        }
        items.add(new PluginEntryFactory(context.getString(R.string.chat_label_force), context
                .getString(IconResolver
                .getNavIconRes("ixrilio")), new ActionListener() {
            @Override
            public void onAction(LoadingView notificationView, Map<String, String> extParams) {
                if (!PostBanChecker.checkCanPost(notificationView.getContext())) {
                    return;
                }
                if (ChatActivity.isMuted) {
                    DialogUtils.showStatusToast(AppGlobals
                            .appContext, AppGlobals.appContext.getString(R.string
                            .group_chat_mute_tips_fail_toast), false);
                    return;
                }
                // In a single chat, a ReceiverDialog opens with the chat target as the only
                // receiver and this message's content; uncached, isNull or internal-member targets
                // qualify and all others get a toast. Every other conversation type opens
                // GroupShareChooser for the target instead.
                if (getMessage().getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                    KKUserInfo userInfo = KKClient.getService(UserService.class)
                            .getMemoryCachedUserInfo(getMessage().getChatTargetId());
                    if (userInfo == null || userInfo.isNull() || userInfo.isInternalMember()) {
                        List<ReceiverItem> receiverList = new ArrayList<>();
                        ReceiverItem receiverItem = new ReceiverItem(ContactType.user,
                                getMessage().getChatTargetId());
                        receiverList.add(receiverItem);
                        ReceiverDialog receiverDialog = new ReceiverDialog(notificationView
                                .getContext
                                        (), receiverList, getContent(notificationView
                                .getContext()));
                        receiverDialog.setListener(new ReceiverDialog.ConfirmListener() {
                            @Override
                            public void onClick(ReceiverDialog.SendPayload payload) {
                                // createIxriLio runs only when the LoadingView given to the action
                                // is also an IChatMsgDelegate; otherwise confirming does nothing.
                                if (notificationView instanceof IChatMsgDelegate) {
                                    createIxriLio((IChatMsgDelegate) notificationView,
                                            payload.isChecked());
                                }
                            }
                        });
                        // Dialog content is capped at MaxTextLine lines and 60 ems wide, and the
                        // dialog's message field is hidden.
                        receiverDialog.setContentMaxLines(TextMessage.MaxTextLine);
                        receiverDialog.setMessageVisible(false);
                        receiverDialog.getContentView().setMaxEms(60);
                        receiverDialog.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string
                                .can_not_choose_this_people), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    new GroupShareChooser(getMessage()
                            .getChatTargetId(), getMessage().getConvType(),
                            getContent(notificationView
                            .getContext())).openChooser(notificationView.getContext());
                }
            }
        }));
    }

    public void addTaskPluginItem(Context context, List<PluginEntry> items) {
        // Applies the same secret and lock exclusions as scheduling.
        if (message.getMsg().isLocalSecret()) {
            return;
        }

        //如果选的消息是聊天加锁的消息不能创建工作
        if (message.isMsgWithLock()) {
            return;
        }
        PluginEntryFactory entryFactory = ChatInputActions.getTaskActionItem(this);
        // getTaskActionItem may return null, and then no task entry is added.
        if (entryFactory != null) {
            items.add(entryFactory);
        }
    }

    public void addCreateSchedulePluginItem(final Context context, List<PluginEntry> items) {
        if (!canCreateSchedule()) {
            return;
        }
        items.add(new PluginEntryFactory(context.getString(R.string.chat_msg_schedule), context
                .getString(IconResolver.getNavIconRes("toSchedule")), new ActionListener() {
            @Override
            public void onAction(final LoadingView notificationView, Map<String, String> extParams) {
                // Reads the corp role for the current cid and self uid. Scheduling opens only if
                // the role's manage authority has flag 1024 * 1024 * 4; otherwise a
                // schedule_no_authority dialog appears, whose OK button only dismisses it.
                KKUserInfo selfUserInfo = KKClient.getService(UserService.class)
                        .getSelfUserInfo();
                long cid = KKClient.getService(AuthService.class).getCid();
                KKClient.getService(CorpService.class).getLocalCorpRole(cid, selfUserInfo
                        .getmUlUid())
                        .subscribe(new Consumer<KKCorpRole>() {
                            @Override
                            public void accept(KKCorpRole corpRole) throws Exception {
                                boolean bit = FlagUtils.hasFlag(corpRole.getmManageAuthority(),
                                        1024 * 1024 * 4);
                                if (!bit) {
                                    new AlertDialog.Builder(notificationView.getContext())
                                            .setTitle(notificationView.getContext().getString(R
                                                    .string.schedule_no_authority))
                                            .setPositiveButton(R.string.ok, new DialogInterface
                                                    .OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int
                                                        which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Starts the schedule screen with the outer context captured
                                    // when the entry was built, while the refusal dialog uses the
                                    // LoadingView's context.
                                    ScheduleDetailActivity.startWithTitle(context, 0,
                                            getContent(context));
                                }
                            }
                        });
            }
        }));
    }
}
