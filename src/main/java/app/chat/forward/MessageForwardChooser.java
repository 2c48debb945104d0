/*
 * Lets the user forward one or more chat messages to chosen users and groups. After the choice,
 * onChooseDataLogic builds a titled ReceiverDialog. On confirm, each receiver is checked for send
 * permission, and forward runs only if no check fails. forward fills link cards, builds
 * per-receiver messages on the io scheduler and sends them through MsgService. Back on the main
 * thread it shows status toasts for group receivers and finishes the chooser. forwardItems must be
 * set through setForwardItems or addForwardItem before the choice returns.
 */
package app.chat.forward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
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
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webbase.link.LinkResult;

import app.chat.model.ContactType;
import app.chat.PostBanChecker;
import app.helper.DialogHelper;
import app.helper.SendPermissionChecker;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.core.link.preview.LinkPreviewFetcher;
import app.dialog2.DialogUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MessageForwardChooser extends BaseChooseCommand {


    /**
     * Read by onChooseDataLogic, fillLinkCards and the io worker in forward. It must hold at least
     * one item by the time the choice returns.
     */
    private List<ForwardItem> forwardItems;
    private ContactChooseList dataSource;
    /**
     * Toast text shown after forwarding to a group; defaults to chat_msg_already_forward when left
     * empty.
     */
    private String remark;
    private boolean closeAfterSend;

    /**
     * Kept in a field so both the success and the error handler can dismiss it and drop the
     * reference.
     */
    private AppCompatDialog progressDialog;

    @Override
    public DataListSource getDataSourceList() {
        // A fresh list is built on each call, with filtering and placeholders turned off.
        dataSource = new ContactChooseList();
        dataSource.setFilterEnabled(false);
        dataSource.setPlaceholder(false);
        return dataSource;
    }

    public MessageForwardChooser() {
        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP
                | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT | ContactSections.FLAG_CROSS_CLOUD);
    }


    /**
     * Enriches link-card messages in place with preview data for their URLs. The loop returns as
     * soon as any item's message type is not 8, so nothing is fetched unless every item has that
     * type. The cast to KKLinkCardElement depends on that check.
     */
    public void fillLinkCards(List<ForwardItem> items) {
        List<String> urls = new ArrayList<>();
        List<IMMessage> listWithLink = new ArrayList<>();
        for (ForwardItem item : items) {
            if (item.getNewMsg().getMsg().getmMsgType() != 8) {
                return;
            }

            KKLinkCardElement element = (KKLinkCardElement) item.getNewMsg().getFirstElement();
            listWithLink.add(item.getNewMsg());
            urls.add(element.getUrl());
        }

        // One fetch covers all URLs. Each message then looks up its own result by URL, so cards
        // with the same URL get the same preview.
        Map<String, LinkResult> results = LinkPreviewFetcher.fetch(urls);
        for (IMMessage message : listWithLink) {
            KKLinkCardElement element = (KKLinkCardElement) message.getFirstElement();
            final LinkResult result = results.get(element.getUrl());
            // Only non-empty preview fields replace the card's icon, content and title. A URL
            // missing from the map leaves the card unchanged.
            if (result != null) {
                if (!TextUtils.isEmpty(result.getPicUrl())) {
                    element.setIconUrl(result.getPicUrl());
                }
                if (!TextUtils.isEmpty(result.getContent())) {
                    element.setContent(result.getContent());
                }
                if (!TextUtils.isEmpty(result.getTitle())) {
                    element.setTitle(result.getTitle());
                }
            }

        }

    }

    /**
     * Reached only after every permission check passed. payload supplies the receivers and the
     * optional text sent after the forwarded items.
     */
    private void forward(final ActivityLifecycleProxy proxy, final ReceiverDialog.SendPayload payload) {
        final List<ReceiverItem> receivers = payload.getReceivers();
        final String text = payload.getMessage();

        // Stored in the field so the result handlers can close it.
        progressDialog = DialogUtils.createWaitingDialog(proxy.getContext(), proxy.getContext().getResources().getString(R.string.picker_processing), true, false);
        progressDialog.show();

        // The single dummy item only serves to move the build-and-send work onto the io scheduler.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                List forwardMsg = new ArrayList<>();
                List<IMMessage> newMsg = new ArrayList<>();

                // 填充卡片链接内容
                fillLinkCards(forwardItems);

                // For each receiver, a forward item becomes forward info when it has an attachment
                // and is not marked to send as new; otherwise it becomes a new message. Receivers
                // that are neither user nor group get nothing. Example: 2 receivers, 3 plain items
                // and typed text give 2 × (3 + 1) = 8 entries in newMsg, grouped per receiver.
                for (ReceiverItem item : receivers) {
                    for (ForwardItem forwardItem : forwardItems) {
                        if (forwardItem.hasAttachment() && !forwardItem.isSendNewMsg()) {
                            Object messageInfo = null;
                            if (item.getUser() == ContactType.user) {
                                messageInfo = ForwardUtils.buildNewForwardInfo(forwardItem, EConvType.ECONV_TYPE_SINGLE, item.getUserId());
                            } else if (item.getUser() == ContactType.group) {
                                messageInfo = ForwardUtils.buildNewForwardInfo(forwardItem, EConvType.ECONV_TYPE_GROUP, item.getUserId());
                            }
                            if (messageInfo != null) {
                                forwardMsg.add(messageInfo);
                            }
                        } else {
                            IMMessage message = null;
                            if (item.getUser() == ContactType.user) {
                                message = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_SINGLE, item.getUserId());
                            } else if (item.getUser() == ContactType.group) {
                                message = ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_GROUP, item.getUserId());
                            }
                            if (message != null) {
                                newMsg.add(message);
                            }
                        }
                    }

                    // The typed text follows the forwarded items of the same receiver.
                    if (!TextUtils.isEmpty(text)) {
                        IMMessage message = null;
                        if (item.getUser() == ContactType.user) {
                            message = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, text, item.getUserId());
                        } else if (item.getUser() == ContactType.group) {
                            message = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_GROUP, text, item.getUserId());
                        }
                        if (message != null) {
                            newMsg.add(message);
                        }
                    }
                }

                // Forward info is handed over before new messages, one call each, even when a list
                // is empty.
                KKClient.getService(MsgService.class).forwardMsg(forwardMsg);
                KKClient.getService(MsgService.class).sendMessage(newMsg);
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean message) throws Exception {
                // The onForwardDone hook runs before the progress dialog closes and before the
                // finishing check.
                onForwardDone();
                if (progressDialog != null && progressDialog.isShowing()) {
                    DialogHelper.dismiss(progressDialog);
                    progressDialog = null;
                }
                // An activity that is already finishing skips the toasts, the result and finish.
                if (proxy.isFinishing()) {
                    return;
                }

                // One-element array so the inner consumer can change the flag. The first group
                // query that returns false shows remark. Every true result shows
                // group_contain_mute. A user-only receiver list shows no toast.
                final boolean[] noWarning = new boolean[]{true};
                // Each group gets its own mute query from the local database. The callbacks are
                // asynchronous and can arrive after finish below.
                for (final ReceiverItem item : receivers) {
                    if (item.getUser() == ContactType.group) {
                        KKClient.getService(GroupService.class).queryMuteDisabledFromDB(item.getUserId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean mute) throws Exception {
                                        if (!mute && noWarning[0]) {
                                            noWarning[0] = false;
                                            DialogUtils.showStatusToast(proxy.getContext(), remark, true);
                                        } else if (mute) {
                                            DialogUtils.showStatusToast(proxy.getContext(), proxy.getContext().getString(R.string.group_contain_mute), false);
                                        }
                                    }
                                });

                    }
                }
                // With closeAfterSend, the activity is moved to the back as well as finished.
                if (closeAfterSend) {
                    proxy.moveActivityToBack();
                }
                // RESULT_OK is set only when the context is an Activity.
                if (proxy.getContext() instanceof Activity) {
                    ((Activity) (proxy.getContext())).setResult(Activity.RESULT_OK);
                }
                proxy.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the hook runs and the progress dialog closes; the chooser is not
                // finished.
                onForwardFailed();
                if (progressDialog != null && progressDialog.isShowing()) {
                    DialogHelper.dismiss(progressDialog);
                    progressDialog = null;
                }
            }
        });

    }

    /**
     * Replaces any earlier list with a new one holding only this item.
     */
    public void addForwardItem(ForwardItem forwardItem) {
        forwardItems = new ArrayList<>();
        forwardItems.add(forwardItem);
    }

    /**
     * Empty hooks for subclasses, called on the main thread after forwarding succeeds or fails.
     */
    public void onForwardDone() {

    }

    public void onForwardFailed() {

    }


    /**
     * Keeps the caller's list itself, so fillLinkCards edits the messages that list holds.
     */
    public void setForwardItems(List<ForwardItem> forwardItems) {
        this.forwardItems = forwardItems;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void onChooseDataLogic(final ActivityLifecycleProxy proxy, final ChooseResultLogic logic) {

        // When posting is banned, nothing is built or shown.
        if (!PostBanChecker.checkCanPost(proxy.getContext())) {
            return;
        }

        if (TextUtils.isEmpty(remark)) {
            remark = proxy.getContext().getString(R.string.chat_msg_already_forward);
        }


        String title;
        // Several items get a count title and one item gets its message summary. An empty or unset
        // list fails here.
        if (forwardItems.size() > 1) {
            title = String.format(proxy.getContext().getResources().getString(R.string.chat_msg_multi_count), forwardItems.size());
        } else {
            title = MessageFactory.getMessage(forwardItems.get(0).getNewMsg()).getSummary(proxy.getContext());
        }

        // The URL-based dialog is the default. A single mini-app item replaces it, and any
        // exception during that check keeps the default.
        ReceiverDialog receiverDialog = logic.createMiniAppViewByUrl(proxy.getContext(), logic.getContactItems(), title);
        try {
            // 如果只有一条小应用转发
            if (forwardItems.size() == 1 && forwardItems.get(0).getNewMsg().getMsg().getFirstKKElement() instanceof KKMiniAppElement) {
                receiverDialog = logic.createMiniAppView(proxy.getContext(), logic.getContactItems(),
                        (KKMiniAppElement) forwardItems.get(0).getNewMsg().getFirstElement());
            }
        } catch (Exception ex) {
        }

        receiverDialog.setListener(new ReceiverDialog.ConfirmListener() {
            @SuppressLint({"StaticFieldLeak", "CheckResult"})
            @Override
            public void onClick(final ReceiverDialog.SendPayload payload) {
                // Each receiver yields one permission result. Users are checked remotely with
                // their cached corp id, but only when the choice has no external contacts. Every
                // other receiver passes at once.
                Observable.fromIterable(payload.getReceivers())
                        .flatMap(new Function<ReceiverItem, Observable<SendPermissionChecker.PermissionResult>>() {
                            @Override
                            public Observable<SendPermissionChecker.PermissionResult> apply(@NotNull ReceiverItem item) throws Exception {
                                if (!logic.isHasExternal() && ContactType.user.equals(item.getUser())) {
                                    Observable<SendPermissionChecker.PermissionResult> req = SendPermissionChecker.checkSendPermission(proxy.getContext(),
                                            item.getUserId(),
                                            KKClient.getService(UserService.class).getCachedUserInfo(item.getUserId()).getmUCid());
                                    return req != null ? req.observeOn(AndroidSchedulers.mainThread()) : null;
                                } else {
                                    return Observable.just(new SendPermissionChecker.PermissionResult(true, ""));
                                }

                            }
                        }).map(new Function() {

                    // A denied result becomes an exception carrying its message. That ends the
                    // stream and reaches the error consumer.
                    private SendPermissionChecker.PermissionResult ensureAllowed(@NotNull SendPermissionChecker.PermissionResult permissionResult) throws Exception {
                        if (!permissionResult.allowed) {
                            Exception exception = new Exception(permissionResult.message);
                            throw exception;
                        }
                        return permissionResult;
                    }

                    @Override
                    public Object apply(@NotNull Object o) throws Exception {
                        SendPermissionChecker.PermissionResult permissionResult = (SendPermissionChecker.PermissionResult) o;
                        ensureAllowed(permissionResult);
                        return permissionResult;
                    }
                }).takeLast(1).subscribe(new Consumer<SendPermissionChecker.PermissionResult>() {
                    @Override
                    public void accept(SendPermissionChecker.PermissionResult permissionResult) throws Exception {
                        if (permissionResult.allowed) {
                            forward(proxy, payload);
                        } else {
                            new AlertDialog.Builder(proxy.getContext()).setMessage(permissionResult.message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A denied permission or failed check shows its message in an alert with
                        // only an OK button.
                        new AlertDialog.Builder(proxy.getContext()).setMessage(throwable.getMessage()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

                    }
                });

            }
        });
        receiverDialog.show();

    }

    /**
     * When true, a successful forward also moves the activity to the back.
     */
    public void setCloseAfterSend(boolean close) {
        this.closeAfterSend = close;
    }
}
