/*
 * Tracks the newest app version reported by the update API and downloads its APK, using the file's
 * MD5 both as the local file name and as the integrity check. checkUpdater stores the response in
 * lastResponse and publishes it on newVersionRelay, then calls checkDownlod. checkDownlod either
 * reuses a matching local APK or starts a DownloadTask on the io scheduler. Download progress goes
 * into downloadInfoRelay as a DownloadInfo status: 0 while running, 1 done, 2 failed, 3 cancelled.
 * Because that relay keeps its latest value, isApkDownloading and the getters read state from it.
 * The dialog methods decide from lastResponse, the Wi-Fi state and a saved "shown today" time
 * whether to open InstallActivity.
 */
package com.zallavo.im.updater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zallavo.im.net.http.response.UpdaterResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.outExt.ExtMultiManager;
import com.zallavo.sdk.wrapper.outExt.ExtService;
import com.zallavo.util.PreferenceManager;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import app.net.api2.UpdaterApi;
import app.file.download.DownloadTask;
import app.common.AuthLogger;
import app.common.ConnectionMonitor;
import app.common.NetworkType;
import app.hash.Md5Util;
import app.core.im.download.DownloadInfo;
import app.userinfo.view.progress.FileProgressCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UpdaterManager extends ExtService {
    public static final String TAG = "UpdaterManager";

    public static final String LAST_CHECK_UPDATER = "last_check_updater";

    /**
     * Created lazily by getIns on first call. The constructor also registers the instance with
     * ExtMultiManager.
     */
    public static volatile UpdaterManager ins = null;

    /**
     * Holds the running task only while a download is active. cancelDownload sets it back to null
     * after success or failure.
     */
    public volatile DownloadTask downloader;

    /**
     * Has no replay, so a subscriber only receives responses that arrive after it subscribes.
     */
    public PublishRelay<UpdaterResponse> newVersionRelay = PublishRelay.create();

    /**
     * Keeps the latest DownloadInfo, so new subscribers and the status getters see the current
     * download state without waiting for the next change.
     */
    public BehaviorRelay<DownloadInfo> downloadInfoRelay = BehaviorRelay.create();
    public UpdaterResponse lastResponse;
    public String clientVer;
    public String updaterUrl;

    public Disposable updapterPollingSub;

    public int serviceVersionCode = 0;

    @SuppressLint("CheckResult")
    public UpdaterManager() {
        // Each network type change re-runs checkDownlod(false). A forced update that was held back
        // off Wi-Fi therefore starts downloading once Wi-Fi connects. Errors from the monitor are
        // ignored.
        ConnectionMonitor.getInstance().observeType().subscribe(new Consumer<NetworkType>() {
            @Override
            public void accept(NetworkType value) throws Exception {
                checkDownlod(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) throws Exception {
            }
        });
        ExtMultiManager.getInstance().registerService(this);
    }

    public static UpdaterManager getIns() {
        if (ins == null) {
            ins = new UpdaterManager();
        }
        return ins;
    }

    public static final int RETRY_COUNT = 3;

    public static String processUrl(String url) {
        return KKClient.getService(AuthService.class).preProcessUrl(url);
    }

    @SuppressLint("CheckResult")
    private synchronized void download(String downloadUrl, final String file_md5, final String localPath) {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setFilePath(localPath);
        downloadInfo.setStatus(0);
        downloadInfo.onFilePath(downloadUrl);
        downloadInfoRelay.accept(downloadInfo);

        downloader = new DownloadTask(downloadUrl, new File(localPath));
        DownloadCallback callback = new DownloadCallback(downloadInfo);
        callback.fileMd5 = file_md5;
        downloader.setListener(callback);
        downloader.setRetryCount(RETRY_COUNT);
        // execute2 runs on the scheduler passed to subscribeOn. An exception it throws marks the
        // download as failed (status 2).
        Observable.just(downloader).subscribeOn(Schedulers.io()).subscribe(new Consumer<DownloadTask>() {
            @Override
            public void accept(DownloadTask downloadTask) throws Exception {
                downloadTask.execute2();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                downloadInfo.setStatus(2);
                downloadInfoRelay.accept(downloadInfo);
            }
        });

    }

    /**
     * Called by the callback after success or failure. Clearing the field lets the next
     * checkDownlod start a fresh task.
     */
    public synchronized void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
        }
        this.downloader = null;
    }

    /**
     * 检查并删除tryDeleteApk
     *
     * @param tryDeleteApk
     * @param fileMd5
     * @return 返回 true，校验成功
     */
    @SuppressLint("CheckResult")
    public boolean checkApkAndDelete(File tryDeleteApk, String fileMd5) {
        // Returns true only when the file exists and its MD5 equals fileMd5. In every other case,
        // including a missing file, it schedules the delete on the io scheduler and returns false.
        // The file may therefore still exist for a short time after the return.
        boolean isDelete = true;
        if (tryDeleteApk.exists()) {
            String apkFileMd5 = Md5Util.fileMd5(tryDeleteApk);
            if (TextUtils.equals(apkFileMd5, fileMd5)) {
                isDelete = false;
            }
        }
        if (isDelete) {
            Observable.just(tryDeleteApk).subscribeOn(Schedulers.io()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    file.delete();
                }
            });
        }
        return !isDelete;
    }

    private String getLocalDownlodPath(String fileMd5) {
        String apkPath = UserFile.getInstance().getApk_path();
        // Plain string concatenation with no separator added, so an apk path "dir/" and MD5 "ab12"
        // give "dir/ab12.apk". The same MD5 always maps to the same file, which is what lets an
        // earlier download be reused.
        String localPath = apkPath + fileMd5 + ".apk";
        return localPath;
    }


    public void checkDownlod(boolean forceDownload) {
        if (lastResponse == null) {
            return;
        }
        UpdaterResponse.Datas updateFileInfo = lastResponse.getDatas();
        if (updateFileInfo == null) {
            return;
        }
        //是否正在下载
        if(isApkDownloading()){
            return;
        }
        // A forced update downloads by itself only on Wi-Fi, while forceDownload starts a download
        // on any network. For example, a forced update on mobile data with forceDownload false
        // leaves needDownlod false.
        boolean needDownlod = false;
        if (updateFileInfo.isForceUpdate()) {
            needDownlod = ConnectionMonitor.getInstance().isWifi();
        }
        if (forceDownload) {
            needDownlod = true;
        }

        final String localPath = getLocalDownlodPath(updateFileInfo.getFile_md5());
        File tryDeleteApk = new File(localPath);
        // An existing file with a matching MD5 is announced as done (status 1) and no download
        // starts. A mismatched file is deleted at once, on this thread, only when a download is
        // about to replace it.
        if (tryDeleteApk.exists()) {
            if (TextUtils.equals(Md5Util.fileMd5(tryDeleteApk), updateFileInfo.getFile_md5())) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setFilePath(localPath);
                downloadInfo.onFilePath(updateFileInfo.getDownload_url());
                downloadInfo.setStatus(1);
                downloadInfoRelay.accept(downloadInfo);
                needDownlod = false;
            } else if (needDownlod) {
                //文件校验失败,删除，重新下载
                tryDeleteApk.delete();
            }
        }

        if (needDownlod) {
            AuthLogger.debugWithTag(TAG, " 开始下载 url=" + updateFileInfo.getDownload_url());
            download(updateFileInfo.getDownload_url(), updateFileInfo.getFile_md5(), localPath);
        }
    }


    //  检查更新
    public Observable<UpdaterResponse> checkUpdater() {
        return checkUpdater(true);
    }

    public Observable<UpdaterResponse> checkUpdater(final boolean isAuto) {

        // The check time is saved when checkUpdater is called, before any response arrives, so it
        // records attempts and not successful checks.
        PreferenceManager.saveGlobal(LAST_CHECK_UPDATER, System.currentTimeMillis());
        return UpdaterApi.checkUpdate(isAuto).doOnNext(new Consumer<UpdaterResponse>() {
            @Override
            public void accept(UpdaterResponse value) {
              /*
               * 获取到服务最新版本
               * 保存信息
               * 如果已经下载，则通知
               * 如果未下载，则下载之
               */
                clientVer = value.getDatas().getClient_ver();

                // The URL is rewritten once here by AuthService, and the rewritten URL is stored
                // into the response. checkDownlod and all relay subscribers then see the processed
                // URL.
                String calDownloadUrl = processUrl(value.getDatas().getDownload_url());
                value.getDatas().setDownload_url(calDownloadUrl);
                updaterUrl = calDownloadUrl;
                value.setAuto(isAuto);
                // lastResponse must be set before checkDownlod, because checkDownlod reads it and
                // returns at once while it is null.
                lastResponse = value;
                newVersionRelay.accept(value);
                checkDownlod(false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable value) throws Exception {
            }
        });
    }

    @Override
    public void bindMPEvent() {
    }

    /*
     * 事件回调
     */
    public Observable<UpdaterResponse> observerNewVersion() {
        // Delivered on the Android main thread, so subscribers can update views directly.
        return newVersionRelay.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DownloadInfo> downloadObsever() {
        return downloadInfoRelay.observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isApkDownloading() {
        DownloadInfo downloadInfo = downloadInfoRelay.getValue();
        if (downloadInfo == null) {
            return false;
        }
        // Only status 0 counts as downloading. Failed (2) and cancelled (3) let checkDownlod start
        // over.
        return downloadInfo.getStatus() == 0 ? true : false;
    }

    public boolean isApkDownloadSuccuss() {
        DownloadInfo downloadInfo = downloadInfoRelay.getValue();
        if (downloadInfo == null) {
            return false;
        }
        return downloadInfo.isDownloaded();
    }

    public boolean isRecommendedUpgrade() {
        if (lastResponse == null) {
            return false;
        }
        // A recommended upgrade is one found by an automatic check that is not forced. Only these
        // record the shown time in showUpdater.
        return !isForceUpdate() && lastResponse.isAuto;
    }

    public boolean isForceUpdate() {
        if (lastResponse == null) {
            return false;
        }
        UpdaterResponse.Datas datas = lastResponse.getDatas();
        if (datas == null) {
            return false;
        }
        return datas.isForceUpdate();
    }

    public DownloadInfo getDownloadInfo() {
        DownloadInfo downloadInfo = downloadInfoRelay.getValue();
        if (downloadInfo == null) {
            return null;
        }
        return downloadInfo;
    }

    public String getDownloadInfoApkFile() {
        DownloadInfo downloadInfo = downloadInfoRelay.getValue();
        if (downloadInfo == null) {
            return null;
        }
        return downloadInfo.getFilePath();
    }

    public int getLastNewerVersionCode() {
        return serviceVersionCode;
    }

    public boolean needAutoshowDialog() {
        if (lastResponse == null) {
            return false;
        }
        // Results of checks started with isAuto false never trigger the dialog on their own.
        if (!lastResponse.isAuto) {
            return false;
        }
        if (isForceUpdate()) {
            //强制升级：非 Wi-Fi 环境自动弹出
            return !ConnectionMonitor.getInstance().isWifi();
        }
        long lastUpdate = PreferenceManager.getGlobal("updater_last", 0L);
        // For example, if the dialog was shown earlier today and clientVer is "7.1", this returns
        // false. If it was last shown yesterday, it returns true.
        if (hasNewVersion() && DateUtils.isToday(lastUpdate)) {
            //如果存在新版本，且之前有弹出 今日不弹出
            AuthLogger.errorWithTag(UpdaterManager.TAG, "polling new Updater, last shown is today, cancel shown");
            return false;
        }
        return true;
    }

    public UpdaterResponse getLastSucceedResponse() {
        return lastResponse;
    }

    @Override
    public void onLoginOver(boolean isAuth) {

    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onLogout() {
        // Clearing clientVer makes hasNewVersion return false until the next successful check.
        clientVer = "";
    }

    public void showDialogIfneed(Context context) {
        if (needAutoshowDialog()) {
            showUpdater(context);
        }
    }

    public void showUpdater(Context context) {
        if (lastResponse == null) {
            return;
        }
        if (isRecommendedUpgrade()) {
            //记录弹出时间与弹出版本
            PreferenceManager.saveGlobal("updater_last", System.currentTimeMillis());
            PreferenceManager.saveGlobal("updater_last_version", getIns().getLastNewerVersionCode());
        }
        InstallActivity.start(context);
    }


    /*
     * 判断有无新版本
     * clientVer 是服务器返回
     */
    public boolean hasNewVersion() {
        if (TextUtils.isEmpty(clientVer)) {
            return false;
        }
        try {
            // Parts are compared left to right against "7.0.0", and the first difference decides.
            // "7.1" is equal at 7, then 1 > 0, so the result is true. With "7", the missing parts
            // are skipped and the result is false. A part that is not a number throws, and the
            // catch returns false.
            String[] ver = clientVer.split("\\.");
            String[] currVer = "7.0.0".split("\\.");
            for (int i = 0; i < currVer.length; i++) {
                Integer currentCode = Integer.valueOf(currVer[i]);
                if (ver.length > i) {
                    Integer apiCode = Integer.valueOf(ver[i]);
                    if (currentCode > apiCode) {
                        return false;
                    } else if (apiCode > currentCode) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 下载回调，更新下载状态
     */
    public class DownloadCallback extends FileProgressCallback {
        public DownloadInfo downloadInfo;

        private String fileMd5;

        public DownloadCallback(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onSuccess(String mUrl, String localFile) {
            // A finished file is reported as done only if its MD5 matches. On a mismatch,
            // checkApkAndDelete has already scheduled the deletion, and the result is routed to
            // onFail, giving status 2.
            if (fileMd5 != null && (localFile == null || !checkApkAndDelete(new File(localFile), fileMd5))) {
                AuthLogger.errorWithTag(TAG, "downloaded apk md5 mismatch, url=" + mUrl);
                onFail(mUrl);
                return;
            }
            // The path from the callback replaces the planned path, so getDownloadInfoApkFile
            // returns the file the task actually wrote.
            super.onSuccess(mUrl, localFile);
            downloadInfo.setStatus(1);
            downloadInfo.onFilePath(mUrl);
            downloadInfo.setFilePath(localFile);
            downloadInfoRelay.accept(downloadInfo);
            cancelDownload();
        }

        @Override
        public void onFail(String mUrl) {
            super.onFail(mUrl);
            downloadInfo.setStatus(2);
            downloadInfoRelay.accept(downloadInfo);
            cancelDownload();
        }

        @Override
        public void onCancel(String mUrl) {
            super.onCancel(mUrl);
            // Cancelling publishes status 3 but leaves the downloader field alone. cancelDownload
            // sets that field to null itself after calling cancel.
            downloadInfo.setStatus(3);
            downloadInfoRelay.accept(downloadInfo);
        }
    }
}
