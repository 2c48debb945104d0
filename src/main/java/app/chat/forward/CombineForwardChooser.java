/*
 * Lets the user pick contacts or groups and forwards a set of chat messages to them as one
 * combined-forward message, optionally followed by a text note. The constructor chooses which
 * contact sections the picker shows, and getDataSourceList builds the list. onChooseDataLogic
 * opens a confirmation dialog whose confirm handler sends on an io thread, then returns to the
 * main thread to close the loading dialog, toast and finish. The caller sets forwardMessages,
 * summary, title and closeOnDone before onChooseDataLogic runs. During sending, forwardMessages is
 * replaced by its recall-filtered copy, and buildSummaries reads that filtered list.
 */
package app.chat.forward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MsgUIUtils;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.manager.SelfInfoStore;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.choose.command.ContactChooseList;
import app.choose.list.DataListSource;
import app.common.AppGlobals;
import app.dialog2.DialogUtils;
import app.helper.DialogHelper;
import app.choose.list.ContactSections;
import app.chat.model.ContactType;
import app.chat.PostBanChecker;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CombineForwardChooser extends BaseChooseCommand {
    /**
     * Messages to forward; must be non-null by the time the confirm handler runs, since
     * filterRecalled iterates it without a null check and the resulting exception would end in the
     * error handler.
     */
    public List<IMMessage> forwardMessages;
    /**
     * Toast text shown on success; when empty, onChooseDataLogic fills it with the
     * chat_msg_already_forward string before opening the dialog.
     */
    public String title;
    /**
     * Appended after the bracketed combine-forward label in the dialog preview, and passed into
     * every combined message that is created.
     */
    public String summary;
    /**
     * When true, the activity is moved to the back before finishing, on the success path and on
     * both failure paths alike.
     */
    public boolean closeOnDone;
    public ContactChooseList dataSource;
    public AppCompatDialog loadingDialog;

    public CombineForwardChooser() {
        // With the flag enabled the picker also offers the cross-cloud section; otherwise it shows
        // the same sections without it.
        if (SelfInfoStore.instance.isFlagEnabled()) {
            addDataSource(ContactSections.SectionType.BOOT,
                    ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT | ContactSections.FLAG_CROSS_CLOUD);
        } else {
            addDataSource(ContactSections.SectionType.BOOT,
                    ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT);
        }

    }

    @Override
    public DataListSource getDataSourceList() {
        // Kept in the field as well as returned, and rebuilt on each call; filtering and
        // placeholder rows are both turned off.
        dataSource = new ContactChooseList();
        dataSource.setFilterEnabled(false);
        dataSource.setPlaceholder(false);
        return dataSource;
    }

    /**
     * Returns a new list holding only the messages that are not recalls, in their original order;
     * the input list itself is not modified, and an empty input gives an empty list.
     */
    public final List<IMMessage> filterRecalled(List<IMMessage> list) {
        List<IMMessage> temp = new ArrayList<>();
        for (IMMessage item : list) {
            if (!item.isRecallMsg()) {
                temp.add(item);
            }
        }
        return temp;
    }


    /**
     * Builds up to four preview lines from the first messages, each as sender short name, a
     * full-width colon, then the message summary. With six messages only the first four are used;
     * with two, two lines. A sender missing from the user cache gives an empty name, so that line
     * starts with the colon. Returns an empty list when forwardMessages is null.
     */
    public final List<String> buildSummaries() {
        List<String> temp = new ArrayList<>();
        if (forwardMessages != null) {
            for (int i = 0; i < Math.min(4, forwardMessages.size()); i++) {
                long fromUid = forwardMessages.get(i).getFromUid();
                KKUserInfo kkUserInfo = KKClient.getService(UserService.class).getCachedUserInfo(fromUid);
                String user = kkUserInfo == null ? "" : kkUserInfo.getmSName();
                String content = MsgUIUtils.getSummary(forwardMessages.get(i), AppGlobals.appContext);
                temp.add(String.format("%s：%s", user, content));
            }
        }

        return temp;
    }

    public void setForwardMessages(List<IMMessage> forwardMessages) {
        this.forwardMessages = forwardMessages;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onChooseDataLogic(ActivityLifecycleProxy lifecycle, ChooseResultLogic view) {
        // Stops before any dialog is built when posting is not allowed for this context.
        if (!PostBanChecker.checkCanPost(lifecycle.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = lifecycle.getContext().getString(R.string.chat_msg_already_forward);
        }
        // Preview text for the receiver dialog: the combine-forward label in square brackets
        // followed by summary.
        String msg = "[" + lifecycle.getContext().getString(R.string.chat_msg_combine_forward) + "]" + summary;
        ReceiverDialog dialog = view.createMiniAppViewByUrl(lifecycle.getContext(), view.getContactItems(), msg);
        dialog.setListener(new ReceiverDialog.ConfirmListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(ReceiverDialog.SendPayload payload) {
                List<ReceiverItem> receivers = payload.getReceivers();
                // Optional note typed in the dialog; this local shadows the outer preview string
                // of the same name.
                String msg = payload.getMessage();
                // Shown before the background work starts and dismissed by whichever of the two
                // subscribers runs.
                loadingDialog = DialogUtils.createWaitingDialog(lifecycle.getContext(), lifecycle.getContext().getResources().getString(R.string.picker_processing), true, false);
                loadingDialog.show();
                Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String s) throws Exception {
                                // Recalled messages are dropped first; if none remain the map
                                // returns false and nothing is sent to any receiver.
                                forwardMessages = filterRecalled(forwardMessages);
                                if (forwardMessages.size() == 0) {
                                    return false;
                                }
                                // Each receiver gets its own combined message, plus a separate
                                // text message when a note was typed; a receiver whose contact
                                // type is neither user nor group is skipped entirely.
                                for (ReceiverItem user : receivers) {
                                    EConvType type = null;
                                    if (user.getUser() == ContactType.user) {
                                        type = EConvType.ECONV_TYPE_SINGLE;
                                    } else if (user.getUser() == ContactType.group) {
                                        type = EConvType.ECONV_TYPE_GROUP;
                                    }

                                    if (type != null) {
                                        // buildSummaries is recomputed for every receiver from the
                                        // already filtered list.
                                        IMMessage message = KKIMMessageFactory.createCombineForwardMsg(type, forwardMessages, buildSummaries(), summary, user.getUserId());
                                        KKClient.getService(MsgService.class).sendMessage(message);
                                        if (!TextUtils.isEmpty(msg)) {
                                            IMMessage m = KKIMMessageFactory.createSendingTextMsg(type, msg, user.getUserId());
                                            KKClient.getService(MsgService.class).sendMessage(m);
                                        }
                                    }
                                }
                                return true;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Dismisses and clears the loading dialog before any toast or
                                // finish call.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    DialogHelper.dismissDialog(loadingDialog);
                                    loadingDialog = null;
                                }
                                // false means every message was recalled: the unsupported toast
                                // uses the application context, then the screen closes unless it
                                // is already finishing.
                                if (!aBoolean) {
                                    DialogUtils.showStatusToast(AppGlobals.appContext, lifecycle.getContext().getString(R.string.chat_msg_all_forward_unsupported), false);
                                    if (!lifecycle.isFinishing()) {
                                        if (closeOnDone) {
                                            lifecycle.moveActivityToBack();
                                        }
                                        lifecycle.finish();
                                    }

                                } else {
                                    if (!lifecycle.isFinishing()) {
                                        DialogUtils.showStatusToast(lifecycle.getContext(), title, true);
                                        if (closeOnDone) {
                                            lifecycle.moveActivityToBack();
                                        }
                                        // RESULT_OK is set only on this success path, and only
                                        // when the context is an Activity.
                                        if (lifecycle.getContext() instanceof Activity) {
                                            ((Activity) lifecycle.getContext()).setResult(Activity.RESULT_OK);
                                        }
                                        lifecycle.finish();
                                    }

                                }
                            }
                        }, (throwable) -> {
                            // Any exception thrown while filtering or sending lands here and is
                            // handled like the all-recalled case, with the same toast and close.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                DialogHelper.dismissDialog(loadingDialog);
                                loadingDialog = null;
                            }
                            DialogUtils.showStatusToast(AppGlobals.appContext, lifecycle.getContext().getString(R.string.chat_msg_all_forward_unsupported), false);
                            if (!lifecycle.isFinishing()) {
                                if (closeOnDone) {
                                    lifecycle.moveActivityToBack();
                                }
                                lifecycle.finish();
                            }

                        });
            }
        });
        // Nothing is sent until the dialog's confirm listener fires.
        dialog.show();
    }
}
