/*
 * Decodes a QR code from a bitmap or an image path and acts on the text. A mini-app link carrying
 * an app id and a version type launches that mini-app directly. Any other non-empty result goes
 * first to a registered interceptor, and the result screen opens only if none consumes it. Both
 * methods return true when a result was acted on and false when decoding gave an empty or null
 * string. The static methods delegate to one shared Companion instance.
 */
package app.qrscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zallavo.im.ui.qrcode.decode.QrResultActivity;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;

import app.common.QrCodeUtil;
import app.core2.InterceptorHolder;


import org.jetbrains.annotations.NotNull;

public final class QrScanner {
    public static final boolean scanBitmap(@NotNull Context context, @NotNull Bitmap bitmap) {
        return companion.scanBitmap(context, bitmap);
    }

    public static final boolean scanPath(@NotNull Context context, @NotNull String path) {
        return companion.scanPath(context, path);
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final boolean scanBitmap(@NotNull Context context, @NotNull Bitmap bitmap) {
            String result = QrCodeUtil.decodeBitmap(context, bitmap);
            if (!TextUtils.isEmpty(result)) {
                // The interceptor receives 3 here versus 2 in scanPath. The result screen opens
                // when no interceptor is registered or when intercept returns false.
                if (!InterceptorHolder.getInstance().hasInterceptor() ||
                        !InterceptorHolder.getInstance().getInterceptor().intercept(context, 3, result)) {
                    QrResultActivity.start(context, result);
                }
                // True whether the interceptor consumed the result or the screen was opened.
                return true;
            }
            return false;
        }

        public final boolean scanPath(@NotNull Context context, @NotNull String path) {
            String result = QrCodeUtil.decodePath(context, path);

            // mini-app links are launched directly when they carry an app id and version type
            if (result != null && result.startsWith("appletsccwork://umapp/")) {
                Uri it = Uri.parse(result);

                String str_appId = it.getQueryParameter("app_id");
                String str_versionType = it.getQueryParameter("version_type");
                // The path is optional and may be null when passed to the launcher.
                String str_path = it.getQueryParameter("path");

                // A link missing either the app id or the version type falls through and is
                // handled as ordinary text below.
                if (!TextUtils.isEmpty(str_appId) && !TextUtils.isEmpty(str_versionType)) {
                    String id = MiniAppUtil.generateInsideAppId(str_appId, str_versionType);
                    HostProcessMAManager.getInstance().launchFromWay(context, id, str_path, new MALaunchConfig(MALaunchConfig.LaunchScene.urlLink));
                    return true;
                }
            }
            // The null-or-empty check covers a failed decode, which returns false.
            if (!TextUtils.isEmpty(result)) {
                if (!InterceptorHolder.getInstance().hasInterceptor() ||
                        !InterceptorHolder.getInstance().getInterceptor().intercept(context, 2, result)) {
                    QrResultActivity.start(context, result);
                }
                return true;
            }
            return false;
        }
    }
}
