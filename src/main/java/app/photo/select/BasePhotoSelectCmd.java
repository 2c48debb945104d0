/*
 * Prepares the first selected video in a cache directory and passes the resulting path to
 * onVideoReady. handleVideoSelection shows a waiting dialog first. Files of up to 3 MB are copied
 * on an IO thread under their content MD5. Larger files are transcoded to a file with a time-based
 * name, which is then renamed to its MD5. On success the picking activity is finished and
 * onVideoReady is called. On failure the dialog is closed and, if the activity is an
 * AbsBaseActivity, a compression-failure error dialog is shown. The current dialog is held weakly
 * in dialogRef, which showProgress replaces and the callbacks read.
 */
package app.photo.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.common.FileCopier;
import app.common.Logger;
import app.hash.Md5Util;
import app.im.common.media.VideoTranscoder;
import app.media.format.FormatTransform;
import app.media.format.FormatTransformFactory;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Future;

public abstract class BasePhotoSelectCmd implements PhotoSelectCallback {
    /**
     * Null until showProgress first runs, and its referent can be cleared, so every reader checks
     * get() for null.
     */
    public WeakReference<WaitingDialog> dialogRef;

    /**
     * Any dialog from an earlier call is closed and its reference cleared first, so dialogRef only
     * ever tracks the newest dialog.
     */
    public void showProgress(Context context, String message) {
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            if (this.dialogRef.get().isShowing()) {
                this.dialogRef.get().dismiss();
            }

            this.dialogRef.clear();
        }

