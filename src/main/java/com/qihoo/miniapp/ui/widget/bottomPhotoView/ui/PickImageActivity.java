/*
 * Acts as an invisible relay between a caller and the photo sources: on its first resume it opens
 * either the album picker or a camera capture, depending on the "from" extra. It then turns the
 * returned result into its own result and finishes. start() packs the option, a command handle and
 * the preselected list into extras, and processIntent routes to pickFromLocal or pickFromCamera.
 * onActivityResult then dispatches by request code to onPickedLocal or onPickedCamera. The inited
 * flag, saved and restored with instance state, keeps the launch from repeating when the activity
 * resumes again or is recreated.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PickerContract;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.util.IntentUtils;
import com.qihoo.miniapp.utils.ParamDatasTransferManager;
import com.qihoo.miniapp.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理拍照和本地选图
 */
public class PickImageActivity extends AppCompatActivity {

    /**
     * Request codes double as source identifiers, so the "from" extra and onActivityResult share
     * the same values (FROM_LOCAL is 1 and FROM_CAMERA is 2).
     */
    public static final int REQUEST_CODE_LOCAL = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_CROP = 3;


    public static final int FROM_LOCAL = REQUEST_CODE_LOCAL;
    public static final int FROM_CAMERA = REQUEST_CODE_CAMERA;

    /**
     * Set once the picker or camera has been launched and persisted under KEY_STATE, so returning
     * from the launched screen or recreating this one does not launch it a second time.
     */
    public boolean inited = false;
    public static final String KEY_STATE = "state";

    // 裁剪目前只读取参数，不做处理
    private void crop(String path) {
        Intent args = getIntent();
        args.getIntExtra("outputX", 0);
        args.getIntExtra("outputY", 0);
        args.getStringExtra("file_path");
    }

    /**
     * Targets PickerAlbumActivity and forwards the same three extras that start() put on this
     * activity's intent, so the album screen receives the caller's option, command value and
     * preselected list.
     */
    private Intent makeLaunchIntent(Context context, PickImageHelper.PickImageOption pickImageOption, String cmd,
                                    ArrayList<PhotoInfo> selectedList) {
        Intent intent = new Intent();
        intent.setClass(context, PickerAlbumActivity.class);
        intent.putExtra("photo_cmd", cmd);
        intent.putExtra("photo_list", selectedList);
        intent.putExtra("imageOption", pickImageOption);
        return intent;
    }

