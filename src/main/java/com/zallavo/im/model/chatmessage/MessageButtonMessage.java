/*
 * Renders a chat message that carries an action attachment and handles the user's taps on it.
 * showMessage caches the attachment element and delegate, lays out the avatar and width, binds the
 * button view and routes its item events. Taps either open the attachment's URL, toggle expansion,
 * or submit an action. A submission passes through callAction (local business or an optional
 * confirm dialog), then doAction, which rebuilds action and field JSON from the attachment's
 * original JSON, then doActionRequest, which posts it and re-enables the buttons. Group notices
 * also get a time-limited recall entry, so showMessage must run before any click, recall or
 * permission check reads the cached fields.
 */
package com.zallavo.im.model.chatmessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.torlaren.library.adapter.base.listener.SimpleClickListener;
import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.model.chatmessage.attachment.MsgButtonAction;
import com.zallavo.im.ui.view.MessageButtonView;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.im.webSdk.IxriLioManager;
import com.zallavo.netbase.http.response.BaseDataResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.MessageButtonViewType;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.ActionButtonItem;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.CheckItem;
import app.chat.message.BaseMessageViewHolder;
import app.collection2.IconResolver;
import app.plugin.action.ActionListener;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;
import app.net.api2.CallApi;
import app.net.api2.MessageActionApi;
import app.ixrilio.presenter.IxriLioUtils;
import route.RouteNavigator;
import app.conference.join.ConferenceActions;
import app.groupnotice.GroupNoticeText;
import app.common.ClickGuard;
import app.common.AppGlobals;
import app.common.DefaultValueUtils;
import app.bus.RxBus;
import app.bus.Item;
import app.url.UrlUtils;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.net.error.ErrorHelper;
import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;
import app.dialog2.DialogUtils;
import app.ui.LoadingView;
import app.recall.TimeUtils;
import app.recall.FeatureSwitches;
import app.conference.ConferenceCreator;
import app.config.ChatConfig;
import app.helper.DialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.joda.time.DateTime;

/**
 * 消息按钮
 */

public class MessageButtonMessage extends Message implements View.OnClickListener, View.OnLongClickListener {
    public int maxNameLength;
    /**
     * Derived on every bind from the attachment's avatar type; it controls name and avatar
     * visibility, the content margin and the width mode in setMessageWidth.
     */
    public boolean showAvatar;
    /**
     * Stored by showMessage and read by every later handler (dialogs, refresh, manager check), so
     * those handlers assume a bind has already happened.
     */
    public IChatMsgDelegate msgDelegate;
    /**
     * Holder from the most recent bind; the long-press dialog is shown against it.
     */
    public BaseMessageViewHolder baseHolder;
    public static int MESSAGEBUTTONBITTYPE_NORMAL = 0;        //消息按钮默认类型
    public static int MESSAGEBUTTONBITTYPE_GROUP_WITH_ATTACHMENT = 1;
    public static int MESSAGEBUTTONBITTYPE_GROUP_ATTACHMENT = 2;
    /**
     * Re-read from the message on each bind; the click, submit and JSON-building methods all read
     * this cached copy instead of re-fetching it.
     */
    public KKActionAttachmentElement attachmentElement;

    /**
     * Cleared while an action request is in flight and set again in both request callbacks;
     * showMessage applies it to the button view, so the change shows after msgDelegate.refresh
     * rebinds.
     */
    public boolean isEnable = true;

    /**
     * Mirrors the expand/collapse toggle; onButtonItemClick flips it and pushes the new state to
     * the adapter.
     */
    public boolean isExpand;

    public MessageButtonMessage(IMMessage msg) {
        super(msg);
    }

    /**
     * The order matters here: showAvatar is set before showBaseMsg and setMessageWidth because
     * both read it, and attachmentElement is cached before the view and the click handlers use it.
     */
    @Override
    public void showMessage(IChatMsgDelegate msgDelegate, BaseMessageViewHolder holder) {
        this.msgDelegate = msgDelegate;
        // The cast assumes the first element is an action attachment; any other element type
        // throws ClassCastException here.
        attachmentElement = (KKActionAttachmentElement) message.getMsg().getFirstKKElement();
        int avatarType = attachmentElement.getAvatartype();
        this.baseHolder = holder;
        MessageButtonView msgBtnView = holder.getView(R.id.llMsgBtn);
        // Only avatar type 0 shows the avatar; every other value hides the name and avatar and
        // switches to full-width layout.
        if (avatarType == 0) {
            showAvatar = true;
        } else {
            showAvatar = false;
        }

        showBaseMsg(holder, msgDelegate);
        setMessageWidth(holder);
        // The view gets this message instance along with the element, so it can call back into the
        // handlers defined here.
        msgBtnView.bindMessage(message.getSrvMsgId(), attachmentElement, message, this);
        msgBtnView.setOnLongClickListener(this);
        // While a submitted action is pending, isEnable is false and the whole view is disabled
        // until a callback re-enables it and refreshes.
        msgBtnView.setEnabled(isEnable);
        // A body-clickable attachment (no action buttons and no field of input type 109) gets the
        // tappable drawable; otherwise the view gets a plain background colour.
        if (canClickByBody(attachmentElement)) {
            msgBtnView.setBackgroundResource(R.drawable.msg_btn_bg);
        } else {
            msgBtnView.setBackgroundColor(ContextCompat.getColor(msgDelegate.getContext(),R.color.background));
        }
        // The listener is replaced on every bind, so it always reads the attachmentElement cached
        // by this bind.
        addItemEvent(msgBtnView);
    }

