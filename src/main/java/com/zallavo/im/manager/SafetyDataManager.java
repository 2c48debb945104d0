/*
 * Tracks safety settings for files: whether data must not land on the device, whether previews
 * carry a watermark, and which file extensions can be previewed. Settings arrive two ways, a
 * configure response posted on RxBus once bindMPEvent has subscribed, and data handed to
 * onTransMsg; both write dataNoLanding, so the later one wins. Per-file checks read flags stored
 * on KKFileElement instead. reportScreenshot uploads a file and then reports its file id, and
 * getFilePreviewUrl builds a preview link from the current auth values.
 */
package com.zallavo.im.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.net.http.response.ConfigureResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKFileElement;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.manager.SelfInfoStore;
import app.net.api2.ScreenshotApi;
import app.watermark.WaterMarkHelper;
import app.common.PreferenceUtils;
import app.common.Logger;
import app.bus.RxBus;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全数据管理类
 */
public class SafetyDataManager extends ExtService {

    /**
     * The instance is built when getInstance first touches InstanceHolder, and JVM class
     * initialization makes that happen once.
     */
    public static class InstanceHolder {
        public static SafetyDataManager instance = new SafetyDataManager();
    }

    public static SafetyDataManager getInstance() {
        return InstanceHolder.instance;
    }

    public SafetyDataManager() {

    }

    /**
     * Protocol number that onTransMsg accepts; SAFETY_DATA_NO_LANDING_NOTIFY is the event code
     * inside such data, compared as the decimal string "40011".
     */
    public int SAFETY_DATA_NOTIFY = 4001;
    public int SAFETY_DATA_NO_LANDING_NOTIFY = 40011;
    /**
     * Written by both the configure response and onTransMsg and read through isDataNoLanding;
     * false until either source sets it.
     */
    public boolean dataNoLanding = false;
    public boolean isPreviewWaterMark = false;
    /**
     * Lower-case extensions allowed for preview, replaced as a whole when a configure response
     * carries a preview format list.
     */
    public List<String> extList = new ArrayList<>();
    public String TAG = "SafetyDataManager";

    /**
     * Applies each LOGIN_CENTER_RESP configure response on the main thread. The Disposable is not
     * kept, so the subscription is never disposed here, and each call adds one more subscription;
     * bindMPEvent is the only caller shown.
     */
    private void initExtList() {
        RxBus.getInstance().observeTagged("LOGIN_CENTER_RESP", ConfigureResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigureResponse>() {
                    @Override
                    public void accept(ConfigureResponse configureResponse) {
                        Logger.infoWithTag(TAG, "on get configure response");
                        ConfigureResponse.CorpConf corpConf = configureResponse.getCorp_conf();
                        // Without corp_conf only the self URL is reset; dataNoLanding and
                        // isPreviewWaterMark keep their previous values.
                        if (corpConf != null) {
                            // True only for the exact text "1"; any other value, including null,
                            // gives false.
                            dataNoLanding = TextUtils.equals(corpConf.getData_no_landing(), "1");
                            isPreviewWaterMark = corpConf.isPreview_water_markOpen();

                            // A non-empty watermark configuration is saved under the watermark
                            // prefix plus the current uid and then applied; an empty one applies
                            // "{}", an empty JSON object.
                            String markConf = corpConf.getWater_mark_configuration();
                            // 水印
                            if (!TransIdGenerator.isEmpty(markConf)) {
                                long uid = KKClient.getService(AuthService.class).getUid();
                                PreferenceUtils.putToolPreference(PreferenceUtils.watermarkConfigPrefix + uid, markConf);
                                WaterMarkHelper.INSTANCE.updateConfig(corpConf.getWater_mark_configuration());
                            } else {
                                WaterMarkHelper.INSTANCE.updateConfig("{}");
                            }

                            // 皮肤更换
                            ConfigureResponse.Skin skin = corpConf.getSkin();
                            // The skin URL is used only when the skin is open and its mobile back
                            // value is non-empty; every other case clears the self URL.
                            if (skin != null && skin.isSkinOpen() && !TextUtils.isEmpty(skin.getMobileBack())) {
                                SelfInfoStore.instance.setSelfUrl(skin.getMobileBackUrl());
                            } else {
                                SelfInfoStore.instance.setSelfUrl("");
                            }
                        } else {
                            SelfInfoStore.instance.setSelfUrl("");
                        }

                        // A null format list leaves extList as it was, while a non-null list, even
                        // an empty one, replaces it. Example: ["PDF", "Docx"] is stored as ["pdf",
                        // "docx"].
                        List<String> list = configureResponse.getPreview_format();
                        if (list != null) {
                            List<String> temp = new ArrayList<>();
                            for (String ext : list) {
                                temp.add(ext.toLowerCase());
                            }

                            extList.clear();
                            extList.addAll(temp);
                        }
                    }
                });
    }

    /**
     * optString yields "" for a missing key, so any payload without data_no_landing equal to "1"
     * switches the flag off. Example: {"data_no_landing":"1"} sets true, {} sets false; malformed
     * JSON throws to onTransMsg.
     */
    private void setTransMsgSafetyStatus(String datas) throws JSONException {
        JSONObject data = new JSONObject(datas);
        String dataNoLanding = data.optString("data_no_landing");
        this.dataNoLanding = TextUtils.equals(dataNoLanding, "1");
    }

