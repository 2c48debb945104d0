/*
 * Handles a mini-app request to save an image into the photo album. handler parses the JSON
 * argument into DataParam, checks that filePath names an existing mini-app file, then makes sure
 * write-storage permission is held before calling saveToPhotosAlbum. That permission check is an
 * RxJava chain of three stages: an explanatory dialog, the system permission request, and a
 * settings-or-cancel dialog. Each stage either ends the flow by saving or opening settings, or
 * emits a value to reach the next stage, and the final subscriber reports failure.
 * saveToPhotosAlbum copies the file on an IO thread to a name chosen by getNewFile, asks the media
 * scanner to index it, and reports the result on the main thread.
 */
package com.qihoo.miniapp.jsapi.biz.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.model.MiniAppConstant;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import com.qihoo.miniapp.ui.widget.LoadingDialog;
import app.helper.DialogHelper;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.IOUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.UUID;

public class SaveImageToPhotosAlbum extends MiniAppAbsEventBridgeHandler {
    /**
     * Set by handler from the request JSON and read later by saveToPhotosAlbum to name the copy,
     * so handler must assign it before any save starts.
     */
    public DataParam dataParam;
    /**
     * Built at the start of each save and set back to null once dismissed, so the result and error
     * paths each dismiss it only while it is still present and showing.
     */
    public LoadingDialog loadingDialog;

    public SaveImageToPhotosAlbum(MAContext context) {
        super(context);
    }

    /**
     * The disposable returned by subscribe is not kept, hence the lint suppression; the copy
     * cannot be cancelled once started.
     */
    @SuppressLint("CheckResult")
    final void saveToPhotosAlbum(final WJCallbacks function, File file) {
        loadingDialog = DialogFactory.buildLoadingDialog(maContext.getContext(),
                "正在保存...", true, true);
        // The target name comes from the request path in dataParam, not from the file argument,
        // and is fixed before the copy so the success callback can report the same path.
        final File newFile = getNewFile(dataParam.filePath);
        Observable.just(file)
                .map(new Function<File, Boolean>() {
                    @Override
                    public Boolean apply(File file) throws Exception {
                        // A missing source or a directory yields false instead of an exception,
                        // which the subscriber turns into the same failure callback.
                        if (!file.exists()) {
                            return false;
                        }
                        if (file.isDirectory()) {
                            return false;
                        }
                        // Copying happens inside map so it runs on the io scheduler below; the
                        // result is only delivered after observeOn moves back to the main thread.
                        IOUtil.copyFile(file, newFile);
                        // let the media scanner pick up the copied image
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(newFile);
                        intent.setData(uri);
                        maContext.getContext().sendBroadcast(intent);
                        return true;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Runs on the main thread, so the dialog can be dismissed here before the
                        // callback fires.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            DialogHelper.dismiss(loadingDialog);
                            loadingDialog = null;
                        }
                        // On success the absolute path of the new copy, not of the source, is
                        // returned with code 0.
                        if (aBoolean) {
                            TempFilePath path = new TempFilePath();
                            path.tempFilePath = newFile.getAbsolutePath();
                            doCallBack(cb, path, 0);
                        } else {
                            doCallBackFailed(function, -10, "save image fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any exception from the copy or the broadcast lands here and is reported
                        // with the same -10 code and message as a false result.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            DialogHelper.dismiss(loadingDialog);
                            loadingDialog = null;
                        }
                        doCallBackFailed(function, -10, "save image fail");
                    }
                });
    }

    /**
     * Derives a file name inside SAVE_IMAGE_PATH from the last path segment of inputPath.
     */
    public File getNewFile(String inputPath) {
        // With no '/', lastIndexOf gives -1, so the whole string is kept; "img/cat.png" gives
        // "cat.png".
        String fileName = inputPath.substring(inputPath.lastIndexOf('/') + 1);
        // A path ending in '/' leaves an empty segment, which is replaced by a random UUID.
        if (TextUtils.isEmpty(fileName)) {
            fileName = UUID.randomUUID().toString();
        }
        // The check ignores case, so "A.PNG" is kept as is, while "pic.webp" becomes
        // "pic.webp.jpg" and a UUID name always gains ".jpg".
        if (!(fileName.toLowerCase().endsWith(".jpeg") || fileName.toLowerCase().endsWith(".jpg") ||
                fileName.toLowerCase().endsWith(".png") || fileName.toLowerCase().endsWith(".gif"))) {
            fileName += ".jpg";
        }
        // The name is appended to SAVE_IMAGE_PATH directly; no separator is added here.
        File result = new File(MiniAppConstant.SAVE_IMAGE_PATH + fileName);
        // On a clash the current millisecond count is put in front of the name with no separator,
        // giving a form like "<millis>cat.png".
        if (result.exists()) {
            result = new File(MiniAppConstant.SAVE_IMAGE_PATH + System.currentTimeMillis() + fileName);
        }
        return result;
    }

