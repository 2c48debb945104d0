/*
 * Opens the system installer for an APK file by firing an ACTION_VIEW intent with the APK MIME
 * type. On Android N and above the file is handed over as a FileProvider content URI with read and
 * write grants. Below that a plain file URI is used.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 提供apk安装相关的方法
 */
public class ApkInstaller {
    /***
     * 是否允许安装的标记
     */
    public static boolean installEnabled = true;

    /**
     * 安装apk，分版本实现
     * @param filePath apk的路径
     * @param context
     */
    public static void installApk(String filePath, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apk = new File(filePath);
            // From N on, file URIs passed to other apps are rejected, so the URI comes from the
            // FileProvider whose authority is the package name plus ".sdk.provider".
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri contentUri = FileProvider.getUriForFile(context,
                        context.getPackageName() +".sdk.provider", apk);
                // setFlags replaces any flags set before; NEW_TASK lets a non-Activity context
                // start the installer.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apk),
                        "application/vnd.android.package-archive");
            }
            // Any failure here, such as an unknown provider authority or no activity to handle the
            // intent, is swallowed, so the caller gets no signal.
            context.startActivity(intent);
        } catch (Exception e) {
            // 安装失败时忽略异常
        }
    }

}
