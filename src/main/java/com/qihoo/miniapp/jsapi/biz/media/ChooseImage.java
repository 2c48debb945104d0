/*
 * Serves a bridge call that lets the user take a photo or pick images from the album, and answers
 * with their file paths and sizes. handler parses the request into dataParam, fills in defaults,
 * and builds one action for each recognised type. Two or more actions open a bottom sheet, and a
 * single action runs directly through onSelected. The album path goes through PickImageHelper,
 * which calls back onSelectDone; the camera path asks for the CAMERA permission, starts the
 * capture intent and corrects the EXIF rotation. Both paths end in doCallBack(List), which reads
 * dataParam.image.compress, so dataParam must be set before any result arrives.
 */
package com.qihoo.miniapp.jsapi.biz.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.aciondialog.ActionItem;
import com.qihoo.miniapp.ui.widget.aciondialog.BottomSheetListActionDialog;
import com.qihoo.miniapp.ui.widget.aciondialog.ListActionListener;
import com.qihoo.miniapp.ui.widget.activityResult.Result;
import com.qihoo.miniapp.ui.widget.activityResult.RxActivityResult;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageHelper;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.util.IntentUtils;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 拍照/从相册中选取照片。
 */
public class ChooseImage extends MiniAppAbsEventBridgeHandler implements PhotoSelectCmd {

    public static final String TAG = ChooseImage.class.getSimpleName();

    /**
     * Set by handler and read later by onSelected and doCallBack(List), so it has to stay valid
     * until the asynchronous pick or capture completes.
     */
    public DataParam dataParam;

    /**
     * Values accepted in the request's "types" list; they are also the action tags passed back
     * into onSelected.
     */
    public static final String photo = "photo";
    public static final String camera = "camera";

    public ChooseImage(MAContext maContext) {
        super(maContext);
    }

    /**
     * Every camera-side failure, including denied permission and user cancel, reports code -10.
     */
    private void callCameraErr(String errMg) {
        doCallBackFailed(cb, -10, errMg);
    }

