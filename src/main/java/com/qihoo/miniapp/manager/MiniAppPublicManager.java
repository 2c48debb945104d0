/*
 * Installs the shared public library package that mini apps load. Both entry points fetch a
 * descriptor (fid, md5, version) from MiniAppInfoApi. checkAndDownload downloads only when the fid
 * stored in the profile file differs, and it reports nothing. checkAndDownloadObservable downloads
 * whatever the server names and reports to an OnPublicLibListener. In both, the zip saved under a
 * fid-based path must match the server md5 before it is unzipped into the public-lib directory.
 * The profile with the new fid is written only after the unzip completes, so an unzip that did not
 * complete leaves the old fid in place and needUpgrade asks again. mDisposable holds the
 * checkAndDownload fetch and all unzip subscriptions, and onDestroy clears it.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.qihoo.miniapp.http.DownLoadManager;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.http.download.ProgressCallBack;
import com.qihoo.miniapp.http.respose.MiniAppPubInfoResponse;
import com.qihoo.miniapp.model.MiniAppConstant;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.KKFileCacheUtil;
import com.qihoo.miniapp.utils.MD5;
import com.qihoo.miniapp.utils.ZipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 小程序公共库检查下载
 */
public class MiniAppPublicManager {
    public static final String TAG = MiniAppPublicManager.class.getSimpleName();

    /**
     * Name of the public-lib directory under the root, and the appid set on every descriptor.
     */
    public final String MiniAppPubLibAppId = "MiniAppPubLibAppId";
    public static final String PROFILE = "mini_app_profile";
    public static final String MINI_APP_JSON_FILE_NAME = "app.json";
    public static final String MINI_APP_HTML_FILE_NAME = "app.html";
    public static final String MINI_PAGE_HTML_FILE_NAME = "page.html";
    public static final String FILE_MINE_TYPE = "zip";
    /**
     * md5 of the latest descriptor, set only by checkAndDownloadObservable; it is empty before
     * that.
     */
    public String publicLibMd5 = "";

    /**
     * True only while the listener variant of unZipFile runs; the variant without a listener
     * leaves it alone.
     */
    public boolean isUnzipping = false;

    /**
     * Holder class; the instance is created when getInstance first loads it.
     */
    public static class MiniAppPublicManagerBuilder {
        public static MiniAppPublicManager miniAppPublicManager = new MiniAppPublicManager();
    }

    public static MiniAppPublicManager getInstance() {
        return MiniAppPublicManagerBuilder.miniAppPublicManager;
    }

    private MiniAppPublicManager() {
    }

    private File getMiniAppPath() {
        return new File(MiniAppConstant.APP_ROOT_PATH);
    }

    /**
     * public lib
     */
    public File getMiniAppPubLibPath() {
        File miniAppPath = getMiniAppPath();
        KKFileCacheUtil.createProtect(miniAppPath.getAbsolutePath());
        File miniSP = new File(miniAppPath, MiniAppPubLibAppId);
        if (!miniSP.exists()) {
            miniSP.mkdirs();
        }
        return miniSP;
    }

