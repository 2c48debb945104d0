package com.qihoo.miniapp.ui.widget.bottomPhotoView.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intent工具类
 */
public class IntentUtils {


    /**
     * 获取文件的Uri，Android 7.0及以上通过FileProvider获取
     *
     * @param context The context.
     * @param file    The file
     */
    public static Uri getFileUri(Context context, File file) {
        // A null file yields a null Uri, and then a null EXTRA_OUTPUT.
        Uri uri = null;
        if (file != null) {
            uri = Uri.fromFile(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sdk.provider", file);
            }
        }
        return uri;
    }

    /**
     * 拍照的intent
     *
     * @param context
     * @param file    拍摄文件
     * @return
     */
    public static Intent getImageCapture(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //是否有系统相机
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // If no camera app resolves, the intent is still returned, with grant flags but no
            // output extra, so callers must not start it blindly.
            if (file != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(context, file));
        }
        return modifyFileIntent(intent);
    }

    /**
     * 录像的intent
     *
     * @param context
     * @param file            录像文件
     * @param videoDuration   视频时长限制，为0表示无限制
     * @param videoQuality    视频质量，小于0表示不设置
     * @return 录像的intent
     */
    public static Intent getVideoCapture(Context context, File file, int videoDuration, int videoQuality) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //是否有系统相机
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (file != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(context, file));
            }
            // Zero means no limit; negative values are passed through as they are.
            if (videoDuration != 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDuration);
            }
            // Negative means leave the camera app's default. MediaStore uses 0 for low quality and
            // 1 for high.
            if (videoQuality >= 0) {
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
            }
        }
        return modifyFileIntent(intent);
    }

    /**
     * 修改文件intent
     *
     * @param intent
     * @return
     */
    public static Intent modifyFileIntent(@NonNull Intent intent) {
        //增加读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The same intent instance is changed and returned, not a copy.
        return intent;
    }

}