    /**
     * None of the permission-chain disposables are kept, which the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handler(String data, final WJCallbacks function) {
        super.handler(data, function);
        // If checkData fails, this method returns without calling any callback itself.
        if (!checkData()) {
            return;
        }
        try {
            // Any parse error is thrown to the catch block below, which reports it with the
            // exception message.
            dataParam = GsonUtil.GSON.fromJson(data, DataParam.class);
            if (dataParam == null) {
                doCallBackFailed(function, -10, "data param err");
                return;
            }
            if (TextUtils.isEmpty(dataParam.filePath)) {
                doCallBackFailed(function, -10, "filePath param is empty");
                return;
            }
            final File saveFile = new File(dataParam.filePath);
            // The path must be a regular, existing file that FileUtil.isMiniAppFile accepts;
            // otherwise the request fails with "file not exists".
            if (!saveFile.isFile() || !saveFile.exists() || !FileUtil.isMiniAppFile(saveFile)) {
                doCallBackFailed(function, -10, "file not exists");
                return;
            }
            // The context is cast to Activity, so this handler needs to run with an Activity
            // context.
            final RxPermissions permissionRequester = new RxPermissions((Activity) maContext.getContext());
            // granted: save directly; otherwise explain, request the permission, and finally offer the settings page
            Observable.just(permissionRequester.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(final Boolean aBoolean) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                    // When permission is already granted the save starts and
                                    // nothing is emitted, so the later stages and the failure
                                    // subscriber never run.
                                    if (aBoolean) {
                                        saveToPhotosAlbum(function, saveFile);
                                    } else {
                                        // Without permission, an explanation dialog is shown
                                        // first; its only button emits true to move on to the real
                                        // permission request.
                                        DialogFactory.buildAlertDialog(maContext.getContext(),
                                                maContext.getContext().getString(com.quaralia.ccim.R.string.qh_permission_apply),
                                                String.format(maContext.getContext().getString(com.quaralia.ccim.R.string.qh_sdcard_permissions_text),
                                                        maContext.getContext().getString(com.quaralia.ccim.R.string.qh_app_name),
                                                        maContext.getContext().getString(com.quaralia.ccim.R.string.qh_app_name)),
                                                "确定", new DialogFactory.OnButtonClick() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog) {
                                                        dialog.dismiss();
                                                        emitter.onNext(true);
                                                        emitter.onComplete();
                                                    }
                                                }, false).show();
                                    }
                                }
                            });
                        }
                    })
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                    // The value passed in from the previous stage is not used;
                                    // this stage always asks the system for the permission.
                                    permissionRequester.request("android.permission.WRITE_EXTERNAL_STORAGE")
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) throws Exception {
                                                    // If the user grants it, the save starts and the
                                                    // chain stops here with no emission.
                                                    if (aBoolean) {
                                                        saveToPhotosAlbum(function, saveFile);
                                                    } else {
                                                        // A denial emits false, which leads to the settings
                                                        // dialog stage.
                                                        emitter.onNext(false);
                                                        emitter.onComplete();
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    // A request error goes to handlerErr and ends the
                                                    // chain without reaching the failure subscriber.
                                                    handlerErr(throwable, "", cb);
                                                }
                                            });
                                }
                            });
                        }
                    })
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                    // The last stage offers two buttons: "去设置" opens this app's
                                    // settings page, and "取消" emits to the failure subscriber.
                                    DialogFactory.buildAlertDialog(maContext.getContext(),
                                            maContext.getContext().getString(com.quaralia.ccim.R.string.qh_permission_apply),
                                            String.format(maContext.getContext().getString(com.quaralia.ccim.R.string.qh_sdcard_permissions_text),
                                                    maContext.getContext().getString(com.quaralia.ccim.R.string.qh_app_name),
                                                    maContext.getContext().getString(com.quaralia.ccim.R.string.qh_app_name)),
                                            "去设置", "取消",
                                            new DialogFactory.OnButtonClick() {
                                                @Override
                                                public void onClick(DialogInterface dialog) {
                                                    dialog.dismiss();
                                                    // Opening settings emits nothing, so no callback is
                                                    // sent for this request; request code 100 is left
                                                    // for the Activity's result handling.
                                                    Intent intent = new Intent(
                                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    intent.setData(Uri.fromParts("package",
                                                            maContext.getContext().getPackageName(), null));
                                                    ((Activity) maContext.getContext()).startActivityForResult(intent, 100);
                                                }
                                            }, new DialogFactory.OnButtonClick() {
                                                @Override
                                                public void onClick(DialogInterface dialog) {
                                                    // Cancelling is the only path that reaches the final
                                                    // subscriber below.
                                                    dialog.dismiss();
                                                    emitter.onNext(true);
                                                    emitter.onComplete();
                                                }
                                            }, false)
                                            .show();
                                }
                            });
                        }
                    })
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Reached only after the user cancels the settings dialog, so the
                            // toast and the -10 failure are both shown.
                            Toast.makeText(maContext.getContext(), com.quaralia.ccim.R.string.qh_save_failure,
                                    Toast.LENGTH_SHORT).show();
                            doCallBackFailed(function, -10, "save image fail");
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while parsing or building the chain; errors raised later
            // inside the Rx stages do not come here.
            e.printStackTrace();
            doCallBackFailed(function, -10, e.getMessage());
            LogFactory.d("ChooseImage", e.getMessage());
        }
    }

    /**
     * Filled by Gson from the request JSON, where the "filePath" key gives the source image path.
     */
    public class DataParam {
        @SerializedName("filePath")
        public String filePath;
    }

    /**
     * Success payload; tempFilePath holds the absolute path of the copy made in the album folder.
     */
    public static class TempFilePath {
        public String tempFilePath;
    }
}
