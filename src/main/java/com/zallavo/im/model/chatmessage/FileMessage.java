/*
 * Chat message model for file attachments. Forward and store permissions come from the lock state,
 * a feature switch, the element's no-landing flag and send success. showMessage binds a
 * FileProgressViewHolder either as a cleared-file notice or as a clickable file card with name,
 * size, icon and upload progress. Each bind also subscribes to a tagged RxBus event; when the
 * event names this attachment's media id, the code writes local status 10 and rebinds, so the
 * cleared branch is taken. A static weak map holds one subscription per holder, so a recycled
 * holder drops its old subscription before it gets a new one.
 */
package com.zallavo.im.model.chatmessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKFileElement;

import app.bus.RxBus;
import app.chat.message.BaseMessageViewHolder;
import app.chat.message.FileProgressViewHolder;
import app.common.FileCopier;
import app.common.density.DensityUtil;
import app.dialog2.DialogUtils;
import app.file.FileTypes;
import app.hash.TransIdGenerator;
import app.recall.FeatureSwitches;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.WeakHashMap;

public class FileMessage extends Message {
    /**
     * Right padding in pixels, converted from 16dp when the class loads.
     */
    public static int paddingRight = DensityUtil.dpToPx(16.0f);
    /**
     * Keys are held weakly, so entries for holders that are garbage-collected drop out; each
     * holder has at most one live subscription.
     */
    private static final Map<BaseMessageViewHolder, Disposable> fileStatusSubscriptions = new WeakHashMap<>();