    private void onCropped() {
        // The path is read from the launching intent, not from any crop result.
        String path = getIntent().getStringExtra("file_path");
        // 剪切结束，返回数据
        Intent i = new Intent();
        i.putExtra("file_path", path);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Gets the image path from pathFromResult. Without cropping, a non-empty path is returned as
     * "file_path", and "from_local" is true only when fromWhich equals FROM_LOCAL, so it is false
     * for the camera code 2. An empty path finishes without calling setResult, so the caller gets
     * the default canceled result.
     */
    private void onPickedCamera(Intent data, int fromWhich) {
        // 处理相机返回的图像
        try {
            String path = pathFromResult(data);

            // 若需要裁剪，则调用裁剪activity
            Intent dataIntent = getIntent();
            boolean needCrop = dataIntent.getBooleanExtra("need-crop", false);
            if (needCrop) {
                crop(path);
            } else {
                if (!TextUtils.isEmpty(path)) {
                    Intent result = new Intent();
                    result.putExtra("from_local", fromWhich == FROM_LOCAL);
                    result.putExtra("file_path", path);
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        } catch (Exception e) {
            // Any failure, including a failing content query in pathFromResult, shows an error
            // toast and finishes.
            Toast.makeText(this, R.string.qh_picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The first photo is taken only to obtain a path for cropping. Without cropping, the whole
     * returned intent is copied so every selected photo reaches the caller, with "from_local"
     * added.
     */
    private void onPickedLocal(Intent data, int fromWhich) {
        // 处理图库返回的图像
        boolean isMultiSelectMode = getIntent().getBooleanExtra("muti_select_mode", false);
        try {
            List<PhotoInfo> list = PickerContract.getPhotos(data);
            // A null or empty list finishes without setting a result.
            if (list != null && list.size() >= 1) {
                String path = list.get(0).getAbsolutePath();
                // 若需要裁剪，则调用裁剪activity
                Intent dataIntent = getIntent();
                boolean needCrop = dataIntent.getBooleanExtra("need-crop", false);
                if (needCrop) {
                    crop(path);
                } else {
                    // A null data intent also finishes with the default canceled result.
                    if (data != null) {
                        Intent result = new Intent(data);
                        result.putExtra("from_local", true);
                        setResult(RESULT_OK, result);
                    }
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.qh_picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Defaults to the "file_path" extra, the file the camera was told to write to. If the result
     * carries a URI, the media DATA column is queried instead, and when the resolver returns no
     * cursor the URI's own path is used.
     */
    private String pathFromResult(Intent data) {
        // 正常情况下，相机应该把数据存放在指定的目录，选取图库的话需要获得路径
        String path = getIntent().getStringExtra("file_path");
        if (data != null && data.getData() != null) {

            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();

            Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                path = uri.getPath();
            } else {
                // For a documents-provider image URI, the decoded text after the last colon is
                // used as a media-store _id. For example, ".../document/image%3A42" decodes to
                // "...image:42" and yields the id "42".
                if (uri.toString().contains("content://com.android.providers.media.documents/document/image")) {
                    String document_id = uri.toString();
                    document_id = Uri.decode(document_id);
                    document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
                    Cursor cursor1 = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, " _id = ?", new String[]{document_id}, null);
                    try {
                        cursor1.moveToFirst();
                        path = cursor1.getString(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    } finally {
                        if (cursor1 != null && !cursor1.isClosed()) {
                            cursor1.close();
                        }
                        // The first cursor is not read on this branch, so it is closed here
                        // together with the lookup cursor.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                } else {
                    try {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    } finally {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Needs a "file_path" extra naming where the camera should save. An empty value is reported as
     * a storage error and the activity finishes without launching anything.
     */
    private void pickFromCamera() {
        // extra参数：是一个file对象，用来保存拍摄的图像
        try {
            String path = getIntent().getStringExtra("file_path");
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, R.string.qh_sdcard_not_enough_error, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The camera writes to this file, and pathFromResult falls back to the same extra
                // when the camera returns no URI.
                startActivityForResult(IntentUtils.getImageCapture(this, new File(path)), FROM_CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            // 没有可用的相机应用
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.qh_sdcard_not_enough_head_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Launches the album picker under REQUEST_CODE_LOCAL with a slide-up animation. A missing
     * target shows a gallery toast and any other failure shows a storage toast; both then finish.
     */
    private void pickFromLocal() {
        Intent i = pickIntent();
        if (i == null) {
            finish();
            return;
        }

        // 具体的图库
        try {
            startActivityForResult(i, REQUEST_CODE_LOCAL);
            overridePendingTransition(R.anim.qh_slide_bottm_to_top, 0);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.qh_gallery_invalid, Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.qh_sdcard_not_enough_head_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private Intent pickIntent() {

        Intent dataIntent = getIntent();
        // Re-reads the extras written by start() and casts them back to their expected types.
        return makeLaunchIntent(this,
                (PickImageHelper.PickImageOption) dataIntent.getParcelableExtra("imageOption"),
                dataIntent.getStringExtra("photo_cmd"), (ArrayList<PhotoInfo>) dataIntent.getSerializableExtra("photo_list"));
    }

    private void processIntent() {
        // A missing "from" extra defaults to the album. Any other value, not only FROM_CAMERA,
        // opens the camera, and start() never sets "from", so launches through it go to the album.
        int source = getIntent().getIntExtra("from", FROM_LOCAL);
        if (source == REQUEST_CODE_LOCAL) {
            pickFromLocal();
        } else {
            pickFromCamera();
        }
    }

    public static void start(Activity activity, int requestCode, PickImageHelper.PickImageOption imageOption,
                             PhotoSelectCmd photoSelectCmd, ArrayList<PhotoInfo> selectedList) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("imageOption", imageOption);
        if (photoSelectCmd != null) {
            // The command object itself is not put into the intent. It is stored in
            // ParamDatasTransferManager, and only the value returned by putDatas travels as
            // "photo_cmd".
            intent.putExtra("photo_cmd", ParamDatasTransferManager.getInstance().putDatas(photoSelectCmd));
        }
        intent.putExtra("photo_list", selectedList);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.qh_slide_bottm_to_top, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels the exit animation on every finish, so the relay disappears without a visible
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled or failed child result is passed straight through with its code and no data.
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
            finish();
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_LOCAL:
                onPickedLocal(data, requestCode);
                break;
            case REQUEST_CODE_CAMERA:
                onPickedCamera(data, requestCode);
                break;
            case REQUEST_CODE_CROP:
                onCropped();
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_pick_image_activity);
        StatusBarUtil.transparencyBar(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            inited = savedInstanceState.getBoolean(KEY_STATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Launching is deferred from onCreate to the first resume, and the flag is set right after
        // so later resumes skip it.
        if (!inited) {
            processIntent();
            inited = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets onRestoreInstanceState skip the launch after recreation.
        outState.putBoolean(KEY_STATE, inited);
    }
}
