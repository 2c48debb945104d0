/*
 * Opens a mini app from its own directory, first downloading, checking the MD5 of and unzipping
 * the package when needed, all through one shared instance. openMiniApp picks one of three paths.
 * It unzips a package that was fetched but not yet applied, or it opens the installed copy and
 * checks for a newer one in the background, or it asks the server for app info and downloads.
 * Small marker files in the app directory carry state between calls: PROFILE holds the unzipped
 * fid, PROFILE_LATEST_VERSION the newest verified fid, and PROFILE_APP_INFO the app info JSON.
 * Callbacks go to the one listener field set by the latest openMiniApp call. RxJava subscriptions
 * collect in mDisposable so onDestroy can cancel them.
 */
package com.qihoo.miniapp.manager;

import android.text.TextUtils;

import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.http.DownLoadManager;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.http.download.ProgressCallBack;
import com.qihoo.miniapp.http.respose.MiniAppInfoResponse;
import com.qihoo.miniapp.model.MiniAppConstant;
import com.qihoo.miniapp.model.MiniAppInfoModel;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.KKFileCacheUtil;
import com.qihoo.miniapp.utils.MD5;
import com.qihoo.miniapp.utils.ZipUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载小程序管理
 */
public class MiniAppDownloadManager {
    public static final String TAG = MiniAppDownloadManager.class.getSimpleName();
    /////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////小程序相关区域//////////////////////////////////////
    //小程序基础库
    public static final String MINI_APP_PATH = "mini_app";
    //小程序配置文件
    public static final String PROFILE = "profile";
    //小程序信息文件
    public static final String PROFILE_APP_INFO = "profile_app_info";
    //资源最新版本
    public static final String PROFILE_LATEST_VERSION = "profile_latest_version";
    //文件格式化
    public static final String FILE_FORMATTER = "file://%s";
    //文件类型 小程序
    public static final String MIME_TYPE = "zip";
    //回调
    public DownloadListener listener;
    //订阅管理
    public CompositeDisposable mDisposable = new CompositeDisposable();


    /**
     * preDownload and progress fire only on the first-download path. The model given to success
     * can be null when there is no stored app info or it fails to parse.
     */
    public interface DownloadListener {
        void preDownload();

        void success(MiniAppInfoModel miniAppInfoModel);

        void fail(String msg, Throwable e);

        void progress(long progress, long total);
    }

    /**
     * The instance lives in MiniAppDownloadManagerBuilder and is created when that nested class is
     * first initialized.
     */
    public static MiniAppDownloadManager getInstance() {
        return MiniAppDownloadManagerBuilder.miniApp;
    }

    public static class MiniAppDownloadManagerBuilder {
        public static MiniAppDownloadManager miniApp = new MiniAppDownloadManager();
    }

    private MiniAppDownloadManager() {
    }

    /**
     * 检测新版本
     *
     * @param insideAppId
     * @param miniAppInfoModel
     */
    private void cheekMiniUpgrade(final String insideAppId, final MiniAppInfoModel miniAppInfoModel) {
        //如果获取的不一致 就开始下载

        final File unZipParentPath = getMiniAppPkgPath(insideAppId);
        // This is an empty string when the marker file is missing, so a package that was never
        // checked always differs from a non-empty server fid.
        String currProfile = readAppProfile(unZipParentPath, PROFILE_LATEST_VERSION);
        String serverProfile = miniAppInfoModel.fid;
        // For example, marker "a1" and server fid "b2" start a download, while equal values do
        // nothing.
        boolean needUpgrade = !TextUtils.equals(currProfile, serverProfile);
        if (needUpgrade) {
            final File zipFile = new File(MiniAppUtil.getMiniAppLibDownloadPath(miniAppInfoModel.fid, MIME_TYPE));
            DownLoadManager.getInstance().downloadFileByFid(miniAppInfoModel.fid, zipFile, new ProgressCallBack<Boolean>() {

                // The background check reports neither progress nor errors to the listener.
                @Override
                public void progress(long progress, long total) {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The archive is left on disk after this check. The next openMiniApp then sees
                    // PROFILE_LATEST_VERSION differ from PROFILE, finds this zip and unzips it. If
                    // the MD5 does not match, nothing is recorded, so the next check downloads
                    // again.
                    String fileMd5 = MD5.getFileMD5(zipFile);
                    String serverMd5 = miniAppInfoModel.md5;
                    if (TextUtils.equals(serverMd5, fileMd5)) {
                        writeAppProfile(getMiniAppPkgPath(insideAppId), PROFILE_LATEST_VERSION, miniAppInfoModel.fid);
                        writeAppProfile(getMiniAppPkgPath(insideAppId), PROFILE_APP_INFO, GsonUtil.GSON.toJson(miniAppInfoModel));
                    }
                }
            });
        }
    }

