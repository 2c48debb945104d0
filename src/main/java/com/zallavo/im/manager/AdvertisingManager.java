package com.zallavo.im.manager;

import android.text.TextUtils;

import com.zallavo.im.model.advertising.AdvertisingHolder;
import com.zallavo.im.model.advertising.AdvertisingInfo;
import com.zallavo.im.net.http.response.advertising.CorpAdResponse;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.file.download.DownloadTask;
import app.common.Logger;
import app.hash.Md5Util;
import app.net.api2.CorpAdApi;
import app.storage.ValueStore;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

import java.io.File;

/**
 * Fetches the corporate ad after login and caches its JSON under advertising_key. The image itself
 * is stored in a file named by its MD5.
 */
public class AdvertisingManager extends ExtService {

    public static String TAG = "AdvertisingManager";

    public static final String advertising_key = "advertising";

    public static AdvertisingManager instance = new AdvertisingManager();

    public static AdvertisingManager getInstance() {
        return instance;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void bindMPEvent() {

    }

    /**
     * Download and MD5 checks run inside map, on whatever thread CorpAdApi emits on. Errors are
     * only printed.
     */
    public void loadCorpAdvertising() {
        CorpAdApi.getCorpAd()
                .map(new Function<CorpAdResponse, AdvertisingHolder>() {
                    @Override
                    public AdvertisingHolder apply(CorpAdResponse response) throws Exception {

                        AdvertisingHolder holder = new AdvertisingHolder();
                        holder.setAdvertisingInfos(response.getAds());

                        boolean needDownload = false;
                        boolean needSave = true;

                        AdvertisingInfo info = holder.getSingleAdvertisingInfo();
                        // No ad, or a video ad, clears the cache to "" so that rxGetLocalAd no
                        // longer returns the old ad.
                        if (info == null || info.isVideo()) {
                            ValueStore.saveValue(advertising_key, "");
                            Logger.infoWithTag(TAG, " 清除广告 ");
                            return holder;
                        }
                        String filePath = UserFile.getInstance().getAdPath(info.getResource_md5());
                        // The local path is set before toAdvertisingJson, so the saved JSON points
                        // at the file.
                        info.setLocalPath(filePath);

                        File adf = new File(filePath);
                        if (!adf.exists()) {
                            needDownload = true;
                        }
                        // A file whose MD5 differs from resource_md5 is treated as stale or
                        // partial and is fetched again.
                        if (adf.exists() && !TextUtils.equals(Md5Util.fileMd5(adf), info.getResource_md5())) {
                            //删除, 重新下载
                            adf.delete();
                            needDownload = true;
                        }
                        if (needDownload) {
                            DownloadTask downloadTask = new DownloadTask(info.getResource_url(), adf);
                            if (downloadTask.execute2()) {
                                Logger.infoWithTag(TAG, " 下载成功 " + filePath);
                                // needSave already starts true. It only changes when a download
                                // fails.
                                needSave = true;
                            } else {
                                // On a failed download the previous cached JSON stays in place, so
                                // the cache never points at a missing file.
                                needSave = false;
                                Logger.infoWithTag(TAG, " 下载失败 " + filePath);
                            }
                        }

                        String ad = holder.toAdvertisingJson();
                        Logger.infoWithTag(TAG, " ad=" + ad);
                        if (needSave) {
                            ValueStore.saveValue(advertising_key, ad);
                        }

                        return holder;
                    }
                }).subscribe(new Observer<AdvertisingHolder>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AdvertisingHolder infos) {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void onLoginOver(boolean isAutoLogin) {
        loadCorpAdvertising();
    }

    @Override
    public void onLogout() {

    }

    /**
     * Returns whatever was last saved, including "" after a clear. How fromJson handles that
     * decides what callers get.
     */
    public Observable<AdvertisingHolder> rxGetLocalAd() {
        return ValueStore.getValueAsync(advertising_key)
                .map(new Function<String, AdvertisingHolder>() {
                    @Override
                    public AdvertisingHolder apply(String adJson) throws Exception {
                        AdvertisingHolder adHolder = new AdvertisingHolder();
                        adHolder.fromJson(adJson);
                        return adHolder;
                    }
                });
    }

    @Override
    public void onTransMsg(FunctionInfo functionData) {

    }
}