    /**
     * Item events come from the adapter inside the button view; each item view's tag tells whether
     * it is a BaseActionItem and which kind.
     */
    private void addItemEvent(MessageButtonView msgBtnView) {
        msgBtnView.setListener(new OnItemClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Object o = view.getTag();

                // Any other tag, including no tag at all, still opens the long-press dialog; only
                // action-button items are excluded.
                if (o != null && o instanceof BaseActionItem) {
                    // 操作按钮不响应长按
                    if(((BaseActionItem) o).getType2()==3){
                        return;
                    }
                    onLongClick(view);
                }else{
                    onLongClick(view);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.debugWithTag("SimpleClickListener","onSimpleItemClick");
                Object o = view.getTag();
                // Tagged items are dispatched by their type; an untagged item counts as a tap on
                // the body and opens the attachment's URL.
                if (o != null && o instanceof BaseActionItem) {
                    BaseActionItem actionItem = (BaseActionItem) o;
                    onButtonItemClick((ActionButtonAdapter) adapter, actionItem,position);
                } else {
                    callUrlAction(attachmentElement.getUrl(), attachmentElement.getMurl());
                }
            }
        });
    }


    /**
     * Builds the shared chrome (time, follow mark, avatar, selection mode, send and read state)
     * and the group locate tags before the button view is bound.
     */
    @Override
    public void showBaseMsg(final BaseMessageViewHolder holder, final IChatMsgDelegate msgDelegate) {
        showMsgTime(holder);
        showFollowMark(holder, msgDelegate);
        holder.setViewVisibility(R.id.tv_name, showAvatar);
        holder.setViewVisibility(R.id.layout_avatar, showAvatar);
        if (showAvatar) {
            showMsgAvatar(holder, msgDelegate);
            ((ViewGroup.MarginLayoutParams) (holder.getView(R.id.ll_content)).getLayoutParams()).leftMargin = 0;
        }
        showMultSelectedMode(holder, msgDelegate);
        //现将所有的发送状态都取消，然后根据msg 的真实状态显示。
        holder.sendStatusLayout.setVisibility(View.GONE);
        holder.sendingProgress.setVisibility(View.GONE);
        holder.readStatusText.setVisibility(View.GONE);
        // Only own messages show send state: status 3 shows the error view, status 1 shows
        // progress when isShowSendingProgress allows it, and any other status shows the read
        // status.
        if (isRight()) {
            switch (message.getMsg().getmSendingStatus()) {
                case 3:
                    holder.sendErrorView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (isShowSendingProgress()) {
                        holder.sendingProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    showMsgReadStatus(holder, msgDelegate);
                    break;
            }
            // Tapping the read-status text opens the read-status details through
            // onReadStatuViewClick, guarded against rapid repeat taps.
            app.core.im.util.ClickGuard.bind(holder.readStatusText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReadStatuViewClick(msgDelegate);
                }
            });
        }
        // In group chats the server message id is tagged on the row, and when the global locate
        // flag is set checkShowAnimationPlay gets a chance to highlight this row.
        if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            holder.itemView.setTag(R.id.msgId, message.getSrvMsgId());
            if (Message.isShowCurrentLocatedBackground) {
                checkShowAnimationPlay(msgDelegate, holder.itemView);

            }
        }
        if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            holder.itemView.setTag(R.id.msgId, message.getSrvMsgId());
            if (Message.isShowCurrentLocatedBackground) {
                checkShowAnimationPlay(msgDelegate, holder.itemView);
            }
        }
    }


    /**
     * Without an avatar the content spans the full screen width with 16dp side padding; with an
     * avatar the width comes from getMaxWidth, padding is dropped, left messages copy the name's
     * left margin so content lines up under the name, and right messages get a 10dp right margin.
     */
    private void setMessageWidth(BaseMessageViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
        int width = DensityUtil.screenWidth;
        int padding = DensityUtil.dp2px(16);
        // The left margin is reset on every bind so a margin set for an earlier message in this
        // holder does not persist.
        layoutParams.leftMargin = 0;
        if (showAvatar) {
            if (!isRight()) {
                if (holder.nameText != null) {
                    layoutParams.leftMargin = ((ViewGroup.MarginLayoutParams) holder.nameText.getLayoutParams()).leftMargin;
                }
            } else {
                layoutParams.rightMargin = DensityUtil.dp2px(10);
            }
            width = getMaxWidth(isRight());
            padding = 0;
        }
        layoutParams.width = width;
        holder.contentLayout.setLayoutParams(layoutParams);
        holder.contentLayout.setPadding(padding, 0, padding, 0);
    }

    @Override
    public String getReferenceInfo(Context context) {
        KKActionAttachmentElement attachmentElement = (KKActionAttachmentElement) message.getMsg().getFirstKKElement();
        KKActionAttachmentElement.Body body = attachmentElement.getBody();
        if (message.getMsg().isGroupNotice()) {
            String plainText = body.getContent();
            String mix = body.getMix();

            if (!TextUtils.isEmpty(mix)) {
                plainText = GroupNoticeText.toPlainText(context, mix).toString();
                plainText = plainText.replaceAll("\n", "");
            }
            return super.getReferenceInfo(context) + plainText;
        } else {
            return super.getReferenceInfo(context) + body.getContent();
        }
    }

    @Override
    public String getIxriLioContent(Context context) {
        KKActionAttachmentElement attachmentElement = (KKActionAttachmentElement) message.getMsg().getFirstKKElement();
        KKActionAttachmentElement.Body body = attachmentElement.getBody();
        return body.getContent();
    }

    /**
     * Returning false keeps this message out of storage; the overrides below do the same for
     * multi-select, combined forward, copy and forward.
     */
    @Override
    public boolean canStore() {
        return false;
    }

    @Override
    public boolean canMultSelect() {
        return false;
    }

    @Override
    public boolean canCombineForward() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public void addReCallPlugin(Context context, List<PluginEntry> msgPluginEntries, boolean canForward, boolean canMultSelect) {
        if (canForward && canMultSelect) {
            return;
        }
        if (canReCall()) {
            KKActionAttachmentElement attachmentElement = (KKActionAttachmentElement) message.getMsg().getFirstKKElement();
            String content = attachmentElement.getBody().getContent();
            String mix = attachmentElement.getBody().getMix();
            if (!TextUtils.isEmpty(mix)) {
                content = GroupNoticeText.toPlainText(context, mix).toString();
            }
            // The prompt quotes at most seven characters: "Meeting at three" (16 characters)
            // becomes "Meeting...", while a text of seven or fewer characters is quoted whole.
            String preString = content;
            if (preString.length() > 7) {
                preString = preString.substring(0, 7) + "...";
            }
            final String finalPrompt = String.format(context.getString(R.string.group_notice_recall_prompt), preString);
            msgPluginEntries.add(new PluginEntryFactory(context.getString(R.string.chat_msg_recall), context.getString(IconResolver.getNavIconRes("repeal")), new ActionListener() {
                @Override
                public void onAction(final LoadingView notificationView, Map<String, String> args) {
                    if (!canReCall()) {
                        DialogUtils.showStatusToast(notificationView.getContext(), notificationView.getContext().getString(R.string.chat_msg_not_recall), true);
                        return;
                    }
                    DialogUtils.showConfirmDialog(context, context.getString(R.string.group_notice_recall), finalPrompt, context.getString(R.string.cancel), context.getString(R.string.ok),
                            new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    dialog.cancel();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // The recall runs only when the view handed to the action is
                                    // also a chat delegate; otherwise confirming just closes the
                                    // dialog.
                                    if (notificationView instanceof IChatMsgDelegate) {
                                        if (canReCall()) {
                                            reCallGroupNotice((IChatMsgDelegate) notificationView);
                                        }
                                    }
                                }
                            }, true).show();
                }
            }));
        }
    }

    @Override
    public boolean canSingleReadStatusClick() {
        return message.getConvType() == EConvType.ECONV_TYPE_GROUP;
    }


    @Override
    public boolean canReCall() {
        return message.isSuccess() && canRecallGroupnotice();
    }

    @Override
    public boolean canDealLater() {
        if (!MessageZTCManager.INSTANCE.isZTCOpen()) {
            return false;
        }
        boolean isGroupNotice = message.getMsg().isGroupNotice();
        if (message.isSuccess() && isGroupNotice) {
            return true;
        }
        return false;
    }

    @Override
    public boolean needShowNameForSummary() {
        return message.getMsg().isGroupNotice();
    }

    /**
     * Asks the group service for the current user's type in this chat before recalling; only user
     * types 104 and 109 go on to reCallMsg, and other types get the admin-only toast.
     */
    private void reCallGroupNotice(final IChatMsgDelegate iChatMsgDelegate) {
        KKClient.getService(GroupService.class).getUserType(message.getChatTargetId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKResult>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void accept(KKResult kkResult) throws Exception {
                        int code = kkResult.getErrCode();
                        if (kkResult.isbSuccess() && (kkResult.getData() instanceof KKGroupInfo)) {
                            KKGroupInfo groupInfo = (KKGroupInfo) kkResult.getData();
                            if (groupInfo.getmUserType() == 104 || groupInfo.getmUserType() == 109) {
                                reCallMsg(iChatMsgDelegate);
                            } else {
                                DialogUtils.showStatusToast(iChatMsgDelegate.getContext(), iChatMsgDelegate.getContext().getString(R.string.group_notice_fire_admin), true);
                            }

                        } else {
                            // On failure, error codes -2, -3, -8 and -12 show the recall-failed
                            // toast, and any other failure, including a success without group
                            // info, shows the cannot-recall toast.
                            if (code == -2 || code == -3 || code == -8 || code == -12) {
                                DialogUtils.showStatusToast(iChatMsgDelegate.getContext(), iChatMsgDelegate.getContext().getString(R.string.chat_msg_recall_fail), true);
                            } else {
                                DialogUtils.showStatusToast(iChatMsgDelegate.getContext(), iChatMsgDelegate.getContext().getString(R.string.chat_msg_not_recall), true);
                            }
                        }
                    }
                });

    }

    /**
     * 判断群公告是否在可撤回的时间范围内
     */
    public boolean canRecallGroupnotice() {
        boolean isGroupNotice = message.getMsg().isGroupNotice();
        // msgDelegate must already be set by showMessage. The timestamp is compared directly with
        // server time in seconds against 86400 (24*60*60): sent at 1000 and checked at 87400 gives
        // 86400 and passes, while 87401 fails.
        return message.getConvType() == EConvType.ECONV_TYPE_GROUP &&
                isGroupNotice && //是群公告
                msgDelegate.isGroupManager() &&
                TimeUtils.getServerTimeSeconds() - message.getTimestamp() <= 24 * 60 * 60;//发送不超过 24 小时
    }

    public IChatMsgDelegate getMsgDelegate() {
        return msgDelegate;
    }

    @Override
    public int getMaxWidth(boolean isRight) {
        int maxRightWidth;
        int maxLeftWidth;
        if (isRight) {
            maxRightWidth = Message.getMaxRightWidth();
            return maxRightWidth + DensityUtil.dp2px(8);
        } else {
            maxLeftWidth = Message.getMaxLeftWidth();
            return maxLeftWidth + DensityUtil.dp2px(8);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showMsgLongClickDialog(msgDelegate, baseHolder);
        return true;
    }

    public void setMaxNameLength(int maxNameLength) {
        this.maxNameLength = maxNameLength;
    }

    public int getMaxNameLength() {
        return maxNameLength;
    }

    /**
     * 需要校验的时候判断是否是按钮点击，按钮点击的不能响应body
     */
    private boolean canClickByBody(KKActionAttachmentElement formitem) {
        // Any action button makes the body unclickable. With no actions, a single field whose
        // input type maps to 109 also blocks it, while no fields at all or only other input types
        // allow it.
        List<KKActionAttachmentElement.Action> actions = formitem.getAction();
        List<KKActionAttachmentElement.Fields> fields = formitem.getFields();
        if (actions == null || actions.isEmpty()) {
            if (fields == null || fields.isEmpty()) {
                return true;
            }
            for (KKActionAttachmentElement.Fields field : fields) {
                if (field.getInput() != null) {
                    int type = MessageButtonViewType.valueOf(field.getInput().getType());
                    if (type == 109) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the guard window are dropped before the element is read.
        if (ClickGuard.isDoubleClick()) {
            return;
        }
        // The element is read again from the message rather than from the cached field, then
        // opened only if the body is clickable.
        KKActionAttachmentElement formitem = (KKActionAttachmentElement) message.getMsg().getFirstKKElement();
        if (!canClickByBody(formitem)) {
            return;
        }
        callUrlAction(formitem.getUrl(), formitem.getMurl());
    }


    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 列表中底部的按钮点击
     */
    public void onButtonItemClick(ActionButtonAdapter adapter, BaseActionItem item,int position) {
        boolean needCallListener = true;
        List<KKActionAttachmentElement.Action> actions = attachmentElement.getAction();
        // actionEmpty covers both a null and an empty action list; hasAction decides the fallback
        // in the default branch below.
        boolean actionEmpty = actions == null || attachmentElement.getAction().isEmpty();
        boolean hasAction = !actionEmpty;
        if (attachmentElement.getFields() != null) {
            for (KKActionAttachmentElement.Fields field : attachmentElement.getFields()) {
                KKActionAttachmentElement.Fields.Input input = field.getInput();
                if (input != null) {
                    int type = MessageButtonViewType.valueOf(input.getType());
                    if (type == 109) {
                        break;
                    }
                }
            }
        }
        // 3: 操作按钮，4: 展开/收起，6: 打开链接
        switch (item.getType2()) {
            // An action button submits its own action through validation and the confirm/submit
            // chain.
            case 3:
                onActionClick(((ActionButtonItem) item).getAction());
                break;
            case 4:
                // The checked state is flipped first and then copied into isExpand, so unchecked
                // becomes expanded (isExpand true) and checked becomes collapsed, before the
                // adapter re-lays out its items.
                CheckItem checkItem = (CheckItem) item;
                boolean isChecked = checkItem.isChecked();
                checkItem.withChecked(!isChecked);
                isExpand = !isChecked;
                adapter.applyExpanded(isExpand);
                adapter.refresh3();
                break;
            case 6:
                callUrlAction(attachmentElement.getUrl(), attachmentElement.getMurl());
                break;
            // Other item types change nothing themselves; when the attachment has no actions,
            // needCallListener becomes false and the URL is opened below.
            default:
                needCallListener = hasAction;
                break;
        }

        // Only the default branch can clear the flag, so the URL fallback runs only for untyped
        // items on an attachment without actions.
        if (!needCallListener) {
            callUrlAction(attachmentElement.getUrl(), attachmentElement.getMurl());
        }
    }

    /**
     * Same as the three-argument form with offset 0, so fields pair with the original JSON entries
     * from the first one.
     */
    public void callAction(ArrayList<KKActionAttachmentElement.Action> actions, List<KKActionAttachmentElement.Fields> fields) {
        callAction(actions,fields,0);
    }
    public void callAction(ArrayList<KKActionAttachmentElement.Action> actions, List<KKActionAttachmentElement.Fields> fields,int indexOffSet) {

        // A non-empty business name on the first action is handled locally and nothing is
        // submitted; otherwise a confirm block on the first action shows a dialog first, and null
        // actions go straight to doAction.
        if (actions != null) {
            if (!actions.isEmpty()) {
                KKActionAttachmentElement.Action.Business business = actions.get(0).getBusiness();
                if (business != null) {
                    if (!TextUtils.isEmpty(business.getName())) {
                        onLocalBusiness(business.getName(), business.getData());
                        return;
                    }
                }
            }

            KKActionAttachmentElement.Action.ActionConfirm confirm = actions.get(0).getConfirm();
            if (confirm != null) {
                // Missing confirm texts fall back: the title to the default confirm string, the
                // content to empty, and the buttons to OK and Cancel; only the positive button
                // continues to doAction.
                new AlertDialog.Builder(msgDelegate.getContext())
                        .setTitle(DefaultValueUtils.defaultIfEmpty(confirm.getTitle(), msgDelegate.getContext().getString(R.string.kk_action_confirm)))
                        .setMessage(DefaultValueUtils.defaultIfEmpty(confirm.getContent(), ""))
                        .setPositiveButton(DefaultValueUtils.defaultIfEmpty(confirm.getOk(), msgDelegate.getContext().getString(R.string.ok)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogHelper.dismissSafely(dialog);
                                doAction(actions, fields,indexOffSet);

                            }
                        }).setNegativeButton(DefaultValueUtils.defaultIfEmpty(confirm.getCancel(), msgDelegate.getContext().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.dismissSafely(dialog);
                    }
                }).show();
                return;
            }


        }
        // Reached when actions is null or the first action carries neither a local business name
        // nor a confirm block.
        doAction(actions, fields,indexOffSet);

    }


    /**
     * Checks fields in order and stops at the first failure, flags that field and posts one
     * message on RxBus with code -2. The error codes are -1 for required but empty, -2 for a regex
     * mismatch, -3 for over the limit and -4 for a date out of range. A null list passes.
     */
    private boolean checkMustField(List<KKActionAttachmentElement.Fields> fileds) {
        if (fileds == null) {
            return true;
        }
        Context context = msgDelegate.getContext();
        int errorType = 0;

        String fieldName = "";
        String times = "";
        for (KKActionAttachmentElement.Fields field : fileds) {
            // Each examined field starts unflagged, so a flag left by an earlier check is cleared
            // before that field is checked again.
            field.setError(false);
            KKActionAttachmentElement.Fields.Input input = field.getInput();
            if (input == null) continue;
            // fieldName is overwritten for each field with an input, so after the loop it names
            // the failing field used in the message.
            fieldName = field.getName();
            boolean must = input.isMust();
            int type = MessageButtonViewType.valueOf(input.getType());
            switch (type) {
                // A blank required text (after trimming) sets -1 and skips the regex; otherwise a
                // non-empty regex must match the whole text, with null text checked as the empty
                // string.
                case 101:
                    if (must) {
                        if (input.getText() == null || TextUtils.isEmpty(input.getText().trim())) {
                            errorType = -1;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(input.getRegex())) {
                        if (!(Pattern.matches(input.getRegex(), DefaultValueUtils.orEmpty(input.getText())))) {
                            errorType = -2;
                        }
                    }
                    break;
                // Checkbox, radio and combo inputs (103, 102, 104) are not validated here.
                case 103:
                    break;
                case 102:
                    break;
                case 104:
                    break;
                // A required date needs a picked value above 0. Child type 2 skips the range
                // checks, and child type 1 formats the bound as a date only while other child
                // types add the time.
                case 105:
                    if (must) {
                        if (input.getDatePicker() <= 0) {
                            errorType = -1;
                            break;
                        }
                    }
                    if (input.getChildtype() == 2) {
                        break;
                    }
                    String yyyyMMdd;
                    if (input.getChildtype() == 1) {
                        //date
                        yyyyMMdd = "yyyy MMM d";
                    } else {
                        yyyyMMdd = "yyyy MMM d HH:mm";
                    }
                    if (input.getMindate() > 0) {
                        // Bounds of 0 or less are ignored. With mindate 100 and a picked 50,
                        // errorType becomes -4 and times holds the minimum-date message; a later
                        // max violation would overwrite it.
                        if (input.getDatePicker() < (input.getMindate())) {
                            errorType = -4;
                            // The bound is multiplied by 1000 in long arithmetic to get
                            // milliseconds for DateTime, so bounds are treated as seconds.
                            times = context.getString(R.string.kk_field_out_time_min, fieldName, new DateTime(input.getMindate() * 1000L).toString(yyyyMMdd));
                        }
                    }
                    if (input.getMaxdate() > 0) {
                        if (input.getDatePicker() > (input.getMaxdate())) {
                            errorType = -4;
                            times = context.getString(R.string.kk_field_out_time_max, fieldName, new DateTime(input.getMaxdate() * 1000L).toString(yyyyMMdd));
                        }
                    }
                    break;
                case 108:
                    // A required data picker must hold at least one entry; no limit is applied to
                    // this type.
                    if (must) {
                        if (input.getDataPickers() == null || input.getDataPickers().isEmpty()) {
                            errorType = -1;
                        }
                    }
                    break;
                case 1010:
                    KKActionAttachmentElement.Fields.Input.ComplexPicker complexPicker = input.getComplexPicker();
                    // The complex picker counts users, groups, departments and accounts, treating
                    // a null list as 0. Required means at least one in total, and a limit of 0
                    // means 1000: 2 users plus 1 group is 3, which passes under limit 0 but gives
                    // -3 under limit 2.
                    if (must) {
                        if (complexPicker == null) {
                            errorType = -1;
                            break;
                        } else {
                            int count = (complexPicker.getUser() == null ? 0 : complexPicker.getUser().size())
                                    + (complexPicker.getGroup() == null ? 0 : complexPicker.getGroup().size())
                                    + (complexPicker.getDept() == null ? 0 : complexPicker.getDept().size())
                                    + (complexPicker.getAccount() == null ? 0 : complexPicker.getAccount().size());
                            if (count == 0) {
                                errorType = -1;
                                break;
                            }
                        }

                    }
                    if (complexPicker != null) {
                        int count = (complexPicker.getUser() == null ? 0 : complexPicker.getUser().size())
                                + (complexPicker.getGroup() == null ? 0 : complexPicker.getGroup().size())
                                + (complexPicker.getDept() == null ? 0 : complexPicker.getDept().size())
                                + (complexPicker.getAccount() == null ? 0 : complexPicker.getAccount().size());
                        if (count > (input.getLimit() == 0 ? 1000 : input.getLimit())) {
                            errorType = -3;
                        }

                    }
                    break;
                case 107:
                    if (must) {
                        if (input.getUserPicker() == null || input.getUserPicker().isEmpty()) {
                            errorType = -1;
                        }
                    }

                    // A non-positive limit becomes 1000 for user pickers; a required-but-empty
                    // list cannot also fail the limit, because checkLimit passes empty lists.
                    if (!checkLimit(input.getUserPicker(), (input.getLimit() > 0 ? input.getLimit() : 1000))) {
                        errorType = -3;
                    }
                    break;
                case 106:
                    if (must) {
                        if (input.getFilePicker() == null || input.getFilePicker().isEmpty()) {
                            errorType = -1;
                        }
                    }

                    // The file picker passes its limit unchanged, so a limit of 0 becomes 1 inside
                    // checkLimit: two files with limit 0 give -3.
                    if (!checkLimit(input.getFilePicker(), input.getLimit())) {
                        errorType = -3;
                    }
                    break;

            }

            // The first failing field is flagged and the loop stops, so fields after it are not
            // checked and at most one message is posted.
            if (errorType != 0) {
                field.setError(true);
                break;
            }
        }
        if (errorType == -1) {
            RxBus.getInstance().post(new Item(context.getString(R.string.kk_field_empty, fieldName), -2));
        }
        if (errorType == -2) {
            RxBus.getInstance().post(new Item(context.getString(R.string.kk_field_type_error, fieldName), -2));
        }
        if (errorType == -3) {
            RxBus.getInstance().post(new Item(context.getString(R.string.kk_field_out_limit, fieldName), -2));
        }
        if (errorType == -4) {
            RxBus.getInstance().post(new Item(times, -2));
        }
        return errorType == 0;
    }


    /**
     * Null or empty lists always pass, a limit of 0 is treated as 1, and otherwise the size must
     * not exceed the limit: 3 items with limit 2 fail.
     */
    private <T> boolean checkLimit(List<T> list, int limit) {
        if (list != null && !list.isEmpty()) {
            if (limit == 0) {
                limit = 1;
            }
            return list.size() <= limit;
        }
        return true;
    }

    private void doAction(ArrayList<KKActionAttachmentElement.Action> actions, List<KKActionAttachmentElement.Fields> fields,int indexOffSet) {
        // The payload's user is built from the signed-in user's details plus the transport cid
        // from the auth service; the sender comes from the message with a blank account.
        KKUserDetailInfo detailInfo = KKClient.getService(UserService.class).getSelfDetailInfo();
        MsgButtonAction action = new MsgButtonAction();
        String eConvType = mapConvType(message.getConvType());
        KKUserInfo kkUserInfo = detailInfo.getInfo();
        long transportCid = KKClient.getService(AuthService.class).getCid();
        MsgButtonAction.User user = new MsgButtonAction.User(kkUserInfo.getmUlUid(), transportCid, kkUserInfo.getmSName(), kkUserInfo.getmSAccount());
        MsgButtonAction.Sender sender = new MsgButtonAction.Sender();
        sender.setAccount("");
        sender.setUid(message.getFromUid());
        sender.setCid(message.getMsg().getmFromCid());
        sender.setName(message.getName());
        // Field JSON pairs each live field with the original JSON entry at its index plus
        // indexOffSet.
        JsonArray fieldsJsonArray = createFields(fields,indexOffSet);
        action.setAction(createAction(actions))
                .setMsgid(message.getSrvMsgId())
                .setId(attachmentElement.getId())
                .setAppid(message.getMsg().getAppid() + "")
                .setSender(sender)
                .setUser(user)
                .setConversation(new MsgButtonAction.Conversation(eConvType, message.getChatTargetId()))
                .setFields(fieldsJsonArray);

        // A non-empty value string is parsed as JSON and attached as-is; Gson throws on malformed
        // text, which would leave doAction before anything is marked loading or sent.
        if (!TextUtils.isEmpty(attachmentElement.getValue())) {
            JsonParser jsonParser = new JsonParser();
            JsonElement valueJson = jsonParser.parse(attachmentElement.getValue());
            action.setValue(valueJson);
        }
        // Every submitted action is marked loading and the view is disabled and refreshed before
        // the request starts, so the user sees the pending state and cannot submit twice.
        if (actions != null) {
            for (KKActionAttachmentElement.Action action1 : actions) {
                action1.setLoading(true);
            }
            isEnable = false;
            msgDelegate.refresh();
        }
        doActionRequest(action);
    }

    @SuppressLint("CheckResult")
    private void doActionRequest(MsgButtonAction action) {
        // The request is bound to the delegate's lifecycle, runs on the io scheduler, has errors
        // mapped by ErrorMapFunc and responses checked by ResponseCheckFunc, and delivers to the
        // main thread.
        MessageActionApi.sendButtonAction(action).compose(msgDelegate.<BaseDataResponse<JsonObject>>bindToLifecycle())
                .onErrorResumeNext(new ErrorMapFunc())
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<BaseDataResponse<JsonObject>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseDataResponse<JsonObject>>() {
                    @Override
                    public void accept(BaseDataResponse<JsonObject> response) throws Exception {
                        // Both callbacks restore isEnable and clear loading on the attachment's
                        // own action list before reporting, so the buttons return to normal
                        // whatever the outcome.
                        isEnable = true;
                        if (attachmentElement.getAction() != null) {
                            for (KKActionAttachmentElement.Action action1 : attachmentElement.getAction()) {
                                action1.setLoading(false);
                            }
                            msgDelegate.refresh();
                        }
                        JsonObject jsonObject = response.getDatas();
                        String result_msg = msgDelegate.getContext().getString(R.string.kk_request_succeed);
                        int result_type = -1;
                        if (jsonObject != null) {
                            if (jsonObject.has("result_type")) {
                                // result_type is read as a string and parsed; a missing key keeps
                                // -1 and a missing result_msg keeps the default success text.
                                result_type = Integer.valueOf(jsonObject.get("result_type").getAsString());
                            }
                            if (jsonObject.has("result_msg")) {
                                result_msg = jsonObject.get("result_msg").getAsString();
                            }
                        }
                        // With no result_type the message is toasted.
                        // {"result_type":"1","result_msg":"Done"} posts Item("Done", -2), and any
                        // other type posts it with -1.
                        if (result_type == -1) {
                            Toast.makeText(msgDelegate.getContext(), result_msg, Toast.LENGTH_SHORT).show();
                        } else {

                            Item item = new Item(result_msg, result_type == 1 ? -2 : -1);
                            RxBus.getInstance().post(item);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isEnable = true;
                        if (attachmentElement.getAction() != null) {
                            for (KKActionAttachmentElement.Action action1 : attachmentElement.getAction()) {
                                action1.setLoading(false);
                            }
                            msgDelegate.refresh();
                        }
                        Logger.errorWithTag("Message", "msg btn 请求失败 -> " + throwable.getMessage());
                        // The failure is always logged, but a toast appears only for a
                        // ResponseThrowable, with its message appended to the failure text.
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable e = (ErrorHelper.ResponseThrowable) throwable;
                            Toast.makeText(msgDelegate.getContext(), msgDelegate.getContext().getString(R.string.kk_request_fail) + "-" + e.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Null actions give null. Otherwise each submitted action is serialised against the original
     * JSON object that has the same "name", so only keys present in the original are sent. When
     * the original has no "action" key, the result is an empty array.
     */
    private JsonArray createAction(ArrayList<KKActionAttachmentElement.Action> actions) {

        if (actions == null) {
            return null;
        }
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        Map<String, JsonObject> map = new HashMap<>();

        JsonObject jsonObject = gson.fromJson(attachmentElement.getOriginJson(), JsonObject.class);

        if (jsonObject.has("action")) {
            JsonArray originArray = jsonObject.get("action").getAsJsonArray();
            for (JsonElement element : originArray) {
                JsonObject objectB = element.getAsJsonObject();
                String name = objectB.get("name").getAsString();
                // Original actions are indexed by name; if two share a name, the later one wins.
                map.put(name, objectB);
            }

            for (KKActionAttachmentElement.Action action : actions) {
                JsonObject object = map.get(action.getName());
                JsonObject jsonAction = createObjectByOrigin(object, action,true);
                jsonArray.add(jsonAction);
            }
        }
        return jsonArray;
    }

    private JsonObject createObjectByOrigin(@NonNull JsonObject object, @NonNull Object childObject,boolean childFileds) {
        JsonObject jsonAction = new JsonObject();
        Gson gson = new Gson();
        Map<String, Field> actionMap = new HashMap<>();
        for (Field field : childObject.getClass().getDeclaredFields()) {
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            if (annotation != null) {
                actionMap.put(annotation.value(), field);
            }
        }
        // Example: original {"name":"ok","text":"OK","extra":1} with annotated fields name and
        // text yields name and text from the live object, and "extra" is omitted.
        for (String key : object.keySet()) {
            Field field = actionMap.get(key);
            if (field == null) continue;
            field.setAccessible(true);
            JsonElement jsonElement = null;
            try {
                // Primitive, String and fields typed JsonElement or a supertype such as Object are
                // serialised with Gson. Other types are rebuilt recursively from the matching
                // original sub-object only when childFileds is true, and are skipped otherwise.
                if (field.getType().isPrimitive() ||field.getType() == String.class||field.getType().isAssignableFrom(JsonElement.class)) {
                    Object result = field.get(childObject);
                    jsonElement = gson.toJsonTree(result);
                } else if (childFileds){
                    jsonElement = createObjectByOrigin(object.get(key).getAsJsonObject(),field.get(childObject),childFileds);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (jsonElement != null) {
                jsonAction.add(key, jsonElement);
            }
        }

        return jsonAction;
    }

    /**
     * Returns null when there is no original JSON, no live fields or no "fields" key. The empty
     * check comes first in the condition, so a null parse result from an empty string is never
     * dereferenced.
     */
    private JsonArray createFields(List<KKActionAttachmentElement.Fields> fields,int indexOffSet) {

        Gson gson = new Gson();
        String originJson = attachmentElement.getOriginJson();
        JsonObject jsonObject = gson.fromJson(originJson, JsonObject.class);
        if (TextUtils.isEmpty(originJson) || fields == null || !jsonObject.has("fields")) {
            return null;
        }

        JsonArray jsonArray = new JsonArray();

        JsonArray originArray = null;

        originArray = jsonObject.get("fields").getAsJsonArray();

        for (int i = 0; i < fields.size(); i++) {
            KKActionAttachmentElement.Fields field = fields.get(i);

            JsonObject objectT; //原始值
            try {
                // Field i pairs with original entry i+indexOffSet; with offset 2, field 0 uses
                // entry 2. An index out of range or a non-object entry falls back to an empty
                // template.
                objectT = originArray.get(i+indexOffSet).getAsJsonObject();
            }catch (Exception e){
                objectT = new JsonObject();
            }
            JsonObject object = new JsonObject();
            KKActionAttachmentElement.Fields.Input input = field.getInput();
            // Name and text always come from the live field, while value is copied unchanged from
            // the original entry when present.
            object.addProperty("name", field.getName());
            object.addProperty("text", field.getText());
            if (objectT.has("value")) {
                object.add("value", objectT.get("value"));
            }
            if (input != null) {
                // An input is emitted only when both the live field and the original entry have
                // one. Its keys are filled without recursion from the original input, then the
                // live value for the input's type is written over them.
                if(objectT.has("input")){
                    JsonObject inputJson = new JsonObject();
                    JsonObject initObjectT = new JsonObject();
                    // If the original input is not an object, the exception is caught and both
                    // objects stay empty, so only the type-specific key below is sent.
                    try {
                        initObjectT = objectT.get("input").getAsJsonObject();
                        inputJson = createObjectByOrigin(initObjectT, input,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    int complexType = MessageButtonViewType.valueOf(input.getType());
                    switch (complexType) {
                        case 101:
                            inputJson.addProperty("text", input.getText());
                            break;
                        case 103:
                            inputJson.addProperty("checkbox", input.isCheckbox());
                            break;
                        case 102:
                            inputJson.addProperty("radio", input.isRadio());
                            break;
                        case 104:
                            inputJson.addProperty("combox", input.getCombox());
                            // Combo boxes and data pickers also carry their option list or data
                            // copied from the original input, since the live object supplies only
                            // the selection.
                            if (initObjectT.has("list")) {
                                inputJson.add("list", initObjectT.get("list"));
                            }
                            break;
                        case 105:
                            inputJson.addProperty("datepicker", input.getDatePicker());
                            break;
                        case 108:
                            if (input.getDataPickers() != null) {
                                inputJson.add("datapicker", gson.toJsonTree(input.getDataPickers()));
                            }
                            if (initObjectT.has("data")) {
                                inputJson.add("data", initObjectT.get("data"));
                            }
                            break;
                        case 1010:

                            if (input.getComplexPicker() != null) {
                                inputJson.add("complexpicker", gson.toJsonTree(input.getComplexPicker()));
                            }
                            break;
                        case 107:
                            if(input.getUserPicker()!=null){
                                inputJson.add("userpicker", gson.toJsonTree(input.getUserPicker()));
                            }
                            break;
                        case 106:
                            if(input.getFilePicker()!=null){
                                inputJson.add("filepicker", gson.toJsonTree(input.getFilePicker()));
                            }
                            break;
                    }
                    object.add("input", inputJson);
                }
            }
            jsonArray.add(object);
        }
        return jsonArray;
    }

    private String mapConvType(EConvType eConvType) {
        // Single, group and system conversations map to "single", "group" and "app"; any other
        // type sends an empty string.
        String conv = "";
        switch (eConvType) {
            case ECONV_TYPE_SINGLE:
                conv = "single";
                break;
            case ECONV_TYPE_GROUP:
                conv = "group";
                break;
            case ECONV_TYPE_SYSTEM:
                conv = "app";
                break;
            default:
                break;
        }
        return conv;
    }

    private String getBodyTitle() {
        // Used as the msgName for local actions; a missing body gives the empty string.
        KKActionAttachmentElement formitem = (KKActionAttachmentElement) message.getFirstElement();
        KKActionAttachmentElement.Body body = formitem.getBody();
        return body != null ? body.getTitle() : "";
    }

    private void onCall(JsonObject data) {
        // Only the "repeat" event is handled, by showing the repeat-call dialog for the given
        // call_id; other events do nothing.
        String event = data.get("event").getAsString();
        switch (event) {
            case "repeat":
                String callId = data.get("call_id").getAsString();
                IxriLioUtils.showRepeatCallDialog(msgDelegate, callId);
                break;
        }
    }

    private void onLocalBusiness(String business, JsonObject data) {
        // The "call" and "conference" business names are handled and others are ignored; a
        // conference joins only when ConferenceCreator allows creation, showing its own toast
        // otherwise.
        switch (business) {
            case "call":
                onCall(data);
                break;
            case "conference":
                if (ConferenceCreator.canCreateWithToast(true)) {
                    // 如果当前版本不能支持视频会议，则提示
                    if (2 == data.get("media").getAsInt() && FeatureSwitches.isVideoConference()) {
                        DialogUtils.showStatusToast(AppGlobals.appContext,
                                AppGlobals.appContext.getString(R.string.conference_not_support_video),
                                false);
                        return;
                    }
                    String serialNo = data.get("room_id").getAsString();

                    // The delegate's context is cast to Activity, so this path needs an
                    // Activity-backed delegate.
                    ConferenceActions.checkAndJoin(serialNo, (Activity) msgDelegate.getContext());
                }
                break;
        }

    }

    @SuppressLint("CheckResult")
    private void openView(String viewName, final Map<String, String> args) {
        if (TextUtils.isEmpty(viewName)) return;
        switch (viewName) {
            case "chatView":
                final String callId = args.get("callId");
                final String ouid = args.get("ouid");
                // For chatView with a callId, an accept response is sent for that call with ouid
                // parsed as a long (0 when empty); success is ignored, a failure is logged and
                // toasted, and refText is set to empty in the extras.
                if (!TextUtils.isEmpty(callId)) {
                    IxriLioManager.getInstance().callResponse(callId, CallApi.CallStatus.ACCEPT, null, TextUtils.isEmpty(ouid) ? 0 : Long.valueOf(ouid))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseResponse>() {
                                @Override
                                public void accept(BaseResponse baseResponse) throws Exception {
                                    return;
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.errorWithTag("Message", "call accept failed -> " + throwable.getMessage());
                                    Toast.makeText(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_request_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                    args.put("refText", "");
                }
                break;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        RouteNavigator.navigate("/act/" + viewName, bundle);
    }

    private void onActionClick(KKActionAttachmentElement.Action action) {
        // Wraps the tapped action as the sole submitted action. With its check flag set, the
        // fields are validated first, and a failure only refreshes the view so the flagged field
        // is redrawn.
        ArrayList<KKActionAttachmentElement.Action> actions = new ArrayList<>();
        actions.add(action);
        List<KKActionAttachmentElement.Fields> fields = attachmentElement.getFields();

        if (action.isCheck()) {
            if (checkMustField(fields)) {
                callAction(actions, fields);
            } else {
                msgDelegate.refresh();
            }
        } else {
            callAction(actions, fields);
        }
    }


    /**
     * murlT is the primary URL and murlH the alternative. A literal "null" in either, or both
     * empty, does nothing. A primary starting with "localAction" is parsed into query parameters,
     * gets msgName, loses view, and goes to openView.
     */
    public void callUrlAction(String murlT, String murlH) {
        boolean isGroupNotice = message.getMsg().isGroupNotice();
        String murl = DefaultValueUtils.orEmpty(murlT);
        try {
            KKActionAttachmentElement attachmentElement = (KKActionAttachmentElement) message.getMsg().getFirstKKElement();
            if (TextUtils.equals("null", murl) || TextUtils.equals("null", murlH)) return;
            if (TextUtils.isEmpty(murl) && TextUtils.isEmpty(murlH)) return;
            if (murl.startsWith("localAction")) {
                Map<String, String> args = UrlUtils.getQueryParams(murl);
                args.put("msgName", getBodyTitle());
                String viewName = args.remove("view");
                openView(viewName, args);
                return;
            }
            // Outside local actions murlH is preferred, falling back to murlT when it is empty.
            if (TextUtils.isEmpty(murlH)) {
                murlH = murl;
            }
            murl = murlH;
            // URLs without "/transfer.html" are first offered to the configured URL handler; if it
            // returns true, nothing else happens.
            if (!murl.contains("/transfer.html")) {
                if (ChatConfig.getInstance().getUrlHandler() != null) {
                    if (ChatConfig.getInstance().getUrlHandler().handleUrl(msgDelegate.getContext(), murl)) return;
                }
            }
            String url = KKClient.getService(AuthService.class).preProcessUrl(murl);
            String title = "";
            // Group notices get the server message id as a msgId query parameter ("page?a=1"
            // becomes "page?a=1&msgId=<id>", "page" becomes "page?msgId=<id>") and the
            // details-page title; other messages use the head text, or empty when there is no
            // head.
            if (isGroupNotice) {

                if (url.contains("?")) {
                    url = url + "&msgId=" + message.getMsg().getmSrvMsgId();
                } else {
                    url = url + "?msgId=" + message.getMsg().getmSrvMsgId();
                }
                title = msgDelegate.getContext().getString(R.string.details_page);
            } else {
                KKActionAttachmentElement.Head attachmentHead = attachmentElement.getHead();
                title = attachmentHead == null ? "" : attachmentHead.getText();
            }
            JsWebActivity.launch(msgDelegate.getContext(), title, url, isGroupNotice);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debugWithTag("Message", " url不合法 " + murl + " " + e.getMessage());
        }
    }
}