    /**
     * 复制公用资源
     *
     * @param unZipParentPath
     */
    private void copyPublicLib(File unZipParentPath) {
        //copy public lib
        File srcAppHtml = new File(MiniAppPublicManager.getInstance().getMiniAppPubLibPath(), "app.html");
        // checkMiniAppExists requires app.html and page.html, so this copy is part of what makes a
        // package count as installed.
        File destAppHtml = new File(unZipParentPath, "app.html");
        FileUtil.copyFile(srcAppHtml, destAppHtml);

        File srcPageHtml = new File(MiniAppPublicManager.getInstance().getMiniAppPubLibPath(), "page.html");
        File destPageHtml = new File(unZipParentPath, "page.html");
        FileUtil.copyFile(srcPageHtml, destPageHtml);

    }

    /**
     * 下载并且解压缩
     *
     * @param unZipParentPath
     */
    private void downloadAndUnzip(final String serverProfile, final String fileMd5, final File unZipParentPath) {

        //文件地址
        final File zipFile = new File(MiniAppUtil.getMiniAppLibDownloadPath(serverProfile, MIME_TYPE));
        // This is the first-install path: errors and progress go straight to the listener.
        DownLoadManager.getInstance().downloadFileByFid(serverProfile, zipFile, new ProgressCallBack<Boolean>() {

            @Override
            public void onError(Throwable e) {
                listener.fail(e.getMessage(), e);
            }

            @Override
            public void progress(long progress, long total) {
                listener.progress(progress, total);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                try {
                    // A mismatch is thrown so that it reaches the same fail branch as any
                    // exception raised while starting the unzip.
                    String calcMd5 = MD5.getFileMD5(zipFile);
                    if (!TextUtils.equals(fileMd5, calcMd5)) {
                        throw new Exception("mini app pkg md5 mismatch");
                    }
                    //下载成功 开始解压
                    unZipFile(zipFile, unZipParentPath, serverProfile);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.fail(e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * 获取小程序信息
     */
    private void getMiniAppInfo(final String insideAppId, final boolean firstDownload) {
        //参数无效时定时重试 直到参数可用
        if (!QHMiniApp.getInstance().paramValid()) {
            // The Timer polls every 2 s, starting after 2 s, until paramValid holds. It then
            // cancels itself and makes the request on the timer thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (QHMiniApp.getInstance().paramValid()) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        getMiniAppInfoReal(insideAppId, firstDownload);
                    }
                }
            }, 2000L, 2000L);
        } else {
            getMiniAppInfoReal(insideAppId, firstDownload);
        }
    }

    private void getMiniAppInfoReal(final String insideAppId, final boolean firstDownload) {
        // With firstDownload the server fid and MD5 drive a full download. Otherwise the response
        // only feeds the background upgrade check.
        final Disposable disposable = MiniAppInfoApi.getMiniAppInfo(insideAppId).subscribe(new Consumer<MiniAppInfoResponse>() {
            @Override
            public void accept(MiniAppInfoResponse miniAppInfoResponse) throws Exception {
                if (firstDownload) {
                    listener.preDownload();
                    //拼接路径文件
                    final File unZipParentPath = getMiniAppPkgPath(insideAppId);
                    //下载并且解压缩
                    downloadAndUnzip(miniAppInfoResponse.getDatas().fid, miniAppInfoResponse.getDatas().md5, unZipParentPath);
                } else {
                    //检测新版本
                    cheekMiniUpgrade(insideAppId, miniAppInfoResponse.getDatas());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed background check stays silent. Only a first download reports the error.
                if (firstDownload) {
                    listener.fail("get mini app info error", throwable);
                }
            }
        });
        // Tracked so that onDestroy can cancel a pending request.
        mDisposable.add(disposable);
    }

    /**
     * Passes null, so the listener gets success with a null model.
     */
    private void openMiniAppSuccess() {
        openMiniAppSuccess(null);
    }

    /**
     * 解压文件
     *
     * @param zipFile
     * @param unZipParentPath
     */
    private void unZipFile(final File zipFile, final File unZipParentPath, final String fid) {
        // doOnComplete sits upstream of observeOn, so its steps, including the success callback,
        // run before the switch to the main thread. Writing the same fid to both markers makes
        // them equal, so openMiniApp will not unzip this archive again.
        Disposable disposable = ZipUtil.unZipFolder(zipFile, unZipParentPath.getAbsolutePath()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                writeAppProfile(unZipParentPath, PROFILE, fid);
                writeAppProfile(unZipParentPath, PROFILE_LATEST_VERSION, fid);
                //复制公用资源
                copyPublicLib(unZipParentPath);
                //跳转回调
                openMiniAppSuccess(readAppInfo(unZipParentPath, PROFILE_APP_INFO));
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ZipUtil.UnZipInfo>() {
            // Progress for each entry is not used.
            @Override
            public void accept(ZipUtil.UnZipInfo unZipInfo) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Removes everything inside the app directory, markers included.
                // checkMiniAppExists then fails, and the next open downloads afresh.
                if (unZipParentPath.exists()) {
                    deleteAllFiles(unZipParentPath);
                }
                if (listener != null) {
                    listener.fail(throwable.getMessage(), throwable);
                }
            }
        });
        mDisposable.add(disposable);
    }

    /**
     * 写入小程序配置文件
     *
     * @param version 写入的内容
     */
    private boolean writeAppProfile(File unZip, String fileName, String version) {
        // Returns false when the directory is null, the directory or file cannot be created, or an
        // IOException occurs.
        if (unZip == null) {
            return false;
        }

        if (!unZip.exists()) {
            if (!unZip.mkdirs()) {
                return false;
            }
        }

        try {
            File file = new File(unZip, fileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }
            // Opening without append truncates the file, so the string replaces any earlier
            // content, written as bytes in the platform default charset.
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(version.getBytes());
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////公用方法区域//////////////////////////////////////


    //检测小程序是否存在
    public boolean checkMiniAppExists(String insideAppId) {
        // The app's own unzipped files are not checked. Only the PROFILE marker and the two copied
        // public pages decide.
        File rootFile = getMiniAppPkgPath(insideAppId);
        File profile = new File(rootFile, PROFILE);
        File appHtml = new File(rootFile, "app.html");
        File pageHtml = new File(rootFile, "page.html");

        boolean exists = (profile.exists() && appHtml.exists() && pageHtml.exists());
        return exists;
    }

    //删除文件
    public void deleteAllFiles(File dir) {
        // Deletes the children depth-first and keeps dir itself. listFiles returns null for a
        // plain file, so the recursive call on a file returns at once.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // 判断这是一个文件还是目录
                if (f.isDirectory()) {
                    // 递归删除
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            // 删除
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public File getMiniAppAppHtmlPath(String insideAppId) {
        File root = getMiniAppPkgPath(insideAppId);
        File file = new File(root, "app.html");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsoluteFile();
    }

    // 小程序的json文件信息
    public File getMiniAppJsonPath(String insideAppId) {
        File root = getMiniAppPkgPath(insideAppId);
        File file = new File(root, "app.json");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File getMiniAppPagePath(String insideAppId) {
        File root = getMiniAppPkgPath(insideAppId);
        File file = new File(root, "page.html");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsoluteFile();
    }

    /**
     * Every reader and writer here goes through this method, so the per-app directory under
     * APP_ROOT_PATH is created as a side effect.
     */
    public File getMiniAppPkgPath(String insideAppId) {
        File root = new File(MiniAppConstant.APP_ROOT_PATH);
        KKFileCacheUtil.createProtect(root.getAbsolutePath());
        File file = new File(root, insideAppId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * clear disposes the tracked subscriptions but leaves the container usable for later calls,
     * unlike dispose.
     */
    public void onDestroy() {
        if (!mDisposable.isDisposed()) {
            mDisposable.clear();
        }
    }

    /**
     * While the public library is unzipping, the call returns without any callback.
     */
    public void openMiniApp(final String insideAppId, DownloadListener listener) {
        //小程序解压中点击无效
        if (MiniAppPublicManager.getInstance().isUnzipping()) {
            return;
        }
        // The instance is shared, so pending callbacks from an earlier call now reach this
        // listener.
        this.listener = listener;
        //拼接路径文件
        final File unZipParentPath = getMiniAppPkgPath(insideAppId);
        String currProfile = readAppProfile(unZipParentPath, PROFILE_LATEST_VERSION);
        String localProfile = readAppProfile(unZipParentPath, PROFILE);
        final File zipFile = new File(MiniAppUtil.getMiniAppLibDownloadPath(currProfile, MIME_TYPE));
        // For example, PROFILE "a1", PROFILE_LATEST_VERSION "b2" and an existing b2 zip lead to
        // unzipping b2 before opening. Empty markers always fall through to the install check.
        if (!TextUtils.isEmpty(currProfile) && !TextUtils.isEmpty(localProfile) && !TextUtils.equals(currProfile, localProfile) && zipFile.exists()) {
            //新下载的没解压
            unZipFile(zipFile, unZipParentPath, currProfile);
        } else {
            //安装成功
            if (checkMiniAppExists(insideAppId)) {
                //复制公用资源
                copyPublicLib(unZipParentPath);
                // On this path success always gets a null model.
                openMiniAppSuccess();
                //如果不是体验版本的 就开始拉新版本
                if (!MiniAppUtil.isTrialTypeMiniApp(insideAppId)) {
                    //拉取最新小程序 并不跳转
                    getMiniAppInfo(insideAppId, false);
                }
                //检查并下载公共库
                MiniAppPublicManager.getInstance().checkAndDownload();
            } else {
                //获取appid 等进行下载
                getMiniAppInfo(insideAppId, true);
            }
        }

    }

    /**
     * Lines are joined without separators. A missing file or any exception gives an empty string.
     */
    public String readAppInfo(File unZip, String fileName) {
        String jsonData = "";
        File file = new File(unZip, fileName);
        if (!file.exists()) {
            return jsonData;
        }
        try {
            BufferedReader bre = null;
            bre = new BufferedReader(new FileReader(file));//此时获取到的bf就是整个文件的缓存流
            String str = "";
            StringBuffer source = new StringBuffer();

            while ((str = bre.readLine()) != null)//判断最后一行不存在，为空结束循环
            {
                source.append(str);
            }
            //最终返回jsonData也就是我们要的json字符串数据
            jsonData = source.toString();
            bre.close();//关闭缓存流
        } catch (Exception e) {
            return "";
        }

        return jsonData;
    }

    /**
     * 读取小程序配置内容
     *
     */
    public String readAppProfile(File unZip, String fileName) {
        // Dropping the line breaks means a trailing newline does not affect the fid comparisons in
        // openMiniApp and cheekMiniUpgrade.
        String profile = "";
        File file = new File(unZip, fileName);
        if (!file.exists()) {
            return profile;
        }

        try {
            BufferedReader bre = null;
            bre = new BufferedReader(new FileReader(file));//此时获取到的bf就是整个文件的缓存流
            String str = "";
            StringBuffer source = new StringBuffer();

            while ((str = bre.readLine()) != null)//判断最后一行不存在，为空结束循环
            {
                source.append(str);
            }
            //最终返回配置内容
            profile = source.toString();
            bre.close();//关闭缓存流
        } catch (Exception e) {
            return "";
        }
        return profile;
    }

    /**
     * Empty or malformed JSON still reports success, with a null model. Nothing happens when no
     * listener is set.
     */
    private void openMiniAppSuccess(String appInfo) {
        if (listener != null) {
            MiniAppInfoModel miniAppInfoModel = null;
            if (!TextUtils.isEmpty(appInfo)) {
                try {
                    miniAppInfoModel = GsonUtil.GSON.fromJson(appInfo, MiniAppInfoModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listener.success(miniAppInfoModel);
        }
    }
}