        WaitingDialog dialog = DialogUtils.createWaitingDialog(context, message, true, false);
        this.dialogRef = new WeakReference(dialog);
        dialog.show();
    }

    @SuppressLint({"CheckResult"})
    public void handleVideoSelection(final List<PhotoInfo> list, final WeakReference<Activity> activityRef, final String cacheDir) {
        // The activity reference must still be live here. The literal "%0" fills the message
        // placeholder until onTranscodeProgress formats it again with a percentage.
        this.showProgress((Context) activityRef.get(), activityRef.get().getString(R.string.kk_transcode_video, new Object[]{"%0"}));
        FormatTransform format = FormatTransformFactory.create();
        // Only the first item is handled, and an empty list throws here.
        final PhotoInfo info = list.get(0);
        String thumbPath = info.getThumbPath();
        final File sourceFile = new File(info.getAbsolutePath());
        // videos up to 3 MB are copied as they are, larger ones are transcoded
        if (sourceFile.length() <= 3145728L) {
            // The MD5 and the copy run on an IO thread, and both consumers run on the main thread,
            // so their dialog and activity calls happen on the UI thread.
            Observable.just(info.getAbsolutePath())
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, String>() {
                        public String apply(String sourcePath) throws Exception {
                            // The MD5 is computed from the file contents, so identical videos map
                            // to the same cache name.
                            String md5 = Md5Util.fileMd5(sourceFile);

                            // copy into the cache dir under the file's MD5 name
                            String targetPath = cacheDir + md5 + ".mp4";
                            if (sourcePath.equals(targetPath)) {
                                return targetPath;
                            } else {
                                File targetFile = new File(targetPath);
                                // An existing target has the same content hash in its name, so it
                                // is reused instead of copied again.
                                if (!targetFile.exists()) {
                                    FileCopier.copyFile(new File(sourcePath), targetFile);
                                }

                                return targetPath;
                            }
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                // The activity is finished, if still alive, before the path is
                                // handed on.
                                public void accept(String videoPath) throws Exception {

                                    if (activityRef.get() != null) {
                                        activityRef.get().finish();
                                    }

                                    BasePhotoSelectCmd.this.onVideoReady(videoPath);
                                }
                            }, new Consumer<Throwable>() {
                                // Any exception from hashing or copying arrives here.
                                public void accept(Throwable error) throws Exception {
                                    Dialog dialog = (Dialog) BasePhotoSelectCmd.this.dialogRef.get();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    if (activityRef.get() != null && activityRef.get() instanceof AbsBaseActivity) {
                                        ((AbsBaseActivity) activityRef.get()).showErrDialog(activityRef.get().getString(R.string.kk_compress_fail));
                                    }

                                }
                            });

        } else {
            // The time-based name is temporary and is replaced by the MD5 name in
            // onTranscodeCompleted; mkdirs creates cacheDir if it is missing.
            File outputFile = new File(cacheDir, System.currentTimeMillis() + ".mp4");
            outputFile.getParentFile().mkdirs();

            try {
                // The returned Future is captured so that the dialog's cancel listener below can
                // interrupt the transcode.
                final Future transcodeFuture = VideoTranscoder.getInstance().transcode(info.getAbsolutePath(), outputFile.getAbsolutePath(), format, new VideoTranscoder.TranscodeListener() {
                    public void onTranscodeCanceled() {
                        Logger.debugWithTag("ChatSelectedPhotoCmd", "onTranscodeCanceled");
                        Dialog dialog = (Dialog) BasePhotoSelectCmd.this.dialogRef.get();
                        if (dialog != null && dialog.isShowing()) {
                            // Dialog.cancel also runs the cancel listener registered below, which
                            // clears dialogRef.
                            dialog.cancel();
                        }

                    }

                    public void onTranscodeFailed(Exception error) {
                        Logger.errorWithThrowable("ChatSelectedPhotoCmd", error);
                        Dialog dialog = (Dialog) BasePhotoSelectCmd.this.dialogRef.get();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }

                        if (activityRef.get() != null && activityRef.get() instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) activityRef.get()).showErrDialog(activityRef.get().getString(R.string.kk_compress_fail));
                        }

                    }

                    // progress is a fraction; 0.456 becomes (int) 45.6 = 45, and the message shows
                    // "45%".
                    public void onTranscodeProgress(double progress) {
                        Logger.debugWithTag("MomentsPublishPhotoCmd", "progress:" + progress);
                        WaitingDialog dialog = BasePhotoSelectCmd.this.dialogRef.get();
                        if (dialog != null) {
                            String message = activityRef.get().getString(R.string.kk_transcode_video, new Object[]{(int) (progress * 100.0D) + "%"});
                            dialog.setMessage(message);
                        }

                    }

                    // Cancelling the dialog runs the cancel listener below, which cancels the
                    // already finished Future and clears dialogRef.
                    public void onTranscodeCompleted() {
                        Logger.debugWithTag("MomentsPublishPhotoCmd", "onTransCompleted");
                        WaitingDialog dialog = BasePhotoSelectCmd.this.dialogRef.get();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }

                        // rename the transcoded file to its MD5 name
                        String outputPath = outputFile.getAbsolutePath();
                        File transcodedFile = new File(outputPath);
                        String fileName = transcodedFile.getName();
                        String parentDir = transcodedFile.getParent();
                        String md5 = Md5Util.fileMd5Path(outputPath);
                        String basePath = parentDir + File.separator + md5;
                        File renamedFile = new File(basePath + ".mp4");
                        // The file stays in the same directory and only its name changes, for
                        // example <millis>.mp4 becomes <md5>.mp4.
                        transcodedFile.renameTo(renamedFile);
                        BasePhotoSelectCmd.this.onVideoReady(renamedFile.getAbsolutePath());
                        if (activityRef.get() != null) {
                            activityRef.get().finish();
                        }

                    }
                });
                // The listener is attached after the transcode has started. Cancelling the dialog
                // interrupts the transcode through the Future and drops the dialog reference.
                Dialog dialog = (Dialog) this.dialogRef.get();
                if (dialog != null) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            if (transcodeFuture != null) {
                                transcodeFuture.cancel(true);
                            }

                            BasePhotoSelectCmd.this.dialogRef.clear();
                        }
                    });
                }
            } catch (IOException e) {
                // If starting the transcode throws, no transcode callbacks run, so the dialog
                // close and error message are handled here, as in onTranscodeFailed.
                e.printStackTrace();
                Dialog dialog = (Dialog) this.dialogRef.get();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (activityRef.get() != null && activityRef.get() instanceof AbsBaseActivity) {
                    ((AbsBaseActivity) activityRef.get()).showErrDialog(activityRef.get().getString(R.string.kk_compress_fail));
                }
                return;
            }
        }

    }

    /**
     * Receives an MD5-named .mp4 in cacheDir, or the source path itself when the source already is
     * that cached file.
     */
    public abstract void onVideoReady(String videoPath);
}
