/*
 * Handles a web-page bridge call that lets the user take a photo or pick gallery images, uploads
 * them, and reports the file details back through the callback. handler parses the JSON request
 * into DataParam and builds one action per recognised type. It then runs onSelected directly, or
 * shows a chooser when there is more than one action. Both the camera and gallery paths end in
 * uploadPhoto, which compresses on an I/O thread and passes the items to upload on the main
 * thread. Failures before uploading report code 1, a failed batch reports -1, and success reports
 * 0.
 */
package com.zallavo.im.jsapi.biz.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.common.AppGlobals;
import app.common.FileCopier;
import app.common.JsonHelper;
import app.common.AuthLogger;
import app.common.image.ImageCompressor;
import app.photo.select.PhotoSelectCallback;
import app.picker.mode.PickerViewType;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import app.feed.model.MediaItem;
import app.feed.model.TaskGroup;
import app.file.transfer.BatchManager;
import app.file.transfer.FilePaths;
import app.result.ActivityResult;
import app.result.ActivityResults;
import app.core.ui.camera.CameraIntents;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UploadAttachment extends AbsEventBridgeHandler implements PhotoSelectCallback {

    /**
     * Tags that must match entries in the request's types array; the chosen one becomes the
     * result's type.
     */
    public static final String camera = "camera";
    public static final String photo = "photo";

    /**
     * Set by onSelected to the chosen tag and echoed back in UploadResult.type.
     */
    public String imageType;
    /**
     * Request parsed by handler and read later by onSelected and rxGetFileInfos, so it must be set
     * before either of them runs.
     */
    public DataParam dataParam;

    public UploadAttachment(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    /**
     * Reports failure code 1 through the stored callback; used for camera errors, cancels and
     * chooser errors.
     */
    private void callCameraErr(String msg) {
        doCallBackFailed(cb, 1, msg);
    }

    /**
     * Maps the requested types to chooser items in request order. Unknown types are dropped and
     * repeats are kept, so ["camera","camera"] yields two items and therefore a chooser.
     */
    private List<ActionItem> getListAction(List<String> types) {

        List<ActionItem> list = new ArrayList<>();

        for (String type : types) {
            if (TextUtils.equals(type, camera)) {
                list.add(new ActionItem(jsBridgeWrapper.getActivity().getContext().getString(R.string.input_photo_captureimage), camera));
            } else if (TextUtils.equals(type, photo)) {
                list.add(new ActionItem(jsBridgeWrapper.getActivity().getContext().getString(R.string.moments_publish_choose_albums_pictures), photo));
            }
        }
        return list;
    }


    /**
     * Records the choice and starts the matching flow; any other tag does nothing. The photo path
     * throws when the request has no image block, so both callers wrap it in try/catch to turn
     * that into a failure callback.
     */
    private void onSelected(String type) {

        this.imageType = type;

        switch (type) {
            case photo:

                ImageParam image = dataParam.image;
                if (image == null) {
                    throw new IllegalArgumentException(" image is null");
                }
                PickImageHelper.PickImageOption mOption = new PickImageHelper.PickImageOption();
                // multiple and max come straight from the request; an absent max stays 0.
                mOption.multiSelect = image.multiple;
                mOption.multiSelectMaxCount = image.max;
                mOption.isSupportOrig = false;


                // This handler is the PhotoSelectCallback, so the picker's result arrives in
                // onSelectDone.
                PickImageHelper.launchDefault(jsBridgeWrapper.getActivity().getContext(), mOption, this);


                break;
            case camera:
                // The camera opens only after CAMERA permission is granted; a denial reports
                // failure, while a stream error is only logged.
                RxPermissions rxPermissions =new RxPermissions((Activity) jsBridgeWrapper.getActivity().getContext());
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if(granted){
                            startCamera();
                        } else {
                            callCameraErr("permission denied");
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AuthLogger.errorWithStack("camera fail",throwable);
                    }
                });
                break;

            default:
                break;
        }
    }


    // Turns the picked photos into upload items, compressing them first unless disabled
    private Observable<List<MediaItem>> rxGetFileInfos(final List<PhotoInfo> list) {

        return Observable.create(new ObservableOnSubscribe<List<MediaItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaItem>> emitter) throws Exception {
                List<MediaItem> mediaItems = new ArrayList<>();
                for (PhotoInfo phoneInfo : list) {

                    // A null result from compression skips that photo, so the list can be shorter
                    // than the input or empty.
                    if(dataParam.image == null || dataParam.image.compress){
                        // Reached when the request has no image block or leaves compress true; the
                        // output goes to a fresh temp file name.
                        File comFile = ImageCompressor.compress(new File(phoneInfo.getAbsolutePath()), FilePaths.newTempFileName(), AppGlobals.appContext);
                        if (comFile == null) {
                            continue;
                        }
                        mediaItems.add(MediaItem.createImage(comFile.getAbsolutePath()));
                    }else {
                        mediaItems.add(MediaItem.createImage(phoneInfo.getAbsolutePath()));
                    }
                }
                // A single emission carries the whole list; an exception thrown by compression
                // goes to onError instead.
                emitter.onNext(mediaItems);
                emitter.onComplete();
            }


        });
    }

    /**
     * Captures into a new .jpg file whose path is kept, because the camera writes the photo there
     * rather than in the result.
     */
    private void startCamera() {

        final File tempImageFile = FileCopier.createFile(FileCopier.FileCategory.IMG, ".jpg");
        Intent intent = CameraIntents.createCaptureIntent(jsBridgeWrapper.getActivity().getContext(), tempImageFile);

        addDisposable(ActivityResults.from(jsBridgeWrapper.getActivity().getContext()).startForResult(intent).subscribe(new Consumer<ActivityResult>() {
            @Override
            public void accept(ActivityResult activityResult) throws Exception {

                // Any non-OK result, such as backing out of the camera, is reported as a cancel
                // and nothing is uploaded.
                if (!activityResult.isOk()) {
                    callCameraErr("user cancel");
                    return;
                }

                // The progress dialog shown here is closed by uploadPhoto's failure paths or by
                // upload's handlers.
                jsBridgeWrapper.getActivity().showProgressDialog(jsBridgeWrapper.getActivity().getContext().getString(R.string.processing));

                // Wraps the single captured file as a one-item list so that the camera and gallery
                // paths share uploadPhoto.
                List<PhotoInfo> list = new ArrayList<>();
                PhotoInfo phoneInfo = new PhotoInfo();
                phoneInfo.setAbsolutePath(tempImageFile.getAbsolutePath());

                list.add(phoneInfo);
                uploadPhoto(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callCameraErr(throwable.getMessage());
            }
        }));

    }

    private void uploadPhoto(List<PhotoInfo> list) {
        // Compression does file work on Schedulers.io, and results come back on the main thread
        // because the dialog and callbacks touch the UI.
        rxGetFileInfos(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MediaItem>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<MediaItem> mediaItems) {
                // An empty list means every photo failed to compress, for example a single photo
                // whose compress call returned null.
                if (mediaItems == null || mediaItems.isEmpty()) {
                    jsBridgeWrapper.getActivity().closeProgressDialog();
                    doCallBackFailed(cb, 1, "  compress image err ");
                    return;
                }

                upload(mediaItems);

            }

            @Override
            public void onError(Throwable throwable) {
                jsBridgeWrapper.getActivity().closeProgressDialog();
                doCallBackFailed(cb, 1, throwable.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);

        if (TextUtils.isEmpty(data)) {
            AuthLogger.debugWithTag("UploadAttachment"," data isEmpty");
            doCallBackFailed(cb, 1, "data is empty");
            return;
        }

        try {

            AuthLogger.debugWithTag("UploadAttachment"," data ="+data);

            // Gson fills DataParam from the keys types and image, e.g.
            // {"types":["photo"],"image":{"max":9,"multiple":true}}.
            dataParam = JsonHelper.gson.fromJson(data, DataParam.class);

            if (dataParam.types == null) {
                throw new IllegalArgumentException(" dataparam is null");
            }

            List<ActionItem> list = getListAction(dataParam.types);

            // A request with no recognised type, such as ["video"], gives an empty list and fails.
            if (list.isEmpty()) {
                doCallBackFailed(cb, 1, "type err");
                return;
            }
            if (list.size() > 1) {
                ActionAlertDialog alert = new ActionAlertDialog(jsBridgeWrapper.getActivity().getContext(), list);
                alert.setListener(new ActionItemListener() {
                    @Override
                    public void onActionItem(ActionItem actionItem) {
                        // The chooser calls back after handler has returned, outside its try
                        // block, so errors here need their own catch.
                        try {
                            onSelected(actionItem.getTag());
                        } catch (Exception e) {
                            callCameraErr(e.getMessage());
                        }
                    }
                });
                alert.show();
            } else {
                onSelected(list.get(0).getTag());
            }

        } catch (Exception e) {
            e.printStackTrace();
            doCallBackFailed(cb, 1, e.getMessage());
            AuthLogger.debugWithTag("UploadAttachment" , e.getMessage());
        }
    }

    @Override
    public void onSelectDone(List<PhotoInfo> list, WeakReference<Activity> weakReference, PickerViewType type, PickImageHelper.PickImageOption option) {
        // Closes the picker screen before the selection is processed.
        weakReference.get().finish();

        if (list == null || list.isEmpty()) {
            doCallBackFailed(cb, 1, "  compress image err ");
            return;
        }

        jsBridgeWrapper.getActivity().showProgressDialog(jsBridgeWrapper.getActivity().getContext().getString(R.string.processing));

        uploadPhoto(list);
    }

    public void onUploadFeid(String msg) {
        doCallBackFailed(cb, -1, msg);
    }


    /**
     * Builds the success payload: one FileData per uploaded item, with the chosen tag as type,
     * sent with code 0.
     */
    public void onUploadSuccess(List<MediaItem> finishedMedia) {

        List<FileData> fileDatas = new ArrayList<>();
        UploadResult uploadResult = new UploadResult();
        uploadResult.type = imageType;
        for (MediaItem mediaItem : finishedMedia) {
            FileData fileData = new FileData();
            // Both the id and the name take the item's cover value.
            fileData.fileId = mediaItem.getCover();
            fileData.fileName = mediaItem.getCover();
            // The size is the local file length cast to int; a missing file gives 0, and lengths
            // past Integer.MAX_VALUE do not fit.
            fileData.fileSize = (int) new File(mediaItem.getPath()).length();
            fileData.fileType = mediaItem.getExtension();
            fileDatas.add(fileData);
        }

        uploadResult.data = fileDatas;
        doCallBack(cb, uploadResult, 0);

    }


    /**
     * Starts a batch upload and tracks its subscription with addDisposable; each outcome closes
     * the progress dialog first.
     */
    public void upload(List<MediaItem> mediaItems) {

        addDisposable(BatchManager.getInstance().startBatch(mediaItems)
                .subscribe(new Consumer<TaskGroup>() {
                    @Override
                    public void accept(TaskGroup taskGroup) throws Exception {
                        jsBridgeWrapper.getActivity().closeProgressDialog();

                        // Success needs every task in the group to be done; otherwise the whole
                        // call reports failure, even if some files finished.
                        if (!taskGroup.isAllDone()) {
                            onUploadFeid(" upload feid ");
                        } else {
                            List<MediaItem> finishedMedia = taskGroup.getFinishedMedia();
                            onUploadSuccess(finishedMedia);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        jsBridgeWrapper.getActivity().closeProgressDialog();
                        onUploadFeid(throwable.getMessage());
                    }
                }));

    }

    /**
     * Request body: types lists camera and/or photo, and image configures gallery picking and
     * compression.
     */
    public static class DataParam {

        @SerializedName("types")
        public List<String> types;

        @SerializedName("image")
        public ImageParam image;

    }

    public static class ImageParam {

        @SerializedName("max")
        public int max;

        @SerializedName("multiple")
        public boolean multiple;

        @SerializedName("compress")//default true
        public boolean compress = true;

    }

    /**
     * Response body sent on success.
     */
    public static class UploadResult{

        @SerializedName("type")
        public String type;

        @SerializedName("data")
        public List<FileData> data;
    }

    public static class FileData{
        @SerializedName("fileId")
        public String fileId;

        @SerializedName("fileName")
        public String fileName;

        @SerializedName("fileSize")
        public int fileSize;

        @SerializedName("fileType")
        public String fileType;
    }


}
