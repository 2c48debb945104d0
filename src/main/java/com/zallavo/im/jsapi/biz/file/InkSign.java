/*
 * Lets a page have a PDF signed in an external viewer and uploads the signed copy. handler reads
 * url, name and md5, keeps the file under an "inkSign" folder in external cache, and downloads it
 * unless a cached copy with a matching md5 exists. After the download, a working copy goes to tmp/
 * and is opened with request code 1001, and a one-shot RxBus listener on tag "1001" waits for the
 * viewer's result. If the copy's md5 changed, a dialog offers three choices: edit again, abort by
 * deleting the copy, or confirm. Confirming moves the copy to upload/, uploads it under a new
 * transaction id and, on success, renames it over the original and replies with fid and md5. The
 * fields carry this state between the asynchronous steps.
 */
package com.zallavo.im.jsapi.biz.file;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.browser.JsWebFragment;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;

import app.common.FileCopier;
import app.common.Logger;
import app.bus.RxBus;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import app.rx.Disposables;
import app.net.api2.FileDownloadApi;
import app.dialog2.DialogUtils;
import app.dialog2.WaitingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CheckResult")
public class InkSign extends AbsBridgeHandler {
    /**
     * Target path inside the inkSign folder, set by handler and reused by the download, the upload
     * and the final rename.
     */
    public File originFile;
    /**
     * Working copy the viewer edits. It starts under tmp/, moves to upload/ in doTransfer and is
     * finally renamed onto originFile.
     */
    public File tempFile;
    /**
     * md5 of the unedited file, compared against the working copy to detect edits.
     */
    public String originFileMd5;
    public WaitingDialog loadingDialog;
    public AlertDialog cancelDownloadDialog;
    /**
     * Disposed when the user confirms cancelling in the cancel dialog, which stops the download.
     */
    public Disposable downloadDisposable;
    /**
     * Set when the download finishes, so "continue" does not reopen the loading dialog over a
     * completed download.
     */
    public boolean isDownloaded;

    public InkSign(JsBridgeWrapper bridgeWrapper) {
        super(bridgeWrapper);
    }

