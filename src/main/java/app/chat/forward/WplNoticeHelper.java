/*
 * Forwards a set of messages to the chosen receivers. onChooseDataLogic opens a receiver dialog
 * titled by the item count or by the single message's summary, and attaches a
 * ForwardConfirmListener to it. After the permission checks pass, that listener calls forwardTo.
 * forwardTo shows a waiting dialog, then builds and sends all messages on an io thread. Back on
 * the main thread it dismisses the dialog, shows tips for groups and closes the page. forwardItems
 * must be set through addItem or setForwardItems before the dialog opens.
 */
package app.chat.forward;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webbase.link.LinkResult;

import app.manager.SelfInfoStore;
import app.chat.model.ContactType;
import app.chat.PostBanChecker;
import app.helper.DialogHelper;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.config.ChatConfig;
import app.dialog2.DialogUtils;
import app.core.link.preview.LinkPreviewFetcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forwards the given messages to the users and groups chosen in the picker.
 */
public class WplNoticeHelper extends BaseChooseCommand {
    /**
     * Read by the dialog title, fillLinkCards and forwardTo; onChooseDataLogic calls size() and
     * get(0) on it, so it must hold at least one item by then.
     */
    public List<ForwardItem> forwardItems;
    /**
     * Shown as a toast after sending when a group receiver is not muted; filled with a default
     * string in onChooseDataLogic if it is still empty.
     */
    public String tipText;
    public ContactChooseList contactChooseList;
    /**
     * Created in forwardTo and set back to null once it is dismissed after success or failure.
     */
    public AppCompatDialog progressDialog;
    /**
     * When true, a successful send moves the activity to the back before the page is finished.
     */
    public boolean closeAfterSend;

    /**
     * Both branches register the BOOT section with flags joined by bitwise OR; the cross-cloud
     * flag is added only when the self-info store reports the flag as enabled.
     */
    public WplNoticeHelper() {
        if (SelfInfoStore.instance.isFlagEnabled()) {
            int flag = ContactSections.FLAG_CORP_TREE
                    | ContactSections.FLAG_SELECT_GROUP
                    | ContactSections.FLAG_OUTSIDE_CONTACT
                    | ContactSections.FLAG_MY_DEPT
                    | ContactSections.FLAG_CROSS_CLOUD;

            addDataSource(ContactSections.SectionType.BOOT, flag);
        } else {
            int flag = ContactSections.FLAG_CORP_TREE
                    | ContactSections.FLAG_SELECT_GROUP
                    | ContactSections.FLAG_OUTSIDE_CONTACT
                    | ContactSections.FLAG_MY_DEPT;
            addDataSource(ContactSections.SectionType.BOOT, flag);
        }

    }

    @Override
    public DataListSource getDataSourceList() {
        // A new list is created on each call and kept in the field, with filtering and
        // placeholders turned off.
        contactChooseList = new ContactChooseList();
        contactChooseList.setFilterEnabled(false);
        contactChooseList.setPlaceholder(false);
        return contactChooseList;
    }

    public List<ForwardItem> getForwardItems() {
        return forwardItems;
    }

    /**
     * Hook run on the main thread after a successful send, before the waiting dialog is dismissed;
     * it does nothing here.
     */
    public void onForwardDone() {

    }

    /**
     * Hook run on the main thread when sending throws, before the waiting dialog is dismissed; it
     * does nothing here.
     */
    public void onForwardFailed() {

    }

    /**
     * Fills icon, content and title of link cards from their fetched previews.
     * Does nothing unless every item is a link card message.
     */
    public void fillLinkCards(final List<ForwardItem> forwardItems) {
        final List<String> urlList = new ArrayList<>();
        final List<IMMessage> messages = new ArrayList<>();
        // The method returns at the first message whose type is not 8, before any fetch. Example:
        // for a list holding a link card and then a text message, even the link card is left
        // unchanged.
        for (ForwardItem item : forwardItems) {
            if (item.getNewMsg().getMsg().getmMsgType() != 8) {
                return;
            }
            KKLinkCardElement textElement = (KKLinkCardElement) item.getNewMsg().getFirstElement();
            messages.add(item.getNewMsg());
            urlList.add(textElement.getUrl());
        }
        // Called from forwardTo's io thread, so this fetch runs off the main thread.
        Map<String, LinkResult> links = LinkPreviewFetcher.fetch(urlList);
        for (IMMessage message : messages) {
            KKLinkCardElement linkCardElement = (KKLinkCardElement) message.getFirstElement();
            // Previews are looked up by URL, so two cards with the same URL get the same preview.
            LinkResult linkResult = links.get(linkCardElement.getUrl());
            // A card with no preview, or a preview field that is empty, keeps its current value.
            if (linkResult != null) {
                if (!TextUtils.isEmpty(linkResult.getPicUrl())) {
                    linkCardElement.setIconUrl(linkResult.getPicUrl());
                }
                if (!TextUtils.isEmpty(linkResult.getContent())) {
                    linkCardElement.setContent(linkResult.getContent());
                }
                if (!TextUtils.isEmpty(linkResult.getTitle())) {
                    linkCardElement.setTitle(linkResult.getTitle());
                }
            }
        }
    }

