package app.helper;

import android.content.Context;

import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import org.jetbrains.annotations.NotNull;

import java.io.File;

import app.callback.ResultCallback;
import app.common.Logger;
import app.platform.home.feature.screenshot.ScreenShotMonitor;

/**
 * The IM main process's screenshot listener: while started, each new screenshot that the media
 * store reports is handed to {@link SafetyDataManager#reportScreenshot(File)} (uploaded, then
 * reported to the server), as long as an IM user is signed in. start() may be called again; it
 * only starts once.
 */
public class ScreenshotMonitor {

    private static final String TAG = "ScreenshotMonitor";
    private static final ScreenshotMonitor INSTANCE = new ScreenshotMonitor();

    private ScreenShotMonitor monitor;

    public static ScreenshotMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        if (monitor == null) {
            monitor = ScreenShotMonitor.create(context);
            monitor.setListener(new ResultCallback() {
                @Override
                public void onResult(@NotNull String path) {
                    onScreenshot(path);
                }
            });
        }
        monitor.start();
    }

    public synchronized void stop() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    void onScreenshot(String path) {
        File file = new File(path);
        // Signed out there is no user to report for and no file service to upload through.
        long uid = KKClient.getService(AuthService.class).getUid();
        if (uid <= 0 || !file.isFile()) {
            Logger.debugWithTag(TAG, "screenshot not reported: uid " + uid + ", " + path);
            return;
        }
        SafetyDataManager.getInstance().reportScreenshot(file);
    }
}
