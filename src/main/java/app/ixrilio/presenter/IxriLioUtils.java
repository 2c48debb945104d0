/*
 * Static helpers behind the call feature. Sending runs from showCallWordDialog through
 * createCallWordDialog, whose show and click listeners check the typed text for sensitive words.
 * It then goes to startCallToUser and createIxriLioForUsers, which resolves each target's corp id,
 * and ends in createIxriLio, which posts the request and toasts the result. Repeat sends go
 * through showRepeatCallDialog and repeatCall2. Other helpers build the dialog widgets, turn
 * server responses or IM messages into CallMessageContent, and capture and upload a screenshot
 * when sensitive words are found.
 */
package app.ixrilio.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.IxriLioCreateRespone;
import com.zallavo.im.net.http.response.ReceiverLastCallResponse;
import com.zallavo.im.webSdk.IxriLioManager;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.SwitcherItemView;

import app.call.message.CallMessageContent;
import app.cloud.service.ReportHelper;
import app.cloud.service.SensitiveReportUploader;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.common.density.DialogCaptureUtils;
import app.dialog2.DialogUtils;
import app.file.transfer.FilePaths;
import app.lifecycle.BaseView;
import app.logging2.CollectionUtils;
import app.logging2.PrintErrorConsumer;
import app.miniapp.ReceiverDialog;
import app.net.api2.CallApi;
import app.net.error.ErrorHelper;
import app.recall.FeatureSwitches;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class IxriLioUtils {
    /**
     * Log tag used here and, through getTag, by SendWordClickListener's error consumer.
     */
    public static String TAG = "IxriLioUtils";

    public static String getTag() {
        return TAG;
    }

    /**
     * Wraps the single uid in a list and sends without closing the current activity afterward.
     */
    public static void startCallToUser(BaseView view, long targetUid, String callContent, EConvType convType, long targetId, boolean isChecked) {
        List<Long> targetUids = new ArrayList<>();
        targetUids.add(targetUid);
        IxriLioUtils.createIxriLioForUsers(view, targetUids, callContent, convType, targetId, isChecked, false);
    }

    @SuppressLint("CheckResult")
    public static void createIxriLio(BaseView view, CallApi.CallRequestBuilder builder, boolean needFinish) {

        // The loading dialog stays up until a callback below hides it. When this is called from
        // createIxriLioForUsers, the dialog is shown a second time here.
        view.showLoadingDialog(view.getContext().getResources().getString(R.string.picker_processing), true, false);
        // Same pipeline as IxriLioCreatePresenter.createIxriLio: bound to the view's lifecycle, a
        // 60 second timeout, and results on the main thread.
        CallApi.createCall(builder).compose(view.bindToLifecycle()).timeout(60_000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IxriLioCreateRespone>() {
            @Override
            public void accept(IxriLioCreateRespone ixriLioCreateRespone) {
                // Error code 12000003 hides loading and shows the group_chat_mute_tips_fail_toast
                // toast. It returns before the isFinishing check and does not close the activity,
                // even when needFinish is set.
                if (ixriLioCreateRespone.getErrorCode() == 12000003) {
                    view.hideLoading();
                    DialogUtils.showStatusToast(view.getContext(), view.getContext().getString(R.string.group_chat_mute_tips_fail_toast), false);
                    return;
                }

                // Once the activity is finishing, the callback does nothing further, so no toast
                // is shown.
                if (view.isFinishing()) return;
                view.hideLoading();
                DialogUtils.showStatusToast(view.getContext(), view.getContext().getString(R.string.call_successful), true);
                // The cast assumes the view's context is an Activity whenever needFinish is true.
                if (needFinish) {
                    ((Activity) view.getContext()).finish();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error, including the timeout, ends in the call_failure toast and, with
                // needFinish, closes the activity too.
                if (view.isFinishing()) return;
                view.hideLoading();
                DialogUtils.showStatusToast(view.getContext(), view.getContext().getString(R.string.call_failure), false);
                if (needFinish) {
                    ((Activity) view.getContext()).finish();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public static void createIxriLioForUsers(BaseView view, List<Long> targetUids, String callContent, EConvType convType, long targetId, boolean isChecked, boolean needFinish) {
        // The loading dialog is shown before the corp lookup, so it covers both the lookup and the
        // request made in createIxriLio.
        view.showLoadingDialog(view.getContext().getResources().getString(R.string.picker_processing), true, false);

        // take(1) keeps only the first list the user service emits, so later emissions do not send
        // the call again.
        KKClient.getService(UserService.class)
                .getUserCorp(0, CollectionUtils.toLongArray(targetUids))
                .take(1)
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<List<KKUserCorp>>() {
                    @Override
                    public void accept(List<KKUserCorp> kkUserCorps) throws Exception {
                        ArrayList<KKIdUser> targetList = new ArrayList<>();

                        // Each corp id is resolved in order: the value from the lookup, then the
                        // cached user info, then the current user's own corp id. For example, a
                        // target with lookup cid 0 and cached cid 7 is sent with 7. If the cache
                        // also has 0 or no entry, the sender's cid is used.
                        for (KKUserCorp kkUserCorp : kkUserCorps) {
                            long cid = kkUserCorp.getmUCid();
                            if (cid == 0) {
                                //find ucid from Cache.
                                KKUserInfo info = KKClient.getService(UserService.class).getCachedUserInfo(kkUserCorp.getmUlUid());
                                if (info != null && info.getmUCid() != 0) {
                                    cid = info.getmUCid();
                                }
                            }

                            if (cid == 0) {
                                cid = KKClient.getService(UserService.class).getSelfUserInfo().getmUCid();
                            }

                            KKIdUser idUser = new KKIdUser(kkUserCorp.getmUlUid(), cid);
                            targetList.add(idUser);
                        }

                        // The sender is the signed-in user from AuthService, and isChecked becomes
                        // the SMS notice flag.
                        CallApi.CallRequestBuilder builder = new CallApi.CallRequestBuilder();
                        AuthService authService = KKClient.getService(AuthService.class);
                        long selfUCid = authService.getCid();
                        builder.setToUsers(targetList);
                        builder.setFromUser(new KKIdUser(authService.getUid(), selfUCid));
                        builder.setContent(callContent);
                        builder.setConvType(convType);
                        builder.setTargetId(targetId);
                        builder.setSmsNotice(isChecked);
                        createIxriLio(view, builder, needFinish);
                    }
                }, new Consumer<Throwable>() {
                    // A lookup failure shows call_failure but never closes the activity, whatever
                    // needFinish was.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view.isFinishing()) return;
                        view.hideLoading();
                        DialogUtils.showStatusToast(view.getContext(), view.getContext().getString(R.string.call_failure), false);
                    }
                });
    }

    /**
     * Builds the message field, capped at 60 characters by the length filter. Its hint doubles as
     * the message sent when the user leaves the field empty.
     */
    public static EditText createCallInputField(Context context) {

        EditText editText = new EditText(context);
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(60);
        editText.setFilters(filter);
        editText.setHint(context.getString(R.string.call_text));
        editText.setHintTextColor(context.getResources().getColor(R.color.text_light));
        // These params are replaced when createCallWordDialog adds the field with
        // createCallInputParams.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lp);
        editText.setBackground(context.getResources().getDrawable(R.drawable.dialog_editor_bg));
        return editText;
    }

    /**
     * Full width with a 10 dp top margin, converted to pixels for the screen density.
     */
    public static LinearLayout.LayoutParams createCallInputParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dp2px(10);
        return lp;
    }

    /**
     * The switch starts unchecked. Where it is never added to a dialog, isChecked stays false and
     * no SMS notice is requested.
     */
    public static SwitcherItemView createSmsSwitch(Context context) {

        SwitcherItemView sv = new SwitcherItemView(context);
        sv.setLeftText(context.getResources().getString(R.string.force_call_with_sms));
        sv.setMargins(DensityUtil.dp2px(2), 0);
        sv.setTopLine(false, false);
        sv.setChecked(false);
        sv.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return sv;
    }

    /**
     * Returns null when the response failed or carries no data. The total count comes from the
     * response itself, not from its data block.
     */
    public static CallMessageContent toCallInfo(ReceiverLastCallResponse resp) {
        if (!resp.isSucceed()) return null;
        if (resp.getData() == null) return null;
        ReceiverLastCallResponse.Data data = resp.getData();
        CallMessageContent info = new CallMessageContent();
        info.setCallId(data.getCall_id());
        info.setSendIcon(data.getAvatar());
        info.setSendName(data.getName());
        info.setTimestamp(data.getCreated_at());
        info.setSendUid(data.getUid());
        info.setConvType(data.getConvType());
        info.setText(data.getContent());
        info.setTotalCount(resp.getCount());
        info.setTargetId(data.getTargetId());
        return info;
    }

    /**
     * Returns null unless the first element is an action attachment whose function type is exactly
     * "call". The attachment's function data is then parsed as JSON into a new CallMessageContent.
     */
    public static CallMessageContent parseCallMessage(IMMessage msg) {

        if (msg.getFirstElement() == null) return null;

        if (!(msg.getFirstElement() instanceof KKActionAttachmentElement)) return null;
        KKActionAttachmentElement firstEl = (KKActionAttachmentElement) msg.getFirstElement();
        if (!TextUtils.equals(firstEl.getFuncType(), "call")) return null;

        CallMessageContent callInfo = new CallMessageContent();
        callInfo.parseJson(firstEl.getFuncData());

        // Logs the parsed content at error level under TAG.
        Logger.errorWithTag(TAG, " msgAction =" + callInfo.toString());
        return callInfo;
    }

    /**
     * The dialog is built with no button callbacks; the send button gets its handler from
     * InputDialogShowListener once the dialog is shown. The SMS switch is created and passed along
     * even when it is not added to the layout. The caller must show the returned dialog.
     */
    public static AppCompatDialog createCallWordDialog(final Context context, final ReceiverDialog.ConfirmListener listener) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = createCallInputField(context);
        final SwitcherItemView smsSwitch = createSmsSwitch(context);
        contentView.addView(editText, createCallInputParams());
        // The SMS switch is only shown when the SMS notice feature switch is on.
        if (isSmsSwitchEnabled()) {
            contentView.addView(smsSwitch);
        }

        AlertDialog dialog = (AlertDialog) DialogUtils.showCustomViewDialog(context,
                context.getString(R.string.take_a_word),
                contentView,
                context.getString(R.string.cancel),
                context.getString(R.string.chat_send),
                null,
                null, true);

        dialog.setOnShowListener(new InputDialogShowListener(editText, dialog, context, listener, smsSwitch));

        return dialog;
    }

    /**
     * 是否是自己发送的通话
     */
    public static boolean isSelfCallMessage(IMMessage msg) {

        CallMessageContent call = IxriLioUtils.parseCallMessage(msg);
        if (call == null) return false;

        return call.containsReceiver(msg.getMsg().getSelfUid());

    }

    public static boolean isSmsSwitchEnabled() {
        return FeatureSwitches.isSmsNotice();
    }


    @SuppressLint("CheckResult")
    public static void repeatCall2(String callId, boolean needUpdateCallCount, boolean isChecked, BaseView baseView) {
        IxriLioManager.getInstance().repeatCall(callId, needUpdateCallCount, isChecked)
                .compose(baseView.bindToLifecycle())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) {
                        if (baseView.isFinishing()) return;
                        baseView.hideLoading();
                        DialogUtils.showStatusToast(baseView.getContext(), baseView.getContext().getString(R.string.repeat_call_success), true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (baseView.isFinishing()) return;
                        baseView.hideLoading();
                        // Server errors carry a code. 11000002 shows the all_call_success toast as
                        // a success, and any other code shows the server's message as a failure.
                        // Errors of other types show network_err.
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) throwable;
                            if (responseThrowable.code == 11000002) {
                                DialogUtils.showStatusToast(baseView.getContext(), baseView.getContext().getString(R.string.all_call_success), true);
                            } else {
                                DialogUtils.showStatusToast(baseView.getContext(), throwable.getMessage(), false);
                            }
                        } else {
                            DialogUtils.showStatusToast(baseView.getContext(), baseView.getContext().getString(R.string.network_err), false);
                        }
                    }
                });


    }

    /**
     * Shows a confirm dialog for re-sending callId. The send button calls repeatCall2 with
     * needUpdateCallCount set to true and the switch state read at the moment of the tap.
     */
    public static void showRepeatCallDialog(BaseView baseView, String callId) {
        LinearLayout contentView = new LinearLayout(baseView.getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);

        SwitcherItemView smsSwitch = createSmsSwitch(baseView.getContext());
        if (isSmsSwitchEnabled()) {
            contentView.addView(smsSwitch);
        }

        String contentTitle = baseView.getContext().getResources().getString(R.string.repeat_call);

        DialogUtils.ClickCallback sendClickListener = new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                //发送
                repeatCall2(callId, true, smsSwitch.isChecked(), baseView);
            }
        };

        DialogUtils.ClickCallback cancelClickListener = new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                //取消
            }
        };


        Dialog dialog = DialogUtils.showCustomViewDialog(baseView.getContext(), contentTitle,
                contentView,
                baseView.getContext().getString(R.string.cancel)
                , baseView.getContext().getString(R.string.repeat_send), cancelClickListener
                , sendClickListener
                , true);

        // Shown explicitly here, whereas createCallWordDialog leaves showing to its caller.
        dialog.show();

    }

    /**
     * 显示强制消息的弹出框
     *  @param baseView    the base view
     */
    public static void showCallWordDialog(final BaseView baseView, final long targetUid, final EConvType convType, final long targetId) {

        // SensitiveWordsConsumer invokes this confirm listener after the text passes the check,
        // passing the typed or hint text and the SMS switch state.
        createCallWordDialog(baseView.getContext(), new ReceiverDialog.ConfirmListener() {

            @Override
            public void onClick(ReceiverDialog.SendPayload payload) {
                startCallToUser(baseView, targetUid, payload.getMessage(), convType, targetId, payload.isChecked());
            }
        }).show();
    }

    /**
     * Captures the open dialog to a file on the IO scheduler, then on the main thread shows the
     * sensitive-content prompt and uploads the capture. The emitted item is ignored and only
     * starts the chain.
     */
    @SuppressLint("CheckResult")
    public static void reportSensitiveInfo(final Context context, final AlertDialog dialog, final List<String> sensitiveList) {
        Observable.just("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A random UUID keeps each capture in its own temp file.
                        String tmpFilePath = FilePaths.getTempDir() + UUID.randomUUID().toString() + ".cnt";
                        // The cast requires the context to be an Activity. A failure here goes to
                        // PrintErrorConsumer and skips both the prompt and the upload.
                        String result = DialogCaptureUtils.captureDialog((Activity) context, dialog, tmpFilePath);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {

                        // The prompt appears whether or not the capture produced a path.
                        new AlertDialog.Builder(context).setMessage(context.getString(R.string.kk_sensitive_prompt_message))
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();

                        // An empty path skips the upload. The report drops the first list entry
                        // through ReportHelper.skipFirst.
                        if (!TextUtils.isEmpty(path)) {
                            KKReportInfo kkReportInfo = KKReportInfo.newIntance()
                                    .setBusiness_type(3)
                                    .setSensitive_list(ReportHelper.skipFirst(sensitiveList));

                            kkReportInfo.initExtraInfo().setFileLocalPath(path);
                            SensitiveReportUploader.reportSensitiveFile(kkReportInfo);
                        }

                    }
                }, new PrintErrorConsumer(TAG));


    }
}
