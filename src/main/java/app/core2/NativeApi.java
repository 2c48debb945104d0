/*
 * Loads the native SDK libraries when the class is first initialized and lazily creates the single
 * IApiFacade from the static database, file-root and resource paths. configure replaces those
 * paths and then forces creation, so the facade reflects only the paths set before it was first
 * created.
 */
package app.core2;

import android.annotation.SuppressLint;

import com.zallavo.sdk.api.IApiFacade;

import app.common.Logger;
import app.logger.AppLogger;
import app.recall.CacheUtils;
import app.recall.StoragePaths;

import java.io.File;

public class NativeApi {
    @SuppressLint("SdCardPath")
    public static String databasePath = "/data/data/com.zallavo.sdk/databases";
    public static String fileRootPath = StoragePaths.rootDir;//文件存放路径
    public static String resourceDir = "";//资源文件存放路径

    public static volatile IApiFacade apiFacade;

    static {
        Logger.debugWithTag("CNativeApi", "init start");

        // Libraries load in the listed order; a missing one makes class initialization fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("curl");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("kook-sdk");
        System.loadLibrary("protobuf_lite");
        System.loadLibrary("sdkjni");
        Logger.debugWithTag("CNativeApi", "init end");
    }

    public static IApiFacade getApiFacade() {
        // The volatile field plus the locked recheck let only one thread create the facade, while
        // later calls skip the lock.
        if (apiFacade == null) {
            synchronized (NativeApi.class) {
                if (apiFacade == null) {
                    File fileRootDir = new File(fileRootPath);
                    Logger.errorWithTag("CNativeApi", "IApiFacade init databases:" + databasePath +
                            " use sdcard:" + false + " fileRootPath=" + fileRootDir.getAbsolutePath()
                            + " sResourceDir=" + resourceDir);
                    // The database directory is prepared before the facade is created with it; the
                    // app logger is opened only after creation.
                    CacheUtils.ensureProtectedDir(databasePath);
                    apiFacade = IApiFacade.create(databasePath, fileRootDir.getAbsolutePath(),
                            resourceDir, "7.0.0");
                    AppLogger.getInstance().openLogger();
                }
            }
        }
        return apiFacade;
    }

    public static void configure(String databasePath, String fileRootPath, String resourceDir) {
        NativeApi.databasePath = databasePath;
        NativeApi.fileRootPath = fileRootPath;
        NativeApi.resourceDir = resourceDir;
        getApiFacade();
    }

}
