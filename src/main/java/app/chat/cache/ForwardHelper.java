/*
 * Builds and sends forwarded chat messages. forward() wraps the chosen identifiables in a
 * ChooseResultLogic and flags whether any belongs to another cloud. It then opens a
 * ReceiverDialog, unless PostBanChecker refuses posting. Confirming goes through
 * ForwardSendListener's permission checks before sendTo builds the messages off the main thread
 * and hands them to MsgService. setItems must fill the items before the dialog opens.
 */
package app.chat.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement;

import app.chat.PostBanChecker;
import app.chat.data.Identifiable;
import app.chat.data.PrioritizedDataItem;
import app.chat.model.ContactType;
import app.choose.command.ChooseResultLogic;
import app.cloud.service.CloudService;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards chat messages to the receivers picked in a dialog.
 */
public class ForwardHelper {

    /**
     * Messages to forward, filled by setItems. showForwardDialog reads the first entry, so the
     * list needs at least one item.
     */
    public List<ForwardItem> items = new ArrayList<>();
    /**
     * Success toast text, which MuteCheckConsumer reads through getText; this class never assigns
     * it, so callers set the public field.
     */
    public String text;

    public ForwardHelper() {
    }

    public void showForwardDialog(Activity activity, ChooseResultLogic resultLogic) {
        if (!PostBanChecker.checkCanPost(activity)) {
            return;
        }

        // With several items the summary is a count, so three items give chat_msg_multi_count
        // formatted with 3. With one item it is that message's own summary.
        String summary;
        activity.getString(R.string.chat_msg_already_forward);
        if (items.size() > 1) {
            summary = String.format(activity.getResources().getString(R.string.chat_msg_multi_count), items.size());
        } else {
            summary = MessageFactory.getMessage(items.get(0).getNewMsg()).getSummary(activity);
        }

        // The default dialog is built first. For a single mini-app message it is replaced below by
        // one that shows the element, and any failure while reading that element keeps the default
        // dialog.
        ReceiverDialog dialog = resultLogic.createMiniAppViewByUrl(activity, resultLogic.getContactItems(), summary);

        try {
            if (items.size() == 1) {
                if (items.get(0).getNewMsg().getMsg().getFirstKKElement() instanceof KKMiniAppElement) {
                    KKMiniAppElement element = (KKMiniAppElement) items.get(0).getNewMsg().getFirstElement();
                    dialog = resultLogic.createMiniAppView(activity, resultLogic.getContactItems(), element);
                }
            }
        } catch (Exception ignored) {
        }

        // Confirming passes the payload through the permission checks before sendTo runs.
        dialog.setListener(new ForwardSendListener(this, activity));
        dialog.show();
    }

    public void forward(Activity activity, ArrayList<Identifiable> items) {
        ChooseResultLogic resultLogic = new ChooseResultLogic(items);

        // The flag ends true as soon as a PrioritizedDataItem's priority differs from the current
        // cloud id, and the loop stops there. With cloud id 5, priorities 5 then 7 give true,
        // while 5 alone gives false. A null list stays false.
        boolean hasExternal = false;
        if (items != null) {
            for (Identifiable identifiable : items) {
                if (identifiable instanceof PrioritizedDataItem) {
                    if (KKClient.getService(CloudService.class).getCloudId() != ((PrioritizedDataItem) identifiable).getPriority()) {
                        hasExternal = true;
                    } else {
                        hasExternal = false;
                    }
                    if (hasExternal) {
                        break;
                    }
                }
            }
        }
        resultLogic.setHasExternal(hasExternal);

        showForwardDialog(activity, resultLogic);
    }

    /**
     * For each receiver, each item becomes a forward record if it has an attachment not marked for
     * a new send, otherwise it becomes a new message. Non-empty text adds one text message per
     * receiver. Receivers that are neither user nor group add nothing. For example, one attachment
     * item plus one plain item with text, sent to 3 receivers, give 3 forward records and 6 new
     * messages.
     */
    public final void sendTo(Activity activity, final ReceiverDialog.SendPayload payload) {
        final List<ReceiverItem> receivers = payload.getReceivers();
        final String text = payload.getMessage();
        // The waiting dialog is closed by ForwardDoneConsumer on success or by the error consumer
        // below.
        final WaitingDialog dialog = DialogUtils.createWaitingDialog(activity, activity.getResources().getString(R.string.picker_processing), true, false);
        dialog.show();
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        List forwardMsgs = new ArrayList<>();
                        List newMsgs = new ArrayList<>();
                        Object newMsg;
                        Object forwardItem;

                        for (ReceiverItem item : receivers) {
                            for (ForwardItem forward : items) {
                                // attachments are forwarded as they are unless a new message has to be sent
                                if (forward.hasAttachment() && !forward.isSendNewMsg()) {
                                    forwardItem = null;
                                    if (item.getUser() == ContactType.user) {
                                        forwardItem = ForwardUtils.buildNewForwardInfo(forward, EConvType.ECONV_TYPE_SINGLE, item.getUserId());
                                    } else if (item.getUser() == ContactType.group) {
                                        forwardItem = ForwardUtils.buildNewForwardInfo(forward, EConvType.ECONV_TYPE_GROUP, item.getUserId());
                                    }
                                    if (forwardItem != null) {
                                        forwardMsgs.add(forwardItem);
                                    }
                                } else {
                                    newMsg = null;
                                    if (item.getUser() == ContactType.user) {
                                        newMsg = ForwardUtils.buildNewMsg(forward, EConvType.ECONV_TYPE_SINGLE, item.getUserId());
                                    } else if (item.getUser() == ContactType.group) {
                                        newMsg = ForwardUtils.buildNewMsg(forward, EConvType.ECONV_TYPE_GROUP, item.getUserId());
                                    }
                                    if (newMsg != null) {
                                        newMsgs.add(newMsg);
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(text)) {
                                newMsg = null;
                                if (item.getUser() == ContactType.user) {
                                    newMsg = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, text, item.getUserId());
                                } else if (item.getUser() == ContactType.group) {
                                    newMsg = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_GROUP, text, item.getUserId());
                                }
                                if (newMsg != null) {
                                    newMsgs.add(newMsg);
                                }
                            }
                        }

                        // Both batches are handed over once, after every receiver has been
                        // processed.
                        KKClient.getService(MsgService.class).forwardMsg(forwardMsgs);
                        KKClient.getService(MsgService.class).sendMessage(newMsgs);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForwardDoneConsumer(this, dialog, activity, receivers), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogUtils.dismissDialog(dialog);
                        reset();
                    }
                });
    }

    /**
     * Replaces the list with the given entries. A null argument leaves the current items
     * unchanged.
     */
    public void setItems(List<ForwardItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Called after a failed send. It does nothing here, and a subclass may override it.
     */
    public void reset() {

    }

    /**
     * Called by ForwardDoneConsumer after a successful send. It does nothing here.
     */
    public void onFinish() {

    }

    /**
     * Static bridges that let the listener and consumer classes reach sendTo, the text and the
     * items.
     */
    public static void sendForward(ForwardHelper helper, Activity activity, ReceiverDialog.SendPayload payload) {
        helper.sendTo(activity, payload);
    }

    public static String getText(ForwardHelper helper) {
        return helper.text;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter what is sent.
     */
    public static List getItems(ForwardHelper helper) {
        return helper.items;
    }
}
