/*
 * Shares a mini-app chat message to picked users and groups, each receiving a clone of the message
 * plus an optional text note. setMessage must be called before onChooseDataLogic, which reads the
 * mini-app element to build the receiver dialog. The confirm handler builds all outgoing messages
 * on an io thread, sends them in one batch call, and reports the outcome to the ShareCallback on
 * the main thread. Failures before the dialog opens are reported through the same callback.
 */
package app.chat.forward;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MiniAppMessage;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement;

import app.choose.command.BaseChooseCommand;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.chat.model.ContactType;
import app.chat.PostBanChecker;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.dialog2.DialogUtils;
import app.helper.DialogHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MiniAppShareChooser extends BaseChooseCommand {
    /**
     * Source message; its first element must be a KKMiniAppElement, or the cast in
     * onChooseDataLogic throws and the share is reported as failed.
     */
    public MiniAppMessage message;

    public ContactChooseList dataSource;

    public AppCompatDialog loadingDialog;
    /**
     * Optional; reportShareResult does nothing when it is null.
     */
    public final ShareCallback listener;

    public MiniAppShareChooser(ShareCallback listener) {
        this.listener = listener;
        // The same picker sections as the combined forward chooser, without the cross-cloud
        // option.
        addDataSource(ContactSections.SectionType.BOOT,
                ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT);

    }

    /**
     * Routes the outcome to the callback: success calls shareSucceed, failure calls shareFailed
     * with errorMsg, which may be null when the exception carried no message.
     */
    public final void reportShareResult(boolean success, String errorMsg) {
        if (listener == null) {
            return;
        }

        if (success) {
            listener.shareSucceed();
        } else {
            listener.shareFailed(errorMsg);
        }
    }

    public void setMessage(MiniAppMessage message) {
        this.message = message;
    }

    @Override
    public DataListSource getDataSourceList() {
        dataSource = new ContactChooseList();
        dataSource.setFilterEnabled(false);
        dataSource.setPlaceholder(false);
        return dataSource;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onChooseDataLogic(ActivityLifecycleProxy lifecycle, ChooseResultLogic view) {
        if (!PostBanChecker.checkCanPost(lifecycle.getContext())) {
            return;
        }
        // The try covers only building and showing the dialog; errors during sending go to the
        // subscriber's error handler instead.
        try {
            KKMiniAppElement element = (KKMiniAppElement) message.getMessage().getFirstElement();
            ReceiverDialog dialog = view.createMiniAppView(lifecycle.getContext(), view.getContactItems(), element);
            dialog.setListener(new ReceiverDialog.ConfirmListener() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onClick(ReceiverDialog.SendPayload payload) {
                    List<ReceiverItem> receivers = payload.getReceivers();
                    String msg = payload.getMessage();
                    loadingDialog = DialogUtils.createWaitingDialog(lifecycle.getContext(), lifecycle.getContext().getResources().getString(R.string.picker_processing), true, false);
                    loadingDialog.show();
                    Observable.just("")
                            .subscribeOn(Schedulers.io())
                            .map(new Function<String, Boolean>() {
                                @Override
                                public Boolean apply(String s) throws Exception {

                                    List<IMMessage> messages = new ArrayList<>();
                                    for (ReceiverItem user : receivers) {
                                        // Each receiver gets its own clone, readdressed by
                                        // initBaseMsg to a single or group conversation while
                                        // keeping the original guid; a receiver of any other type
                                        // still has its clone added, with the clone's own
                                        // addressing.
                                        IMMessage preMessage = message.getMessage().clone();
                                        if (user.getUser() == ContactType.user) {
                                            KKIMMessageFactory.initBaseMsg(preMessage, EConvType.ECONV_TYPE_SINGLE, user.getUserId(), preMessage.getMsg().getGuid());
                                        } else if (user.getUser() == ContactType.group) {
                                            KKIMMessageFactory.initBaseMsg(preMessage, EConvType.ECONV_TYPE_GROUP, user.getUserId(), preMessage.getMsg().getGuid());
                                        }

                                        if (preMessage != null) {
                                            messages.add(preMessage);
                                        }

                                        // The note follows the shared message for the same
                                        // receiver, so two receivers and a note make a batch of
                                        // four messages in receiver order.
                                        if (!TextUtils.isEmpty(msg)) {
                                            IMMessage m = null;
                                            if (user.getUser() == ContactType.user) {
                                                m = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, msg, user.getUserId());
                                            } else if (user.getUser() == ContactType.group) {
                                                m = KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_GROUP, msg, user.getUserId());
                                            }
                                            if (m != null) {
                                                messages.add(m);
                                            }
                                        }

                                    }
                                    // One batch send for all receivers, made after the loop has
                                    // built every message.
                                    KKClient.getService(MsgService.class).sendMessage(messages);
                                    return true;
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // Success is reported before the loading dialog closes; the
                                    // toast and finish follow only when the activity is not
                                    // already finishing.
                                    reportShareResult(true, "");
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        DialogHelper.dismissDialog(loadingDialog);
                                        loadingDialog = null;
                                    }
                                    if (!lifecycle.isFinishing()) {
                                        DialogUtils.showStatusToast(lifecycle.getContext(), lifecycle.getContext().getString(R.string.chat_msg_already_forward), true);
                                        lifecycle.finish();
                                    }
                                }
                            },new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure the callback gets the throwable's message and the
                                    // loading dialog closes, while the screen stays open.
                                    reportShareResult(false, throwable.getMessage());
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        DialogHelper.dismissDialog(loadingDialog);
                                        loadingDialog = null;
                                    }
                                }
                            });
                }
            });
            dialog.show();
        } catch (Exception e) {
            reportShareResult(false, e.getMessage());
        }

    }

    /**
     * Implemented by the caller to learn whether the share went out; both methods are called on
     * the main thread or on the calling thread of onChooseDataLogic.
     */
    public interface ShareCallback {
        void shareSucceed();

        void shareFailed(String errorMsg);
    }
}