    /**
     * Called by ResultConsumer after every receiver passed its permission check.
     */
    public final void forwardTo(final ActivityLifecycleProxy lifecycleProxy, final ReceiverDialog.SendPayload payload) {
        final List<ReceiverItem> receivers = payload.getReceivers();
        final String message = payload.getMessage();

        // The waiting dialog is shown on the calling thread before any work is started.
        progressDialog = DialogUtils.createWaitingDialog(lifecycleProxy.getContext(),
                lifecycleProxy.getContext().getResources().getString(R.string.picker_processing), true, false);
        progressDialog.show();

        // The empty string only triggers the map on the io scheduler; its value is not used.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                // msgs collects forward-info objects for forwardMsg, and sendMsgs collects newly
                // built messages for sendMessage.
                List msgs = new ArrayList<>();
                List<IMMessage> sendMsgs = new ArrayList<>();
                // Link cards are filled from the same forwardItems before any message is built
                // from them.
                fillLinkCards(forwardItems);
                // Example: with 2 receivers, 3 items that go as new messages, and a non-empty
                // text, sendMsgs ends up with 2 × (3 + 1) = 8 messages.
                for (ReceiverItem receiverItem : receivers) {
                    for (ForwardItem forwardItem : forwardItems) {
                        // Items with no attachment, or flagged to send as new, are rebuilt as new
                        // messages; items with an attachment go as forward info.
                        if (!forwardItem.hasAttachment() || forwardItem.isSendNewMsg()) {
                            IMMessage iMMessage = null;
                            // Receivers that are neither a user nor a group produce no message.
                            if (receiverItem.getUser() == ContactType.user) {
                                iMMessage = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_SINGLE,
                                        receiverItem.getUserId());
                            } else if (receiverItem.getUser() == ContactType.group) {
                                iMMessage = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_GROUP,
                                        receiverItem.getUserId());
                            }
                            if (iMMessage != null) {
                                sendMsgs.add(iMMessage);
                            }
                        } else {
                            Object forwardInfo = null;
                            if (receiverItem.getUser() == ContactType.user) {
                                forwardInfo = ForwardUtils.buildNewForwardInfo(forwardItem, EConvType.ECONV_TYPE_SINGLE,
                                        receiverItem.getUserId());
                            } else if (receiverItem.getUser() == ContactType.group) {
                                forwardInfo = ForwardUtils.buildNewForwardInfo(forwardItem, EConvType.ECONV_TYPE_GROUP,
                                        receiverItem.getUserId());
                            }
                            if (forwardInfo != null) {
                                msgs.add(forwardInfo);
                            }
                        }
                    }