    public FileMessage(IMMessage msg) {
        this.message = msg;
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public boolean isAutoSetRead() {
        return false;
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public boolean isShowSendingProgress() {
        return false;
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public int getMaxWidth(boolean isRight) {
        if (isRight) {
            return Message.getMaxRightWidth() + DensityUtil.dpToPx(8.0f);
        }
        return Message.getMaxLeftWidth() + DensityUtil.dpToPx(8.0f);
    }

    public boolean checkFileDisable(IMMessage message) {
        KKFileLocalStatuInfo fileLocalStatuInfo = message.getMsg().getAttachFileStatus();
        // Status 10 is the value the RxBus handler in showMessage writes; a missing status counts
        // as not cleared.
        return fileLocalStatuInfo != null && fileLocalStatuInfo.getmNStatus() == 10;
    }

    public boolean checkSafetyStatus() {
        KKElement firstElement = this.message.getFirstElement();
        if (firstElement instanceof KKFileElement) {
            // Only a KKFileElement carries the no-landing flag; any other first element reports
            // false.
            return ((KKFileElement) firstElement).isDataNoLanding();
        }
        return false;
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public boolean canForward() {
        // A locked message is never forwardable; with the switch off, everything else is; with it
        // on, the file must not be no-landing and must have been sent.
        if (this.message.isMsgWithLock()) {
            return false;
        }
        if (!FeatureSwitches.isFileNotLandAllowForward()) {
            return true;
        }
        return !checkSafetyStatus() && this.message.isSuccess();
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public boolean canStore() {
        // Unlike canForward, storing ignores the feature switch and always needs a sent,
        // non-no-landing file.
        if (this.message.isMsgWithLock()) {
            return false;
        }
        return !checkSafetyStatus() && this.message.isSuccess();
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public boolean canCombineForward() {
        // Checks neither lock nor send success, only the switch and the no-landing flag.
        if (!FeatureSwitches.isFileNotLandAllowForward()) {
            return true;
        }
        return !checkSafetyStatus();
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    @SuppressLint({"CheckResult"})
    public void showMessage(final IChatMsgDelegate msgDelegate, final BaseMessageViewHolder baseHolder) {
        showBaseMsg(baseHolder, msgDelegate);
        // The holder and the first element are cast unchecked, so this model must only be bound to
        // file holders with a KKAttachment first element.
        FileProgressViewHolder holder = (FileProgressViewHolder) baseHolder;
        final KKAttachment attachment = (KKAttachment) this.message.getFirstElement();
        // Cleared branch: the card is hidden, tapping does nothing and the notice shows the
        // bracketed file name; the underlying message's sending status is set to 4.
        if (checkFileDisable(this.message)) {
            holder.clearFileText.setVisibility(View.VISIBLE);
            holder.fileLayout.setVisibility(View.GONE);
            holder.msgContainer.setOnClickListener(null);
            holder.clearFileText.setText(String.format(msgDelegate.getContext().getResources().getString(R.string.chat_files_is_cleared), "【" + attachment.getName() + "】"));
            this.message.getMsg().setmSendingStatus((short) 4);
        } else {
            holder.titleText.setText(attachment.getName());
            String sizeStr = FileCopier.formatFileSize(attachment.getSize(), FileCopier.SizeUnit.Auto, msgDelegate.getContext());
            holder.descText.setVisibility(View.VISIBLE);
            holder.fileLayout.setVisibility(View.VISIBLE);
            holder.clearFileText.setVisibility(View.GONE);
            holder.descText.setText(sizeStr);
            holder.iconView.setImageURI("res://" + msgDelegate.getContext().getPackageName() + "/" + FileTypes.getFileIconRes(attachment.getExt()));
            ViewGroup.LayoutParams msgParams = holder.msgContainer.getLayoutParams();
            msgParams.width = getMaxWidth(isRight());
            holder.msgContainer.setLayoutParams(msgParams);
            holder.msgContainer.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // With this switch on, a file not sent from a mobile device shows a tip toast
                    // instead of opening the preview.
                    if (FeatureSwitches.isFileTransferDeviceCheckDisabled() && FileMessage.this.message.getMsg().isNotFromMobile()) {
                        DialogUtils.showStatusToast(msgDelegate.getContext().getApplicationContext(), TransIdGenerator.toDisplayText(FeatureSwitches.getFileTransferNotOpenTip()), false);
                        return;
                    }
                    IMMessage currentMessage = FileMessage.this.message;
                    // The preview gets the message, its original sender uid and the watermark and
                    // no-landing flags looked up for the first element.
                    FilePreviewActivity.openPreview(v.getContext(), new FileItem(currentMessage, currentMessage.getMsg().getOriginalUid(), SafetyDataManager.getInstance().isShowWaterMark(FileMessage.this.message.getFirstElement()), SafetyDataManager.getInstance().isDNL(FileMessage.this.message.getFirstElement())));
                }
            });
        }
        // Set in both branches, so cleared files still get the long-click menu; returning true
        // consumes the event.
        holder.msgContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View v) {
                FileMessage.this.showMsgLongClickDialog(msgDelegate, baseHolder);
                return true;
            }
        });
        // The local path is the key the holder uses to match progress updates to this file.
        holder.progressKey = attachment.getLocalPath();
        // Progress is shown only for outgoing messages: while sending it starts at 0 and the
        // holder starts listening; otherwise it is hidden.
        if (isRight()) {
            if (this.message.isSending()) {
                holder.progressView.setPercent(0);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.registerListener();
            } else {
                holder.progressView.setVisibility(View.GONE);
            }
        }
        // mark the file as cleared when the online preview reports it
        Disposable previousSubscription = fileStatusSubscriptions.remove(baseHolder);
        if (previousSubscription != null) {
            previousSubscription.dispose();
        }
        // The handler runs on the main thread and calls showMessage again, which replaces this
        // very map entry with a fresh subscription.
        fileStatusSubscriptions.put(baseHolder, RxBus.getInstance().observeTagged("FileOnlineWebFragment_file_status", String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String t) throws Exception {
                if (t.equals(attachment.getMediaId())) {
                    KKFileLocalStatuInfo fileLocalStatuInfo = new KKFileLocalStatuInfo();
                    fileLocalStatuInfo.setmNStatus((byte) 10);
                    FileMessage.this.message.getMsg().setAttachFileStatus(fileLocalStatuInfo);
                    FileMessage.this.showMessage(msgDelegate, baseHolder);
                }
            }
        }));
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public String getSummary(Context context) {
        // Locked text replaces the summary only for a locked, non-secret message from someone else
        // that is not recalled; otherwise it is "[file]" plus the content.
        if (!this.message.getMsg().isLocalSecret() && this.message.isLockedMsg() && !this.message.isFromSelf() && !this.message.isRecallMsg()) {
            return context.getResources().getString(R.string.chat_msg_lock);
        }
        return "[" + context.getResources().getString(R.string.file) + "]" + getContent(context);
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public String getReferenceInfo(Context context) {
        return "[" + context.getResources().getString(R.string.file) + "]" + super.getReferenceInfo(context);
    }

    @Override // com.zallavo.im.model.chatmessage.Message
    public String getReadText(Context context) {
        // One-to-one chats show checked or unchecked; groups show all unchecked, all checked, or
        // the unread-user count, e.g. 3 gives the formatted count string with 3.
        if (this.message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            if (isAllRead()) {
                return context.getString(R.string.chat_msg_checked);
            }
            return context.getString(R.string.chat_msg_unchecked);
        } else if (isAllUnRead()) {
            return context.getString(R.string.chat_msg_all_unchecked);
        } else {
            if (isAllRead()) {
                return context.getString(R.string.chat_msg_all_checked);
            }
            return String.format(context.getString(R.string.chat_msg_unchecked_num), Integer.valueOf(this.message.getMsg().getUnReadUserNum()));
        }
    }
}