    @Override
    public void bindMPEvent() {
        // Configure responses are applied only after this hook has run and subscribed.
        initExtList();
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onLoginOver(boolean isLoginSuc) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * 判断当前附件消息是否启用数据防外发
     */
    public boolean checkSafetyStatus(IMMessage message) {
        // Only the first element is checked; a message whose first element is not a file gives
        // false, the opposite default of isDNL.
        KKElement element = message.getFirstElement();
        if (element instanceof KKFileElement) {
            KKFileElement fileElement = (KKFileElement) element;
            // 是否支持数据不落地
            return fileElement.isDataNoLanding();
        }
        return false;
    }

    /**
     * 是否支持预览的后缀名
     */
    public boolean checkExtSupport(String ext) {
        // Compared against the stored lower-case list, so "PDF" matches a stored "pdf"; an empty
        // list accepts nothing.
        return extList.contains(ext.toLowerCase());
    }

    @Override
    public void onTransMsg(FunctionInfo data) {
        // Data with other protocol numbers is ignored; within this protocol only event 40011 is
        // handled, and JSON errors are printed and dropped, leaving the flag unchanged.
        if (data.getProtocol() == SAFETY_DATA_NOTIFY) {
            try {
                JSONObject jsonObject = new JSONObject(data.getContent());
                String event = jsonObject.optString("event");
                String datas = jsonObject.optString("datas");
                if (TextUtils.equals(event, String.valueOf(SAFETY_DATA_NO_LANDING_NOTIFY))) {
                    setTransMsgSafetyStatus(datas);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否数据防外发
     */
    public boolean isDataNoLanding() {
        return dataNoLanding;
    }

    public boolean isPreviewWaterMark() {
        return isPreviewWaterMark;
    }

    /**
     * Non-file elements answer true, whereas checkSafetyStatus answers false in the same case.
     */
    public boolean isDNL(@NonNull KKElement element) {
        if (element instanceof KKFileElement) {
            KKFileElement fileElement = (KKFileElement) element;
            return fileElement.isDataNoLanding();
        }
        // 默认返回true
        return true;
    }
    /**
     * File elements use their own watermark flag; every other element answers true.
     */
    public boolean isShowWaterMark(@NonNull KKElement element) {
        if (element instanceof KKFileElement) {
            KKFileElement fileElement = (KKFileElement) element;
            return fileElement.isWaterMark();
        }
        // 默认返回true
        return true;
    }

    /**
     * Listens for the upload's completion before starting it, so the success event cannot be
     * missed, then reports the resulting file id. Nothing is returned; outcomes are only logged.
     */
    @SuppressLint("CheckResult")
    public void reportScreenshot(final File file) {
        // The transfer id ties upload events on the shared file service stream to this call.
        String currentTag = TransIdGenerator.generate();

        final String fileName = file.getName();
        // Text after the last dot; with no dot lastIndexOf gives -1, so the whole name is used.
        // Example: "shot.png" gives "png", "shot" gives "shot".
        final String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
        UserFileService ufs = KKClient.getService(UserFileService.class);
        // Keeps only successful events for currentTag, takes the first file id, and posts it with
        // the current time in seconds to the screenshot API; until such an event arrives the
        // subscription stays open.
        final Disposable listener = ufs.observerFileLoadChange().toObservable()
                .filter(new Predicate<FileLoadHolder>() {
                    @Override
                    public boolean test(FileLoadHolder holder) throws Exception {
                        Logger.debugWithTag(TAG, "uploading " + holder);
                        return currentTag.equals(holder.getsTransId()) && holder.isSuccess();
                    }
                })
                .map(new Function<FileLoadHolder, String>() {
                    @Override
                    public String apply(FileLoadHolder fileLoadHolder) throws Exception {
                        return fileLoadHolder.getFid();
                    }
                })
                .take(1)
                .flatMap(new Function<String, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(String fid) throws Exception {
                        return ScreenshotApi.uploadScreenshot(fid, fileName,
                                System.currentTimeMillis() / 1000);
                    }
                }).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                Logger.errorWithTag(TAG, "onNext: " + baseResponse.getErrorCode());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithTag(TAG, "onError: " + throwable.getMessage());
            }
        });

        //延迟2s开始发起文件上传
        Observable.just("").subscribeOn(Schedulers.computation())
                .delay(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Runs 2 seconds after the call on the computation scheduler, where the
                        // file MD5 is also computed.
                        ufs.upload(currentTag, file.getAbsolutePath(), "", Md5Util.fileMd5(file), "image", fileExt);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithTag(TAG, "upload start error: " + throwable.getMessage());
                        // If starting the upload throws, the pending listener is disposed so it
                        // stops waiting for a success event.
                        listener.dispose();
                    }
                });
    }

    /**
     * cid, uid and token are read at call time, so the link reflects the current login; the token
     * is passed in the nonce position.
     */
    public String getFilePreviewUrl(String fid, String fileName, long fileSize, boolean needWaterMark) {
        long cid = KKClient.getService(AuthService.class).getCid();
        long uid = KKClient.getService(AuthService.class).getUid();
        String nonce = KKClient.getService(AuthService.class).getToken();
        return KKVersionConfig.webUrl
                .buildFilePreviewUrl(cid, uid, nonce, fid, fileName, fileSize, needWaterMark);
    }
}