                    // The payload's text is added after that receiver's forwarded items.
                    if (!TextUtils.isEmpty(message)) {
                        IMMessage imMessage = null;
                        if (receiverItem.getUser() == ContactType.user) {
                            imMessage = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE,
                                    message, receiverItem.getUserId());
                        } else if (receiverItem.getUser() == ContactType.group) {
                            imMessage = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_GROUP,
                                    message, receiverItem.getUserId());
                        }
                        if (imMessage != null) {
                            sendMsgs.add(imMessage);
                        }
                    }
                }
                // Forward info goes in one call, then all new messages in one call, once per
                // forwardTo.
                KKClient.getService(MsgService.class).forwardMsg(msgs);
                KKClient.getService(MsgService.class).sendMessage(sendMsgs);
                // An exception thrown anywhere above skips both sends if it happens before them,
                // and goes to the error consumer below.
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                onForwardDone();
                if (progressDialog != null && progressDialog.isShowing()) {
                    DialogHelper.dismiss(progressDialog);
                    progressDialog = null;
                }
                // If the activity is already finishing, no tips are shown, no result is set and
                // the page is not closed.
                if (!lifecycleProxy.isFinishing()) {
                    // A one-element array lets the inner consumers clear the flag, because
                    // captured locals must be effectively final.
                    final boolean[] first = {true};
                    for (ReceiverItem receiverItem : receivers) {
                        if (receiverItem.getUser() == ContactType.group) {
                            // Each group is queried separately and the answers arrive on the main
                            // thread. If every receiver is a user, no tip is shown at all.
                            KKClient.getService(GroupService.class).queryMuteDisabledFromDB(receiverItem.getUserId())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean forbidden) throws Exception {
                                    // only the first group answering false shows the tip, muted groups show the mute hint
                                    if (!forbidden && first[0]) {
                                        first[0] = false;
                                        DialogUtils.showStatusToast(lifecycleProxy.getContext(), tipText, true);
                                    } else if (forbidden) {
                                        DialogUtils.showStatusToast(lifecycleProxy.getContext(), lifecycleProxy.getContext()
                                                .getString(R.string.group_contain_mute), false);
                                    }
                                }
                            });
                        }
                    }

                    // The move to the back happens before the result is set and before the page is
                    // finished.
                    if (closeAfterSend) {
                        lifecycleProxy.moveActivityToBack();
                    }

                    // RESULT_OK is set only when the proxy's context is an Activity.
                    if (lifecycleProxy.getContext() instanceof Activity) {
                        ((Activity) lifecycleProxy.getContext()).setResult(Activity.RESULT_OK);
                    }
                    // close the picker unless a registered handler keeps it open
                    if (ChatConfig.getInstance().getForwardHandler() == null
                            || !ChatConfig.getInstance().getForwardHandler().keepPageOpen()) {
                        lifecycleProxy.finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure shows no message and leaves the page open; it only runs the hook and
                // dismisses the waiting dialog.
                onForwardFailed();
                if (progressDialog != null && progressDialog.isShowing()) {
                    DialogHelper.dismiss(progressDialog);
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Replaces any earlier list with a new one-item list rather than appending to it.
     */
    public void addItem(ForwardItem forwardItem) {
        forwardItems = new ArrayList<>();
        forwardItems.add(forwardItem);
    }

    /**
     * The list reference is kept as given, so fillLinkCards later changes the messages inside it.
     */
    public void setForwardItems(List<ForwardItem> forwardItems) {
        this.forwardItems = forwardItems;
    }

    @Override
    public void onChooseDataLogic(final ActivityLifecycleProxy lifecycleProxy, ChooseResultLogic logic) {
        if (lifecycleProxy.getContext() == null) return;
        if (!PostBanChecker.checkCanPost(lifecycleProxy.getContext())) return;

        // A tip set earlier through setTipText is kept; the default is used only when the tip is
        // empty.
        if (TextUtils.isEmpty(tipText)) {
            tipText = lifecycleProxy.getContext().getString(R.string.chat_msg_already_forward);
        }
        String title;
        // Example: three items give the multi-count string formatted with 3; a single item gives
        // its message summary.
        if (forwardItems.size() > 1) {
            title = String.format(lifecycleProxy.getContext().getResources().getString(R.string.chat_msg_multi_count), forwardItems.size());
        } else {
            title = MessageFactory.getMessage(forwardItems.get(0).getNewMsg()).getSummary(lifecycleProxy.getContext());
        }
        // This URL-based dialog is the default. It is replaced below only when the single item's
        // first element is a mini app element.
        ReceiverDialog receiverDialog = logic.createMiniAppViewByUrl(lifecycleProxy.getContext(), logic.getContactItems(), title);
        // If the mini app check throws, the exception is dropped and the default dialog from above
        // is kept.
        try {
            if (forwardItems.size() == 1 && forwardItems.get(0).getNewMsg().getMsg().getFirstKKElement() instanceof KKMiniAppElement) {
                receiverDialog = logic.createMiniAppView(lifecycleProxy.getContext(), logic.getContactItems(), (KKMiniAppElement) forwardItems.get(0).getNewMsg().getFirstElement());
            }
        } catch (Exception e) {
        }
        // Confirming the dialog starts the permission checks, which end in forwardTo on this
        // helper with the same proxy.
        receiverDialog.setListener(new ForwardConfirmListener(this, lifecycleProxy));
        receiverDialog.show();
    }

    /**
     * Replaces the default tip when it is called before onChooseDataLogic runs.
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Read in forwardTo's success path to decide whether the activity is moved to the back.
     */
    public void setCloseAfterSend(boolean closeAfterSend) {
        this.closeAfterSend = closeAfterSend;
    }
}
