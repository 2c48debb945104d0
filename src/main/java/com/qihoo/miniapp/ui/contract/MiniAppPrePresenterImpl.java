/*
 * Runs the checks that come before opening a mini app. openMAForCheckUpdate first makes sure the
 * public library is on disk, downloading it if it is missing. openMiniApp then starts a trace and
 * asks the download manager for the app package. On success it checks that both the library and
 * the package exist, parses the page config, and rejects apps whose minSDKVersion is newer than
 * "1.1.0". Only then does it tell the view to open the app after 500 ms. Every failure path ends
 * in view.showError.
 */
package com.qihoo.miniapp.ui.contract;

import android.text.TextUtils;

import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MiniAppDownloadManager;
import com.qihoo.miniapp.manager.MiniAppPublicManager;
import com.qihoo.miniapp.model.MiniAppInfoModel;
import com.qihoo.miniapp.model.MiniAppPageModel;
import com.qihoo.miniapp.qdas.MiniAppTrackerManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MiniAppPrePresenterImpl implements MiniAppPreContract.MiniAppPrePresenter {

    public MiniAppPreContract.MiniAppPreView view;

    public MiniAppPrePresenterImpl(MiniAppPreContract.MiniAppPreView view) {
        this.view = view;

    }

    private void openMiniApp(final String appId, String appName) {
        MiniAppTrackerManager.getInstance().startTrace(appId, appName);
        MiniAppDownloadManager.getInstance().openMiniApp(appId, new MiniAppDownloadManager.DownloadListener() {
            @Override
            public void preDownload() {
            }

            @Override
            public void progress(long currentLen, long totalLen) {
            }

            @Override
            public void fail(String error, Throwable throwable) {
                // The message is shown before the stack trace is built. If building it throws, for
                // example on a null throwable, the catch swallows the error and the user has still
                // been told.
                view.showError("小程序初始化失败，请稍后重试");
                try {
                    StringWriter sw = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(sw));
                    String stackTrace = sw.toString();
                    MiniAppTrackerManager.getInstance().onErrorEvent(appId, stackTrace);
                } catch (Exception e) {
                }
            }

            @Override
            public void success(MiniAppInfoModel pkg) {
                // Both the library and the package must be on disk before the config JSON inside
                // the package can be read.
                if (!MiniAppPublicManager.getInstance().checkPubLibExists() ||
                        !MiniAppDownloadManager.getInstance().checkMiniAppExists(appId)) {
                    view.showError("小程序打开异常");
                    return;
                }
                String jsonPath = MiniAppDownloadManager.getInstance().getMiniAppJsonPath(appId).getAbsolutePath();
                MiniAppPageModel initPageConfig = MAPageConfigManager.initPageConfig(appId, jsonPath);
                // A null config means the page config could not be built. The public library and
                // this app's package files are deleted, and any delete failure is ignored so the
                // error is still shown.
                if (initPageConfig == null) {
                    try {
                        MiniAppPublicManager.getInstance().deletePubLib();
                        File miniAppPkgPath = MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId);
                        MiniAppDownloadManager.getInstance().deleteAllFiles(miniAppPkgPath);
                    } catch (Exception e) {
                    }
                    view.showError("小程序打开异常");
                    return;
                }
                // With no minSDKVersion the check is skipped. Example: "1.2" against "1.1.0" gives
                // 1, so the app is rejected. "1.1.0" gives 0 and "1.0.9" gives -1, so both open.
                if (!TextUtils.isEmpty(initPageConfig.minSDKVersion)) {
                    int result = versionNameCompare("1.1.0",
                            initPageConfig.minSDKVersion);
                    if (result > 0) {
                        view.showError("你的 APP 版本过低，可能无法正常使用此小程序的服务，请更新 APP 到最新版本");
                        MiniAppTrackerManager.getInstance().onErrorEvent(appId, "你的 APP 版本过低，可能无法正常使用此小程序的服务，请更新 APP 到最新版本");
                        return;
                    }
                }
                // The 500 is the delay passed to the view's open.
                view.realOpenMiniApp(pkg, 500);
            }
        });
    }

    /**
     * version2>version1 返回1，相等返回0，小于返回-1
     */
    private int versionNameCompare(String version1, String version2) {
        // The arrays are swapped on purpose: ss1 holds version2, so a positive result means
        // version2 is the greater one.
        String[] ss1 = version2.split("\\.");
        String[] ss2 = version1.split("\\.");
        int position = 0;

        // Shared segments decide first; if they are all equal, more segments wins. Within a segment a longer string
        // wins, so "10" beats "9". Equal lengths compare case-insensitively.
        for (int i = 0; position == 0 && i < ss1.length && i < ss2.length; ++i) {
            position = ss1[i].length() - ss2[i].length();
            if (position != 0) {
                break;
            }
            position = ss1[i].compareToIgnoreCase(ss2[i]);
            if (position != 0) {
                break;
            }
        }
        if (position == 0) {
            position = ss1.length - ss2.length;
        }
        return position > 0 ? 1 : (position < 0 ? -1 : 0);
    }

    @Override
    public void openMAForCheckUpdate(final String appId, final String appName) {
        // If the library is missing, download it and return. Opening then continues only from
        // onSuccess.
        if (!MiniAppPublicManager.getInstance().checkPubLibExists()) {
            MiniAppPublicManager.getInstance().checkAndDownloadObservable(
                    new MiniAppPublicManager.OnPublicLibListener() {
                        @Override
                        public void onSuccess() {
                            // onSuccess is followed by a fresh existence check, and opening goes
                            // on only if the library is now on disk.
                            if (!MiniAppPublicManager.getInstance().checkPubLibExists()) {
                                view.showError("小程序初始化失败，请稍后重试");
                                MiniAppTrackerManager.getInstance().onErrorEvent(appId, "公共库下载失败");
                                return;
                            }
                            openMiniApp(appId, appName);
                        }

                        @Override
                        public void onError() {
                            view.showError("小程序初始化失败，请稍后重试");
                            MiniAppTrackerManager.getInstance().onErrorEvent(appId, "公共库下载失败");
                        }
                    });
            return;
        }

        openMiniApp(appId, appName);

    }
}
