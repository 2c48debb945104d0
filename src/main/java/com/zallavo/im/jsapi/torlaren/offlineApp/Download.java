/*
 * Answers a JavaScript request to make an offline app package available under the current user's
 * install directory. handler parses appid and fid, getOfflineAppInfo runs the version check, and
 * if that check throws, downloadFile fetches the package and unZipFile extracts it into the app
 * directory. Results reach JavaScript through doCallBack codes: -100 for progress, 0 when ready, 1
 * when the request cannot be parsed, 10 or 17 for download failures, and 16 for extraction
 * failures. Every download and extraction subscription is added to mDisposable, which onDestroy
 * disposes.
 */
package com.zallavo.im.jsapi.torlaren.offlineApp;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.RegisterId;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.OfflineAppManger;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;

import app.common.Logger;
import app.common.ZipExtractor;

import app.net.error.ErrorHelper.ResponseThrowable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;

/**
 * 下载离线应用包
 */
public class Download extends AbsBridgeHandler {
    public final String APPID = "appid";

    public final String FID = "fid";
    /**
     * Holds the download and extraction subscriptions so that onDestroy can cancel them together.
     */
    public CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Request payload parsed from the bridge JSON; appid selects the install directory, and fid is
     * passed to the version check, the download and the extraction.
     */
    public class DownloadDao extends RegisterId {
        public String appid;
        public String fid;
    }

    public Download(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    /**
     * Starts the download and relays its events to JavaScript, then hands a finished file to
     * unZipFile; the subscription is stored in mDisposable.
     */
    private void downloadFile(final WJCallbacks function, final DownloadDao dao, final File appPath) {
        Disposable disposable = OfflineAppManger.checkAndDownload(appPath, dao.fid)
                .flatMap(new Function<FileLoadHolder, ObservableSource<FileLoadHolder>>() {
                    @Override
                    public ObservableSource<FileLoadHolder> apply(FileLoadHolder fileLoadHolder) throws Exception {
                        Logger.errorRaw("OfflineAppManger download: " + fileLoadHolder.getsTransId());
                        // A non-zero error code is turned into an error so the error consumer maps
                        // it: code -19 becomes callback 17, and any other code becomes 10.
                        if (fileLoadHolder.getuErrCode() == 0) {
                            return Observable.just(fileLoadHolder);
                        } else {
                            return Observable
                                    .error(new ResponseThrowable("",fileLoadHolder.getuErrCode()));
                        }
                    }
                })
                .subscribe(new Consumer<FileLoadHolder>() {
                    @Override
                    public void accept(FileLoadHolder fileLoadHolder) {
                        // Progress is reported for intermediate events and for the final one, with
                        // code -100; for example, 512 of 1024 bytes sends size "512" and total
                        // "1024" as strings.
                        if (fileLoadHolder.isSuccess() || fileLoadHolder.isProgress()) {
                            HashMap<String, String> progress = new HashMap<>();
                            progress.put("size", String.valueOf(fileLoadHolder.getuProgress()));
                            progress.put("total", String.valueOf(fileLoadHolder.getMaxLen()));
                            doCallBack(function, dao, progress, -100);
                        }

                        // Extraction starts only on the success event; an exception thrown while
                        // setting it up is reported as code 17.
                        if (fileLoadHolder.isSuccess()) {
                            try {
                                unZipFile(function, dao, new File(fileLoadHolder.getsLocalPath()), appPath);
                            } catch (Exception e) {
                                doCallBack(function, dao, null, 17);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Errors other than ResponseThrowable, such as a failure inside
                        // checkAndDownload, are reported as code 10.
                        if (e instanceof ResponseThrowable) {
                            if(((ResponseThrowable) e).code == -19){
                                doCallBack(function, dao, null, 17);
                            }else {
                                doCallBack(function, dao, null, 10);
                            }
                        } else {
                            doCallBack(function, dao, null, 10);
                        }
                    }
                });
        mDisposable.add(disposable);
    }

    /**
     * The version check signals a missing or mismatched package by throwing; any exception leads
     * to a download, and a normal return answers 0 with no download.
     */
    private void getOfflineAppInfo(final WJCallbacks callbacks, final DownloadDao dao) {
        // The directory is keyed by the logged-in user's cid and the appid, so each account keeps
        // its own copy of the app.
        File appPath = OfflineAppManger.GET_APP_PATH(KKClient.getService(AuthService.class).getCid(), dao.appid);
        try {
            OfflineAppManger.checkOfflineAppVersion(appPath,dao.fid);
            doCallBack(callbacks, dao, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            downloadFile(callbacks, dao, appPath);
        }
    }

    /**
     * Extracts the downloaded archive into appPath and reports 0 on completion or 16 on any
     * extraction error; the subscription goes into mDisposable.
     */
    private void unZipFile(final WJCallbacks function, final DownloadDao dao, File downloadFile, File appPath) {
        Disposable subscribe = OfflineAppManger.upZipFile(downloadFile, appPath, dao.fid)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        doCallBack(function, dao, null, 0);

                    }
                })
                .subscribe(new Consumer<ZipExtractor.ExtractProgress>() {
                    // Progress events are ignored; only completion and error produce callbacks.
                    @Override
                    public void accept(ZipExtractor.ExtractProgress progress) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        doCallBack(function, dao, null, 16);
                    }
                });
        mDisposable.add(subscribe);
    }


    /**
     * A parse failure answers code 1 through the overload that takes no dao; a successful parse
     * leaves the rest of the work to getOfflineAppInfo.
     */
    @Override
    public void handler(String data, final WJCallbacks callbacks) {
        super.handler(data, callbacks);
        try {
            DownloadDao dao = jsBridgeWrapper.parseJsonString(data, DownloadDao.class);

            getOfflineAppInfo(callbacks, dao);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithTag("offLineApp", "Download "+e.getMessage());
            doCallBack(callbacks, null, 1);
        }

    }


    /**
     * Disposing cancels any download or extraction still running, so no callbacks fire after the
     * handler is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
