/*
 * Sends photos and videos picked in the image picker into the conversation given by type and
 * targetId. onSelectDone stops if the activity is gone or posting is banned, and single chats
 * first wait for an asynchronous send-permission check. sendSelectMessage shows a waiting dialog
 * and then takes one of two paths. A lone video is transcoded, renamed by its MD5 and sent as a
 * VideoMessage. Any other selection is turned into image messages on an io thread and sent on the
 * main thread. Both paths share the dialog through loadingDialogWeakReference, and each completion
 * path dismisses or cancels it and clears the reference.
 */
package com.zallavo.im.model.chatmessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.chat.PostBanChecker;
import app.chat.ImageMessageFactory;
import app.helper.SendPermissionChecker;
import app.helper.DialogHelper;
import app.im.common.media.VideoTranscoder;
import app.media.format.FormatTransform;
import app.media.format.FormatTransformFactory;
import app.common.AppGlobals;
import app.common.FileCopier;
import app.common.Logger;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import app.picker.mode.PickerViewType;
import app.photo.select.PhotoSelectCallback;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 发送选择好的图片、视频命令
 */
public class ChatSelectedPhotoCmd implements PhotoSelectCallback {
    public static final long serialVersionUID = 3L;
    public EConvType type;
    public long targetId;
    /**
     * Set in the image pipeline's onSubscribe and disposed in its onComplete; the video path never
     * sets it.
     */
    public Disposable disposable;
    /**
     * Reassigned by every sendSelectMessage call and cleared after dismissal. Each reader
     * therefore checks get() for null.
     */
    public WeakReference<WaitingDialog> loadingDialogWeakReference;

    public ChatSelectedPhotoCmd(EConvType convType, long id) {
        this.type = convType;
        this.targetId = id;
    }