    /**
     * Builds two parallel lists for the same photos: tempFilePaths keeps each original path, while
     * tempFiles may point at the compressed copy.
     */
    private void doCallBack(List<PhotoInfo> photoInfos) {

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<TempFile> tempFiles = new ArrayList<>();
        for (int i = 0; i < photoInfos.size(); i++) {
            paths.add(photoInfos.get(i).getAbsolutePath());

            TempFile tempFile = new TempFile();
            tempFile.path = photoInfos.get(i).getAbsolutePath();
            // File.length() returns 0 for a missing file, so a vanished photo reports size 0
            // instead of failing.
            tempFile.size = new File(photoInfos.get(i).getAbsolutePath()).length();
            // With compress on, Luban produces a compressed file on the calling thread; if it
            // throws IOException, tempFile keeps the original path and size.
            if (dataParam.image.compress) {
                File f = new File(photoInfos.get(i).getAbsolutePath());
                try {
                    File copy = Luban.with(maContext.getContext()).get(f.getAbsolutePath());
                    tempFile.path = copy.getAbsolutePath();
                    tempFile.size = new File(copy.getAbsolutePath()).length();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            tempFiles.add(tempFile);
        }
        TempFilePath tempFilePath = new TempFilePath();
        tempFilePath.tempFilePaths = paths;
        tempFilePath.tempFiles = tempFiles;
        doCallBack(cb, tempFilePath, 0);
    }

    public static class TempFile {
        public long size;
        public String path;
    }

    public static class TempFilePath {
        public ArrayList<TempFile> tempFiles;
        public ArrayList<String> tempFilePaths;
    }

    /**
     * Maps the request types to action items in request order; unknown strings are skipped and
     * duplicates give duplicate items. Example: ["camera","video","camera"] gives two camera
     * items, so handler shows the chooser.
     */
    private List<ActionItem> getListAction(List<String> types) {
        List<ActionItem> actionItems = new ArrayList<>();
        if (types == null || types.size() == 0) {
            return actionItems;
        }
        for (String type : types) {
            if (TextUtils.equals(type, camera)) {
                actionItems.add(new ActionItem(maContext.getContext().getString(R.string.qh_input_photo_captureimage), ChooseImage.camera));
            } else if (TextUtils.equals(type, photo)) {
                actionItems.add(new ActionItem(maContext.getContext().getString(R.string.qh_moments_publish_choose_albums_pictures), ChooseImage.photo));
            }
        }
        return actionItems;
    }


    public String imageType;

    /**
     * Runs the chosen source: the album opens PickImageHelper with this object as listener so
     * onSelectDone receives the result, and the camera starts capture only after the permission is
     * granted.
     */
    private void onSelected(String type) {
        imageType = type;
        switch (type) {
            case photo:
                ImageParam iparam = dataParam.image;
                if (iparam != null) {
                    // multiple and max come from the request or from the defaults set in handler;
                    // original-image output is turned off.
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.multiSelect = iparam.multiple;
                    option.multiSelectMaxCount = iparam.max;
                    option.isSupportOrig = false;

                    PickImageHelper.pickImage(maContext.getContext(), option, this);
                } else {
                    throw new IllegalArgumentException(" image is null");
                }

                break;
            case camera:
                // The cast requires the context to be an Activity; RxPermissions emits true only
                // when the user grants the permission.
                RxPermissions permissionRequester1 = new RxPermissions((Activity) maContext.getContext());
                permissionRequester1.request("android.permission.CAMERA")
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    startCamera();
                                } else {
                                    callCameraErr("permission denied");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogFactory.e("camera fail", throwable.getMessage());
                                callCameraErr(throwable.getMessage());
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);

        if (!checkData())
            return;

        // Any exception during parsing or setup, including malformed JSON, is reported as a -10
        // failure carrying the exception message.
        try {
            dataParam = GsonUtil.GSON.fromJson(data, DataParam.class);

            // fromJson returns null for a JSON null body, which is rejected here before any field
            // is read.
            if (dataParam == null) {
                doCallBackFailed(cb, -10, "data param err");
                return;
            }

            final ImageParam iparam = dataParam.image;

            // A missing "image" object gets the same values as ImageParam's field defaults, so
            // later code can read dataParam.image without a null check.
            if (iparam == null) {
                dataParam.image = new ImageParam();
                dataParam.image.compress = true;
                dataParam.image.multiple = false;
                dataParam.image.max = 9;
            }

            // Example: "max":0 or any negative value fails with -3 before any UI is shown.
            if (dataParam.image.max <= 0) {
                doCallBackFailed(cb, -3, errorMsgCustom(TAG, "max should greater than 0"));
                return;
            }

            List<String> types = dataParam.types;
            List<ActionItem> actionItems = getListAction(types);
            if (actionItems.isEmpty()) {
                doCallBackFailed(cb, -10, "type err");
                return;
            }
            // With two or more actions a chooser is shown and its listener passes the chosen tag
            // to onSelected; with a single action the chooser is skipped, so ["photo"] opens the
            // album directly.
            if (actionItems.size() > 1) {
                BottomSheetListActionDialog dialog = new BottomSheetListActionDialog(maContext.getContext(), actionItems);
                dialog.setListActionListener(new ListActionListener() {
                    @Override
                    public void onAcionItem(ActionItem actionItem) {
                        onSelected(actionItem.getTag());
                    }
                });
                dialog.show();
            } else {
                onSelected(actionItems.get(0).getTag());
            }
        } catch (Exception e) {
            e.printStackTrace();
            doCallBackFailed(cb, -10, e.getMessage());
            LogFactory.d("ChooseImage", e.getMessage());
        }
    }

    /**
     * Album picker callback; the picker activity is finished before the selection is checked, so
     * it closes even when nothing was chosen.
     */
    @Override
    public void onSelectDone(List<PhotoInfo> imgList, WeakReference<Activity> activity, PhotoSelectType type, PickImageHelper.PickImageOption option) {
        activity.get().finish();
        // A null or empty selection is reported as a -10 failure instead of an empty success.
        if (imgList == null || imgList.isEmpty()) {
            doCallBackFailed(cb, -10, "  compress image err ");
            return;
        }
        doCallBack(imgList);
    }

    /**
     * Request shape: "types" lists the sources to offer and "image" holds the picker options.
     */
    public static class DataParam {
        @SerializedName("types")
        public List<String> types;

        @SerializedName("image")
        public ImageParam image;
    }

    /**
     * Defaults are single selection, compression on and at most 9 images.
     */
    public static class ImageParam {
        @SerializedName("multiple")
        public boolean multiple = false;

        @SerializedName("compress")
        public boolean compress = true;

        @SerializedName("max")
        public int max = 9;
    }

    private void startCamera() {
        // The camera writes to this temporary .jpg, which may be rotated in place and is then
        // returned as the only photo.
        final File file = FileUtil.getTempFile(FileUtil.FileType.IMG, ".jpg");
        final Intent intent = IntentUtils.getImageCapture(maContext.getContext(), file);
        addDisposable(RxActivityResult.with(maContext.getContext())
                .startActivityWithResult(intent)
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        // Any result other than OK from the camera activity is reported as a user
                        // cancel.
                        if (!result.isOK()) {
                            callCameraErr("user cancel");
                            return;
                        } else {
                            int readPicDegree = readPicDegree(file.getAbsolutePath());
                            // Only rotated photos are rewritten: the image is decoded, rotated and
                            // saved over the same file as JPEG at quality 100, so the returned
                            // file needs no EXIF rotation. Example: ORIENTATION_ROTATE_90 gives 90
                            // and the saved pixels are turned 90 degrees.
                            if (readPicDegree > 0) {
                                Bitmap bitmap1 = rotatePic(file.getAbsolutePath(), readPicDegree);
                                if (file.exists()) {
                                    file.delete();
                                }
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(file);
                                    if (bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                        out.flush();
                                    }
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (out != null) {
                                        out.flush();
                                        out.close();
                                    }
                                }
                            }

                            // The camera path yields a single photo, which goes through the same
                            // compression and reply as album picks.
                            List<PhotoInfo> photoInfos = new ArrayList<>();
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setAbsolutePath(file.getAbsolutePath());
                            photoInfos.add(photoInfo);
                            doCallBack(photoInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callCameraErr(throwable.getMessage());
                    }
                }));
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270; mirrored orientations, a missing tag and
     * any read error all give 0, so no rotation is applied.
     */
    private int readPicDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
        }
        return degree;
    }

    //旋转图片
    public Bitmap rotatePic(String path, float degree) {
        // Decodes the full-size image into memory; createBitmap with the matrix swaps width and
        // height for 90 and 270 degrees, and filter=true smooths the rotated pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();// 获取资源位图的宽
        int heigh = bitmap.getHeight();// 获取资源位图的高
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, heigh, matrix, true);
        return bitmap;
    }
}
