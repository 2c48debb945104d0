/*
 * Handles a mini-app request to pick a video, either by recording with the camera or by choosing
 * one from the album, and reports the file's path, size, duration and dimensions through the
 * callback. handler parses and checks the JSON parameters into dataParam and builds the source
 * options. With one option it jumps straight to it; with several it shows a bottom sheet to
 * choose. The camera path requests permissions, opens the recording activity and parses its
 * result, while the album path hands off to the video picker, which returns through onSelectDone.
 * Both paths end in productTempVideoFile, which reads the file's metadata, and then the success or
 * failure callback; dataParam is set by handler and read later by startCamera, so handler must run
 * first.
 */
package com.qihoo.miniapp.jsapi.biz.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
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
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.log.LogFactory;
import com.qihoo.miniapp.video.data.bean.RecordVideoButtonOption;
import com.qihoo.miniapp.video.data.bean.RecordVideoOption;
import com.qihoo.miniapp.video.data.bean.RecordVideoRequestOption;
import com.qihoo.miniapp.video.data.bean.RecordVideoResultInfo;
import com.qihoo.miniapp.video.data.bean.RecorderOption;
import com.qihoo.miniapp.video.data.constants.RecorderManagerConstants;
import com.qihoo.miniapp.video.feature.main.container.RecordVideoActivity;
import com.qihoo.miniapp.video.feature.record.RecorderManagerFactory;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PhotoSelectCmd so the album picker can hand its selection back to onSelectDone on
 * this same object.
 */
public class ChooseVideo extends MiniAppAbsEventBridgeHandler implements PhotoSelectCmd {

    /**
     * These two strings are both the values accepted in the request's sourceType list and the
     * ActionItem tags that onSelected matches on.
     */
    public static final String CAMERA = "camera";
    public static final String ALBUM = "album";

    /**
     * Replaced on every handler call and read later by startCamera for maxDuration and camera, so
     * a recording always uses the most recent request's values.
     */
    public DataParam dataParam;

    public ChooseVideo(MAContext context) {
        super(context);
    }

    /**
     * Camera-path failures all go out with code -10: a permission stream error, a non-OK activity
     * result and an activity result stream error.
     */
    private void callCameraErr(String message) {
        doCallBackFailed(cb, -10, message);
    }

    /**
     * Null info and a file that productTempVideoFile rejects both fail with -10; otherwise the
     * TempFile is sent as the success payload with code 0.
     */
    private void doCallBack(RecordVideoResultInfo info) {

        if (info == null) {
            doCallBackFailed(cb, -10, "  video info err ");
            return;
        }

        TempFile file = productTempVideoFile(info.getFilePath());
        if (file == null) {
            doCallBackFailed(cb, -10, "  video info err ");
            return;
        }
        doCallBack(cb, file, 0);
    }

    /**
     * Maps each sourceType entry to a localized ActionItem in list order; unknown strings are
     * skipped and repeats are kept, so ["camera","camera"] gives two items and shows a sheet
     * instead of jumping straight to the camera.
     */
    private List<ActionItem> getListAction(List<String> sourceType) {
        List<ActionItem> actionItems = new ArrayList<>();
        if (sourceType == null || sourceType.size() == 0) {
            return actionItems;
        }
        for (String s : sourceType) {
            switch (s) {
                case CAMERA:
                    actionItems.add(new ActionItem(maContext.getContext().getString(R.string.qh_input_panel_take), CAMERA));
                    break;
                case ALBUM:
                    actionItems.add(new ActionItem(maContext.getContext().getString(R.string.qh_input_photo_choose_album), ALBUM));
                    break;
            }
        }
        return actionItems;
    }

    /**
     * A tag other than camera or album does nothing.
     */
    private void onSelected(String tag) {
        switch (tag) {
            case CAMERA:
                // The context is cast to Activity for RxPermissions, so the MAContext must wrap an
                // Activity. The single Boolean is true only when all three permissions are
                // granted; false sends no callback, and only a stream error reaches callCameraErr.
                new RxPermissions((Activity) maContext.getContext())
                        .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    startCamera();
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
            case ALBUM:
                // The picker reports back through onSelectDone on this object.
                PickImageHelper.pickVideo(maContext.getContext(), this);
                break;
        }
    }