    @Override
    @SuppressLint("CheckResult")
    public void handler(String json, WJCallbacks function) {
        super.handler(json, function);
        JSONObject jo;
        try {
            jo = new JSONObject(json);

            // optString returns "" for missing keys, so the empty checks below also cover absent
            // fields. name is checked before url.
            String fileUrl = jo.optString("url");
            String name = jo.optString("name");
            String md5 = jo.optString("md5");

            if (TextUtils.isEmpty(name)) {
                doCallBackFailed(-1, "field name can't be empty");
                return;
            }
            if (TextUtils.isEmpty(fileUrl)) {
                doCallBackFailed(-1, "field url can't be empty");
                return;
            }

            File inkSignDir = new File(jsBridgeWrapper.getContext().getExternalCacheDir(), "inkSign");
            inkSignDir.mkdir();

            originFile = new File(inkSignDir, name);
            // name comes from the page, so a name like "../x.pdf" resolves outside inkSign and is
            // rejected before any file is touched.
            if (!isInsideDir(inkSignDir, originFile)) {
                doCallBackFailed(-1, "field name is invalid");
                return;
            }

            // The download is skipped only when the file exists, the request md5 is non-empty and
            // the two md5 values match. An empty md5 always triggers a download.
            boolean needDownload = true;
            if (originFile.exists()) {
                String originFileMD5 = Md5Util.fileMd5(originFile);
                if (!TextUtils.isEmpty(md5) && TextUtils.equals(md5, originFileMD5)) {
                    needDownload = false;
                }
            }

            if (needDownload) {
                downloadFile(fileUrl, name);
            } else {
                onFileDownloaded(originFile);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void downloadFile(final String fileUrl, final String fileName) {
        // The dialog is cancelable, and cancelling it opens the confirm dialog set below instead
        // of stopping the download directly.
        loadingDialog = DialogUtils.createWaitingDialog(jsBridgeWrapper.getContext(),
                fileName + " " + jsBridgeWrapper.getContext().getString(R.string.kk_file_down, "0k", "0k"),
                true,
                false
        );
        // Progress events are tagged with the URL. Each event rewrites the message with the
        // formatted start and end offsets, and the subscription ends when destoryRelay emits.
        RxBus.getInstance().observeTagged(fileUrl, FileDownloadApi.DownloadRange.class)
                .toObservable()
                .takeUntil(destoryRelay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FileDownloadApi.DownloadRange>() {
                    @Override
                    public void accept(FileDownloadApi.DownloadRange downloadRange) throws Exception {
                        if (loadingDialog != null) {
                            String cur = Formatter.formatShortFileSize(jsBridgeWrapper.getContext(), downloadRange.startOffset);
                            String total = Formatter.formatShortFileSize(jsBridgeWrapper.getContext(), downloadRange.endOffset);
                            loadingDialog.setMessage(fileName + " " + jsBridgeWrapper.getContext().getString(R.string.kk_file_down, total, cur));
                        }
                    }
                });

        loadingDialog.show();
        // Back or outside-tap cancel opens a non-cancelable confirm. Its cancel button disposes
        // the download, and its continue button reopens the loading dialog if the file is not done
        // yet.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelDownloadDialog = new AlertDialog.Builder(jsBridgeWrapper.getContext())
                        .setMessage(R.string.kk_download_cancel)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Disposables.disposeAll(downloadDisposable);
                            }
                        })
                        .setPositiveButton(R.string.kk_download_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!isDownloaded) {
                                    loadingDialog.show();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                cancelDownloadDialog.show();
            }
        });

        // Reset before the new download so that an earlier completion does not hide the loading
        // dialog.
        isDownloaded = false;
        // Writes directly to originFile's path, and the download is cut off once destoryRelay
        // emits.
        downloadDisposable = FileDownloadApi.downloadFile(fileUrl, originFile.getAbsolutePath())
                .takeUntil(destoryRelay)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String file) throws Exception {
                        // Both dialogs may be open when the file arrives, so each is dismissed if
                        // it is still showing before the viewer step starts.
                        isDownloaded = true;
                        //下载过程中取消对话框，文件下载完成的话，需要关闭
                        if (cancelDownloadDialog != null && cancelDownloadDialog.isShowing()) {
                            cancelDownloadDialog.dismiss();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        jsBridgeWrapper.dispose();
                        onFileDownloaded(originFile);
                    }
                });
    }

    /**
     * @param fileMd5 原始文件md5值
     */
    private void observableResult(final String fileMd5) {
        // Listens for a single result on tag "1001", the same request code openInk uses. take(1)
        // means every reopen of the viewer needs a new call here. The md5 is computed on an io
        // thread.
        RxBus.getInstance().observeTagged("1001", JsWebFragment.FragmentResult.class)
                .toObservable()
                .takeUntil(destoryRelay)
                .take(1)
                .observeOn(Schedulers.io())
                .map(new Function<JsWebFragment.FragmentResult, String>() {
                    @Override
                    public String apply(JsWebFragment.FragmentResult fragmentResult) throws Exception {
                        return Md5Util.fileMd5(new File(tempFile.getAbsolutePath()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String newMD5) throws Exception {
                        //判断MD5不同则是有修改
                        boolean isEdited = !TextUtils.equals(newMD5, fileMd5);

                        if (isEdited) {
                            new AlertDialog.Builder(jsBridgeWrapper.getContext())
                                    .setMessage(R.string.kk_sign_over)
                                    .setNegativeButton(R.string.kk_continue_edit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Reopening goes through openInk, which registers a
                                            // fresh result listener for the next return.
                                            openInk(tempFile, originFileMd5);
                                        }
                                    })
                                    .setNeutralButton(R.string.kk_abort_sign, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Abort deletes only the working copy and logs whether
                                            // the delete succeeded. The original file stays in
                                            // place.
                                            Logger.info("delete temp file: %s", tempFile.delete());
                                        }
                                    })
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Confirm starts the upload of the edited copy.
                                            doTransfer(cb);
                                        }
                                    })
                                    .show();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void doTransfer(final WJCallbacks function) {
        final String transID = TransIdGenerator.newTransId();
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createWaitingDialog(jsBridgeWrapper.getContext(), "", false, false);
        }

        // The copy moves next to the original under upload/. For example, inkSign/a.pdf gives
        // inkSign/upload/a.pdf, and tempFile then points there.
        File file = new File(originFile.getParent(), "upload/" + originFile.getName());
        File parentFile = file.getParentFile();
        parentFile.mkdir();
        tempFile.renameTo(file);
        tempFile = file;

        // This md5 of the uploaded bytes is what the page receives back as md5.
        final String fileMD5 = Md5Util.fileMd5(file);
        final String total = Formatter.formatShortFileSize(jsBridgeWrapper.getContext(), file.length());

        loadingDialog.setMessage(jsBridgeWrapper.getContext().getString(R.string.kk_uploading, "0", total));
        loadingDialog.show();

        // The listener is attached before upload is called at the end of this method, so events
        // for this transfer are not emitted before anyone observes them.
        KKClient.getService(UserFileService.class)
                .observerFileLoadChange()
                .filter(new Predicate<FileLoadHolder>() {
                    @Override
                    public boolean test(FileLoadHolder fileLoadHolder) throws Exception {
                        //这里需要判断TransId 防止多个文件同时上传
                        return TextUtils.equals(fileLoadHolder.getsTransId(), transID);
                    }
                })
                .takeUntil(new Predicate<FileLoadHolder>() {
                    @Override
                    public boolean test(FileLoadHolder fileLoadHolder) throws Exception {
                        return fileLoadHolder.isSuccess() || fileLoadHolder.isFail();
                    }
                })
                .toObservable()
                .takeUntil(destoryRelay)
                .subscribe(new Consumer<FileLoadHolder>() {
                    @Override
                    public void accept(FileLoadHolder fileLoadHolder) throws Exception {
                        // On success the copy is renamed onto the original path when the rename
                        // works. A later call passing the returned md5 then finds a matching
                        // cached file and skips the download.
                        if (fileLoadHolder.isSuccess()) {
                            loadingDialog.dismiss();
                            ResultDao resultDao = new ResultDao();
                            resultDao.fid = fileLoadHolder.getFid();
                            resultDao.md5 = fileMD5;
                            originFile.deleteOnExit();
                            boolean isSuccess = tempFile.renameTo(originFile);
                            Logger.info("delete old file,  move tempFile:%s",  isSuccess);
                            doCallBack(function, resultDao, 0);
                        } else if (fileLoadHolder.isProgress()) {

                            if (loadingDialog != null) {
                                // Progress values are formatted as short sizes for the message.
                                String cur = Formatter.formatShortFileSize(jsBridgeWrapper.getContext(), fileLoadHolder.getuProgress());
                                String total = Formatter.formatShortFileSize(jsBridgeWrapper.getContext(), fileLoadHolder.getMaxLen());
                                loadingDialog.setMessage(jsBridgeWrapper.getContext().getString(R.string.kk_uploading, cur, total));
                            }

                        } else if (fileLoadHolder.isFail()) {
                            // On failure the user sees a toast and the dialog is closed.
                            jsBridgeWrapper.getActivity().showToast("上传错误...");
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });

        // Starts the upload of the moved file, passing its md5 and the transaction id that the
        // filter above matches.
        KKClient.getService(UserFileService.class).upload(transID, file.getAbsolutePath(), "", fileMD5, "file", "pdf");
    }

    /**
     * Appending the separator stops a sibling such as inkSign2 from passing the prefix check. For
     * example, "../inkSign2/a.pdf" canonicalises to .../inkSign2/a.pdf, which does not start with
     * ".../inkSign/". A name of "." resolves to the folder itself and fails too. An IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The viewer gets a copy under tmp/, so the original stays intact to compare md5 against and
     * to restore from.
     */
    private void onFileDownloaded(File file) {
        originFileMd5 = Md5Util.fileMd5(file);
        tempFile = new File(file.getParent(), "tmp/" + file.getName());
        FileCopier.copy(file, tempFile);
        openInk(tempFile, originFileMd5);
    }

    /**
     * The result listener is registered before the activity starts, so the return is not missed.
     * The intent targets a fixed viewer component. Any exception, such as the activity not being
     * found, is only printed.
     */
    private void openInk(File file, String originFileMd5) {
        try {
            observableResult(originFileMd5);

            Intent in = new Intent();
            in.setAction(Intent.ACTION_VIEW);
            final JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();

            in.setDataAndType(Uri.fromFile(file), "application/pdf");
            in.setComponent(new ComponentName("com.ebenkg.pdf", "com.ebenkg.pdf.PageShowActivity"));

            activity.startActivityForResult(in, 1001);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply body: the fid comes from the upload event, and md5 is the hash of the uploaded file.
     */
    public class ResultDao {
        public String fid;
        public String md5;
    }
}