    /**
     * 发送图片
     */
    private void sendImage(final List<PhotoInfo> selectImageInfos, final WeakReference<Activity> ctx, final PickerViewType selectType, final PickImageHelper.PickImageOption option) {
        Observable.create(new ObservableOnSubscribe<List<IMMessage>>() {

            @Override
            public void subscribe(ObservableEmitter<List<IMMessage>> e) {
                try {
                    // Protected sends pass flag 1 with option.messagePwd; otherwise the flag is 0
                    // and the password is the empty string. option.isSendOrig is passed through.
                    List<IMMessage> list = ImageMessageFactory.createQuotedImageMessages(type, targetId, AppGlobals.appContext, selectImageInfos, option.isSendOrig, option.isInProtection ? 1 : 0, option.isInProtection ? option.messagePwd : "");
                    e.onNext(list);
                    e.onComplete();
                } catch (Exception ee) {
                    // Any exception from building the messages ends in onError, which shows
                    // picker_image_error and dismisses the dialog.
                    e.onError(ee);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<IMMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<IMMessage> value) {
                        // The whole batch goes to MsgService in a single call.
                        KKClient.getService(MsgService.class).sendMessage(value);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Activity activity = ctx.get();
                        // If the activity is gone or finishing, this callback returns without
                        // touching the dialog.
                        if (activity == null) return;
                        if (activity.isFinishing()) return;
                        DialogUtils.showStatusToast(activity, activity.getResources().getString(R.string.picker_image_error), false);
                        Dialog loadingDlg = loadingDialogWeakReference.get();
                        if (loadingDlg != null && loadingDlg.isShowing()) {
                            DialogHelper.dismissDialog(loadingDlg);
                            loadingDialogWeakReference.clear();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Activity activity = ctx.get();
                        if (activity == null) return;
                        if (activity.isFinishing()) return;
                        Dialog loadingDlg = loadingDialogWeakReference.get();
                        if (loadingDlg != null && loadingDlg.isShowing()) {
                            DialogHelper.dismissDialog(loadingDlg);
                            loadingDialogWeakReference.clear();
                        }
                        // The subscription is disposed once the batch has been sent.
                        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
                        // A selection from the bottom input view keeps the current screen. Any
                        // other picker type finishes the activity held in ctx.
                        if (selectType == PickerViewType.bottomInputView) return;
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
    }

    private void sendSelectMessage(List<PhotoInfo> list, final WeakReference<Activity> ctx, final PickerViewType selectType, final PickImageHelper.PickImageOption option) {
        WaitingDialog waitingDialog;
        // Only a selection of exactly one video is transcoded. Several items, mixed items or an
        // empty list all take the image path. Both branches read ctx.get() directly, so the
        // activity must still be held here.
        if (list.size() == 1 && list.get(0).isVideo()) {
            // The transcode message starts with an empty progress text, which onTranscodeProgress
            // later fills with a percentage.
            waitingDialog = DialogUtils.createWaitingDialog(ctx.get(), ctx.get().getString(R.string.kk_transcode_video, ""), true, false);
            loadingDialogWeakReference = new WeakReference<>(waitingDialog);
            // The dialog is stored and shown before the work starts, so the callbacks can find it
            // through the weak reference.
            waitingDialog.show();
            sendVideo(list, ctx, selectType, option);
        } else {
            waitingDialog = DialogUtils.createWaitingDialog(ctx.get(), ctx.get().getResources().getString(R.string.picker_processing), true, false);
            loadingDialogWeakReference = new WeakReference<>(waitingDialog);
            waitingDialog.show();
            sendImage(list, ctx, selectType, option);
        }
    }

    private void sendVideo(final List<PhotoInfo> list, final WeakReference<Activity> ctx, final PickerViewType selectType, final PickImageHelper.PickImageOption option) {
        FormatTransform formatTransform = FormatTransformFactory.create();

        PhotoInfo photoInfo = list.get(0);
        final String thumbPath = photoInfo.getThumbPath();
        String dir = UserFile.getInstance().getLocalVideoPath();
        // The transcoded output goes to the local video directory as <currentTimeMillis>.mp4.
        // mkdirs creates that directory if it is missing.
        final File target = new File(dir, System.currentTimeMillis() + ".mp4");
        target.getParentFile().mkdirs();
        try {

            // transcode returns a Future, which is kept so the dialog's cancel listener can stop
            // the job.
            final Future transcodeFuture = VideoTranscoder.getInstance().transcode(photoInfo.getAbsolutePath(), target.getAbsolutePath(), formatTransform, new VideoTranscoder.TranscodeListener() {
                @Override
                public void onTranscodeCompleted() {
                    Logger.debugWithTag("ChatSelectedPhotoCmd", "onTransCompleted");
                    Dialog loadingDlg = loadingDialogWeakReference.get();
                    if (loadingDlg != null && loadingDlg.isShowing()) {
                        // Calling cancel rather than dismiss also fires the OnCancelListener set
                        // below. That listener calls cancel on the already finished Future and
                        // clears the weak reference.
                        loadingDlg.cancel();

                    }
                    String filePath = target.getAbsolutePath();

                    File file = new File(filePath);
                    String[] videoStr = FileCopier.getVideoInfo(filePath);
                    // getVideoInfo is read as duration, width and height, in that order.
                    Integer duration = Integer.valueOf(videoStr[0]);
                    Integer videoWidth = Integer.valueOf(videoStr[1]);
                    Integer videoHeight = Integer.valueOf(videoStr[2]);

                    String fileName = file.getName();
                    // The output is renamed to <md5>.mp4 in the same directory, and the picker's
                    // thumbnail is copied to <md5>_thumb.cnt. If the source thumbnail does not
                    // exist, nothing is copied, but the message still gets the _thumb.cnt path.
                    String fileMd5 = Md5Util.fileMd5Path(filePath);

                    final String videoFilePath = file.getParent() + File.separator + fileMd5;
                    File videoPath = new File(videoFilePath + ".mp4");
                    file.renameTo(videoPath);


                    File tImagePathFile = new File(thumbPath);
                    File thumbImagePath = new File(videoFilePath + "_thumb.cnt");
                    if (tImagePathFile.exists()) {
                        FileCopier.copy(tImagePathFile, thumbImagePath);
                        tImagePathFile.delete();
                    }

                    // fileName is the pre-rename <millis>.mp4 name, while the paths point at the
                    // MD5-named files. Each send gets a fresh TransIdGenerator id.
                    Message videoMessage = new VideoMessage(type, targetId, videoPath.getAbsolutePath(), thumbImagePath.getAbsolutePath(),
                            fileMd5, TransIdGenerator.next(), "mp4", fileName, videoWidth, videoHeight, duration);

                    KKClient.getService(MsgService.class).sendMessage(videoMessage.getMessage());
                    if (ctx.get() != null) {
                        Intent intent = new Intent(ctx.get(), ChatActivity.class);
                        //将之前打开的页面关闭
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Combined with CLEAR_TOP, SINGLE_TOP reuses an existing ChatActivity
                        // instead of creating a new one on top of the stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.get().startActivity(intent);

                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {
                    Logger.errorWithThrowable("ChatSelectedPhotoCmd", exception);
                    Dialog loadingDlg = loadingDialogWeakReference.get();
                    if (loadingDlg != null && loadingDlg.isShowing()) {
                        loadingDlg.cancel();
                    }
                    // The kk_compress_fail error dialog can only be shown by an AbsBaseActivity;
                    // other activities just lose the waiting dialog.
                    if (ctx.get() != null && ctx.get() instanceof AbsBaseActivity) {
                        ((AbsBaseActivity) ctx.get()).showErrDialog(ctx.get().getString(R.string.kk_compress_fail));
                    }
                }

                @Override
                public void onTranscodeCanceled() {
                    // Only logs and cancels the dialog if it is still showing; nothing is sent.
                    Logger.debugWithTag("ChatSelectedPhotoCmd", "onTranscodeCanceled");
                    Dialog loadingDlg = loadingDialogWeakReference.get();
                    if (loadingDlg != null && loadingDlg.isShowing()) {
                        loadingDlg.cancel();
                    }
                }

                @Override
                public void onTranscodeProgress(double progress) {
                    Logger.debugWithTag("ChatSelectedPhotoCmd", "progress:" + progress);
                    WaitingDialog loadingDlg = loadingDialogWeakReference.get();
                    if (loadingDlg != null) {
                        // The fraction is scaled to a whole percent, so 0.427 becomes 42 and the
                        // message shows "42%".
                        loadingDlg.setMessage(ctx.get().getString(R.string.kk_transcode_video, (int) (progress * 100) + "%"));
                    }
                }
            });
            WaitingDialog loadingDlg = loadingDialogWeakReference.get();
            if (loadingDlg != null) {
                // The listener is attached after the transcode starts. Cancelling the dialog
                // interrupts the job through cancel(true) and clears the weak reference.
                loadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (transcodeFuture != null) {
                            transcodeFuture.cancel(true);
                        }
                        loadingDialogWeakReference.clear();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            Dialog loadingDlg = loadingDialogWeakReference.get();
            if (loadingDlg != null && loadingDlg.isShowing()) {
                DialogHelper.dismissDialog(loadingDlg);
                loadingDialogWeakReference.clear();
            }
            if (ctx.get() != null && ctx.get() instanceof AbsBaseActivity) {
                ((AbsBaseActivity) ctx.get()).showErrDialog(ctx.get().getString(R.string.kk_compress_fail));
            }
        }
    }

    @Override
    public void onSelectDone(List<PhotoInfo> urls, WeakReference<Activity> ctx, PickerViewType selectType, PickImageHelper.PickImageOption option) {
        if (ctx.get() == null) return;
        if (ctx.get().isFinishing()) return;

        // Nothing is sent when PostBanChecker refuses posting for this activity.
        if (!PostBanChecker.checkCanPost(ctx.get())) return;

        // A waiting dialog left over from an earlier selection is dismissed before a new send
        // starts.
        if (loadingDialogWeakReference != null && loadingDialogWeakReference.get() != null) {
            if (loadingDialogWeakReference.get().isShowing()) loadingDialogWeakReference.get().dismiss();
            loadingDialogWeakReference.clear();
        }
        if (EConvType.ECONV_TYPE_SINGLE.equals(type)) {
            KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(targetId);
            // Single chats check send permission against the peer and its cached getmUCid, using
            // 0L when the peer is not cached. If the checker returns null, nothing is sent. Its
            // result is handled on the main thread.
            Observable<SendPermissionChecker.PermissionResult> observable = SendPermissionChecker.checkSendPermission(ctx.get(), targetId, userInfo != null ? userInfo.getmUCid() : 0L);
            if (observable != null) {
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SendPermissionChecker.PermissionResult>() {
                    @Override
                    public void accept(SendPermissionChecker.PermissionResult permissionResult) throws Exception {
                        if (permissionResult.allowed) {
                            sendSelectMessage(urls, ctx, selectType, option);
                        } else {
                            // A refusal shows the checker's message in an alert whose OK button
                            // only closes it.
                            new AlertDialog.Builder(ctx.get())
                                    .setMessage(permissionResult.message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
        } else {
            sendSelectMessage(urls, ctx, selectType, option);
        }
    }
}
