package applet.update;

import android.os.RecoverySystem;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.api.ApiCallback;
import app.net.api.ApiResult;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Downloads an offline applet's package into its folder for {@link AppletUpdater}, through the
 * applet downloader the EC launchers use; the package is named after its version.
 */
public final class AppletDownloader {

    private AppletDownloader() {
    }

    /**
     * Blocks until the package is written. A success carries the zip file as its data; a failure
     * carries code -3 and the reason.
     */
    public static ApiResult<File, Void> download(String url, @Nullable String version, String dir,
                                                 @Nullable RecoverySystem.ProgressListener listener) {
        ApiResult<File, Void> result = new ApiResult<>();
        try {
            String path = app.bridge.core.applet.AppletDownloader.download(url, dir, fileName(version), event -> {
                if (listener != null) {
                    listener.onProgress((int) event.getProgress());
                }
                return kotlin.Unit.INSTANCE;
            });
            result.setSuccess(0, null, new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            result.setFailure(-3, e.getMessage(), null);
        }
        return result;
    }

    /** Downloads on an IO thread and hands the zip file, or the failure, to the callback. */
    public static void downloadAsync(String url, @Nullable String version, String dir, ApiCallback<File> callback) {
        Schedulers.io().scheduleDirect(() -> {
            ApiResult<File, Void> result = download(url, version, dir, null);
            if (result.isSuccess()) {
                callback.onResponse(result.data);
            } else {
                callback.onFailure(result.code, result.message, null);
            }
        });
    }

    private static String fileName(@Nullable String version) {
        return (TextUtils.isEmpty(version) ? "plugin" : version.replaceAll("[^0-9A-Za-z._-]", "_")) + ".zip";
    }
}