    /**
     * Returns null when the path is not a regular file or has zero length. Duration metadata is in
     * milliseconds and is rounded up to whole seconds, so 1500 ms becomes 2 and a missing value
     * becomes 0. A non-numeric metadata string throws NumberFormatException out of this method.
     */
    private TempFile productTempVideoFile(String path) {
        File tempFile = new File(path);
        if (!tempFile.isFile() || tempFile.length() <= 0) {
            return null;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长
            TempFile result = new TempFile();
            result.tempFilePath = path;
            result.size = tempFile.exists() ? tempFile.length() : 0;
            result.duration = (long) Math.ceil(Long.parseLong(TextUtils.isEmpty(duration) ? "0" : duration) / 1000.0);
            // A 90 or 270 rotation swaps the stored dimensions, so a 640x480 file rotated 90 reports
            // width 480 and height 640. Missing rotation is read as 0; any other rotation leaves both at 0.
            switch (TextUtils.isEmpty(rotation) ? "0" : rotation) {
                case "0":
                case "180":
                    result.width = Integer.parseInt(TextUtils.isEmpty(width) ? "0" : width);
                    result.height = Integer.parseInt(TextUtils.isEmpty(height) ? "0" : height);
                    break;
                case "90":
                case "270":
                    result.height = Integer.parseInt(TextUtils.isEmpty(width) ? "0" : width);
                    result.width = Integer.parseInt(TextUtils.isEmpty(height) ? "0" : height);
                    break;
            }
            return result;
        } finally {
            try {
                // Errors from release are swallowed so they cannot replace the returned result or
                // an exception already leaving the try block.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Records into a new .mp4 temp file with fixed settings: 640x480 H.264 with AAC audio at 30
     * fps, a bit rate of 5242880 (5 x 1024 x 1024) and a 90-degree orientation hint. Only
     * maxDuration and camera come from the request; "back" picks the back camera and any other
     * value, including null, picks the front one.
     */
    @SuppressLint("CheckResult")
    private void startCamera() {
        File file = FileUtil.getTempFile(FileUtil.FileType.VIDEO, ".mp4");
        RecordVideoRequestOption option = new RecordVideoRequestOption.Builder()
                .setRecordVideoOption(new RecordVideoOption.Builder()
                        .setMaxDuration(dataParam.maxDuration)
                        .setRecorderOption(new RecorderOption.Builder()
                                .setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                                .setVideoSource(MediaRecorder.VideoSource.CAMERA)
                                .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                                .setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                                .setVideoWidth(640)
                                .setVideoHeight(480)
                                .setBitRate(5242880)
                                .setFrameRate(30)
                                .setOrientationHint(90)
                                .setFilePath(file.getAbsolutePath())
                                .build())
                        .setRecordVideoButtonOption(new RecordVideoButtonOption.Builder()
                                .setIdleCircleColor(Color.WHITE)
                                .setPressedCircleColor(Color.parseColor("#CFCFCF"))
                                .setReleasedCircleColor(Color.WHITE)
                                .setIdleRingColor(Color.GRAY)
                                .setPressedRingColor(Color.BLACK)
                                .setReleasedRingColor(Color.GRAY)
                                .setIdleRingVisible(false)
                                .build())
                        .setCameraType(TextUtils.equals("back", dataParam.camera) ? RecorderManagerConstants.CameraType.CAMERA_BACK : RecorderManagerConstants.CameraType.CAMERA_FRONT)
                        .setTimingHint("长按摄像")
                        .setErrorToastMsg("视频时间过短")
                        .build())
                .build();
        Intent intent = new Intent(maContext.getContext(), RecordVideoActivity.class);
        intent.putExtra("EXTRA_record_video_request_option", option);
        // An OK result has its Intent data parsed into RecordVideoResultInfo and passed to
        // doCallBack; any other result, such as backing out of the recorder, is reported as "user
        // cancel".
        addDisposable(RxActivityResult.with(maContext.getContext()).startActivityWithResult(intent)
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        if (result.isOK()) {
                            RecordVideoResultInfo recordInfo = RecorderManagerFactory.getRecordVideoResultParser().parseRecordVideoResult(result.data);
                            doCallBack(recordInfo);
                        } else {
                            callCameraErr("user cancel");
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
     * Returns early when checkData fails. maxDuration must then be in 1..60, a missing or empty
     * sourceType falls back to album then camera, and exactly one action item skips the sheet, so
     * ["camera"] goes straight to the permission request.
     */
    @Override
    public void handler(String params, WJCallbacks cb) {
        super.handler(params, cb);
        if (!checkData()) {
            return;
        }
        try {
            // DataParam is a static nested class with an implicit no-arg constructor, so Gson
            // keeps its field initializers. Keys absent from the JSON therefore stay
            // maxDuration=60, camera="back" and compressed=true.
            dataParam = GsonUtil.GSON.fromJson(params, DataParam.class);
            if (dataParam.maxDuration > 60) {
                doCallBackFailed(cb, -10, "chooseVideo : fail maxDuration must not over 60");
                return;
            } else if (dataParam.maxDuration <= 0) {
                doCallBackFailed(cb, -10, "chooseVideo:fail invalid maxDuration");
                return;
            }

            if (dataParam.sourceType == null || dataParam.sourceType.size() == 0) {
                dataParam.sourceType = new ArrayList<>();
                dataParam.sourceType.add(ALBUM);
                dataParam.sourceType.add(CAMERA);
            }
            List<ActionItem> actionItems = getListAction(dataParam.sourceType);
            if (actionItems.size() == 1) {
                onSelected(actionItems.get(0).getTag());
            } else {
                BottomSheetListActionDialog dialog = new BottomSheetListActionDialog(maContext.getContext(), actionItems);
                dialog.setListActionListener(new ListActionListener() {
                    @Override
                    public void onAcionItem(ActionItem actionItem) {
                        onSelected(actionItem.getTag());
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            doCallBackFailed(cb, -10, e.getMessage());
            LogFactory.d("ChooseImage", e.getMessage());
        }
    }

    /**
     * The picker activity is finished before anything else, and the WeakReference is used without
     * a null check, so that activity must still be alive here. Only the first selected item is
     * used; a null or empty selection fails with -10.
     */
    @Override
    public void onSelectDone(List<PhotoInfo> selectedPhotoList, WeakReference<Activity> aty, PhotoSelectType photoSelectType, PickImageHelper.PickImageOption pickImageOption) {
        aty.get().finish();
        if (selectedPhotoList != null && !selectedPhotoList.isEmpty()) {
            PhotoInfo photoInfo = selectedPhotoList.get(0);
            doCallBack(photoInfo);
        } else {
            doCallBackFailed(cb, -10, "  compress image err ");
        }
    }

    /**
     * Album counterpart of doCallBack(RecordVideoResultInfo), with the same null and file checks;
     * the path comes from the PhotoInfo.
     */
    private void doCallBack(PhotoInfo videoPath) {
        if (videoPath == null) {
            doCallBackFailed(cb, -10, "  video info err ");
            return;
        }
        TempFile file = productTempVideoFile(videoPath.getAbsolutePath());
        if (file == null) {
            doCallBackFailed(cb, -10, "  video info err ");
            return;
        }
        doCallBack(cb, file, 0);
    }


    public static class TempFilePath {
        public ArrayList<String> tempFilePaths;
        public ArrayList<TempFile> tempFiles;
    }

    /**
     * Success payload: the file path, pixel dimensions after the rotation swap, duration in whole
     * seconds rounded up, and size in bytes.
     */
    public static class TempFile {

        public String tempFilePath;
        public int height;
        public int width;
        public long duration;
        public long size;
    }

    /**
     * Request parameters parsed by Gson; each default applies when its key is absent from the
     * JSON.
     */
    public static class DataParam {
        @SerializedName("sourceType")
        public List<String> sourceType;
        @SerializedName("compressed")
        public boolean compressed = true;
        @SerializedName("maxDuration")
        public int maxDuration = 60;
        @SerializedName("camera")
        public String camera = "back";
    }
}