    /**
     * check miniapplib
     */
    private boolean needUpgrade(File target, String fid) throws Exception {
        String pubProfile = readPubProfile(target);
        if (!TextUtils.equals(pubProfile, fid)) {
            if (!TextUtils.isEmpty(pubProfile)) {
                File pubZipFile = new File(MiniAppUtil.getMiniAppLibDownloadPath(pubProfile, FILE_MINE_TYPE));
                if (pubZipFile.exists()) {
                    pubZipFile.delete();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * getpubProfile
     */
    private String readPubProfile(File target) throws Exception {
        String pubProfile = "";
        File pubProfileFile = new File(target, PROFILE);
        if (!pubProfileFile.exists()) {
            return pubProfile;
        }
        BufferedReader reader = new BufferedReader(new FileReader(pubProfileFile));
        String line;
        StringBuilder builder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        pubProfile = builder.toString();
        return pubProfile;
    }

    /**
     * Any exception while reading the profile is printed, and nothing is downloaded.
     */
    private void checkPublicLibSuccess(PublicLibDao libDao){
        try {
            File miniAppPubLibPath = getMiniAppPubLibPath();
            if (needUpgrade(miniAppPubLibPath, libDao.fid)) {
                downloadOrUnzipFile(libDao, miniAppPubLibPath);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callback-only path: if the md5 does not match, the zip is not unzipped and the profile keeps
     * its old fid. Download errors and progress are ignored, and nothing is reported to a caller.
     */
    private void downloadOrUnzipFile(PublicLibDao libDao, File target) {
        File zipFile = new File(MiniAppUtil.getMiniAppLibDownloadPath(libDao.fid, FILE_MINE_TYPE));
        DownLoadManager.getInstance().downloadFileByFid(libDao.fid, zipFile, new ProgressCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                try {
                    //md5 check public lib
                    String fileMD5 = MD5.getFileMD5(zipFile);
                    if (!TextUtils.equals(libDao.md5, fileMD5)) {
                        throw new Exception("check public lib md5 mismatch");
                    }
                    unZipFile(libDao.fid, zipFile, target);
                } catch (Exception e) {
                    String message = e.getMessage() + "360104小程序库校验失败";
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void progress(long progress, long max) {
            }
        });
    }

    private void checkPublicLibPending(){}

    /**
     * Unzips on the io scheduler. The profile is written in doOnComplete, so only after every
     * entry has been extracted, and per-entry and error callbacks do nothing.
     */
    private void unZipFile(final String pubFid, File zipFile, File target) {
        Disposable unzipDisposable = ZipUtil.unZipFolder(zipFile, target.getAbsolutePath())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        writePubProfile(getMiniAppPubLibPath(), pubFid);
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Consumer<ZipUtil.UnZipInfo>() {
                    @Override
                    public void accept(ZipUtil.UnZipInfo unZipInfo) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        mDisposable.add(unzipDisposable);

    }

    /**
     * Creates the directory and the file as needed, then overwrites the file with the fid in the
     * platform default charset. Any failure returns false instead of throwing.
     */
    private boolean writePubProfile(File target, String pubProfile) {
        if (target == null) {
            return false;
        }
        if (!target.exists()) {
            if (!target.mkdirs()) {
                return false;
            }
        }
        try {
            File miniAppJsonFile = new File(target, PROFILE);
            if (!miniAppJsonFile.exists()) {
                if (!miniAppJsonFile.createNewFile()) {
                    return false;
                }
            }
            FileOutputStream outputStream = new FileOutputStream(miniAppJsonFile);
            outputStream.write(pubProfile.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * clear() in onDestroy disposes the held subscriptions but leaves the container usable, so
     * later calls can still add to it.
     */
    public CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * check和下载public lib
     */
    public void checkAndDownload() {
        Disposable disposable = MiniAppInfoApi.getPubPkgInfo().subscribe(new Consumer<MiniAppPubInfoResponse>() {
            @Override
            public void accept(MiniAppPubInfoResponse libResponse) throws Exception {
                PublicLibDao libDao = new PublicLibDao();
                libDao.appid = MiniAppPubLibAppId;
                libDao.version = libResponse.getDatas().version;
                libDao.fid = libResponse.getDatas().fid;
                libDao.md5 = libResponse.getDatas().md5;
                checkPublicLibSuccess(libDao);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                checkPublicLibPending();
            }
        });
        mDisposable.add(disposable);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        if (!mDisposable.isDisposed()) {
            mDisposable.clear();
        }
    }

    @SuppressLint("CheckResult")
    public void checkAndDownloadObservable(OnPublicLibListener libListener) {
        MiniAppInfoApi.getPubPkgInfo()
                .subscribeOn(HttpManager.getIOScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<MiniAppPubInfoResponse, ObservableSource<PublicLibDao>>() {
                    @Override
                    public ObservableSource<PublicLibDao> apply(MiniAppPubInfoResponse presponse) throws Exception {
                        PublicLibDao libDao = new PublicLibDao();
                        libDao.appid = MiniAppPubLibAppId;
                        libDao.version = presponse.getDatas().version;
                        libDao.fid = presponse.getDatas().fid;
                        libDao.md5 = presponse.getDatas().md5;
                        // Stored before the download starts, so it holds the expected md5 even if
                        // the download later fails.
                        publicLibMd5 = libDao.md5;
                        return Observable.just(libDao);
                    }
                }).doOnNext(new Consumer<PublicLibDao>() {
            @Override
            public void accept(final PublicLibDao miniAppVersionDao) throws Exception {
                final File zipFile = new File(MiniAppUtil.getMiniAppLibDownloadPath(miniAppVersionDao.fid, FILE_MINE_TYPE));
                DownLoadManager.getInstance().downloadFileByFid(miniAppVersionDao.fid, zipFile, new ProgressCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        //md5 check public lib
                        try {
                            String fileMD5 = MD5.getFileMD5(zipFile);
                            if (!TextUtils.equals(miniAppVersionDao.md5, fileMD5)) {
                                throw new Exception("check public lib md5 mismatch");
                            }
                            unZipFile(miniAppVersionDao.fid, zipFile, getMiniAppPubLibPath(), libListener);
                        } catch (Exception e) {
                            String message = e.getMessage() + "360003公共库不可用";
                            if (libListener != null) {
                                libListener.onError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (libListener != null) {
                            libListener.onError();
                        }
                    }

                    @Override
                    public void progress(long progress, long max) {
                    }
                });
            }
        }).subscribe(new Consumer<PublicLibDao>() {
            @Override
            public void accept(PublicLibDao miniAppVersionDao) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (libListener != null) {
                    libListener.onError();
                }
            }
        });
    }

    /**
     * 检查public lib是否存在
     */
    public boolean checkPubLibExists() {
        File profileLib = new File(getMiniAppPubLibPath(), PROFILE);
        File appHtml = new File(getMiniAppPubLibPath(), MINI_APP_HTML_FILE_NAME);
        File pageHtml = new File(getMiniAppPubLibPath(), MINI_PAGE_HTML_FILE_NAME);
        if (profileLib.exists() && appHtml.exists() && pageHtml.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Removes the whole public-lib directory, profile included, so checkPubLibExists becomes false
     * and needUpgrade reports an upgrade.
     */
    public void deletePubLib() {
        FileUtil.deleteDirectory(getMiniAppPubLibPath().getAbsolutePath());
    }

    public interface OnPublicLibListener {
        void onSuccess();

        void onError();
    }

    /**
     * Descriptor of one public-lib package, filled from the server response; fid names the
     * download and md5 checks it.
     */
    public static class PublicLibDao {
        public String appid;
        public String version;
        public String fid;
        public String md5;
    }


    /**
     * isUnzipping is set before subscribing and cleared on completion or error. The profile is
     * written before onSuccess, so the listener already sees the new fid stored. With no
     * observeOn, the listener runs on the thread the unzip emits on.
     */
    private void unZipFile(final String pubFid, File zipFile, File target, final OnPublicLibListener libListener) {
        isUnzipping = true;
        Disposable unzipDisposable = ZipUtil.unZipFolder(zipFile, target.getAbsolutePath())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        isUnzipping = false;
                        writePubProfile(getMiniAppPubLibPath(), pubFid);
                        if (libListener != null) {
                            libListener.onSuccess();
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Consumer<ZipUtil.UnZipInfo>() {
                    @Override
                    public void accept(ZipUtil.UnZipInfo unZipInfo) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        isUnzipping = false;
                        if (libListener != null) {
                            libListener.onError();
                        }
                    }
                });
        mDisposable.add(unzipDisposable);
    }

    public boolean isUnzipping() {
        return isUnzipping;
    }

}
