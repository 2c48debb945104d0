/*
 * Handles the page's config bridge call, which requests a list of JS APIs to register on the web
 * view. The page is allowed when it does not need a signature check or when its query-free URL
 * starts with a whitelisted path under a known web host. Otherwise the request's signature is
 * checked on the server first. On success, the registered methods are returned in a
 * ConfigResultDao. The web view must be set through setBridgeWebView before handler runs.
 */
package com.zallavo.im.jsapi;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.jsapi.JsBridgeWrapper.MethodDao;
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.net.api2.JsApiAuthApi;
import app.url.UrlUtils;
import app.common.AuthLogger;
import app.net.error.ErrorHelper;
import app.provider.ServiceLocator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Config extends AbsEventBridgeHandler {
    public String TAG = "Config";
    public WeakReference<WJBridgeWebView> webViewWeakReference;
    /**
     * Holds path prefixes that are appended to each known host. A URL that starts with one of them
     * skips the signature check.
     */
    public static Set<String> whiteList;


    static {
        whiteList = new HashSet<>();
        whiteList.add("fed/app-web-workbench/transfer");
        whiteList.add("fed/group-share/");
        whiteList.add("fed/mgroup-share/");
    }


    public Config(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    public static boolean checkInWhiteList(String url) {
        // The known hosts are the configured web URLs plus the platform REST URL cut at "/rest/".
        List<String> hosts = new ArrayList<>(KKVersionConfig.getWebFedUrl());
        String platform = ServiceLocator.getService(ICommonInfoProvider.class).getPlatformRestUrl();
        if (platform != null && platform.contains("/rest/")) {
            hosts.add(platform.substring(0, platform.indexOf("/rest/")));
        }
        for (String host : hosts) {
            String base = host.replaceAll("/+$", "") + "/";
            for (String s : whiteList) {
                // Empty hosts are skipped so that an empty base cannot match every URL.
                if (!host.isEmpty() && url.regionMatches(true, 0, base + s, 0, base.length() + s.length())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handler(String data, WJCallbacks callBack) {
        super.handler(data, callBack);
        AuthLogger.errorWithTag(TAG, "handler data = " + data);
        // super.handler has stored data and cb, which checkData and all the replies below depend
        // on.
        if (!checkData())
            return;
        AuthLogger.debugWithTag(TAG, " start time = " + System.currentTimeMillis());
        ConfigDao configDao = jsBridgeWrapper.parseJsonString(data, ConfigDao.class);
        // Duplicate API names are removed through a HashSet, so the list order is not kept.
        HashSet<String> set = new HashSet<>(configDao.jsApiList);
        configDao.jsApiList.clear();
        configDao.jsApiList.addAll(set);
        String url = jsBridgeWrapper.getUrl();
        // The query string is stripped before both the whitelist match and the signature check.
        url = UrlUtils.stripQuery(url);
        if (!jsBridgeWrapper.getActivity().needCheckSign() || checkInWhiteList(url)) {
            List<MethodDao> list = jsBridgeWrapper.registerHandler(webViewWeakReference.get(), configDao.jsApiList);
            ConfigResultDao configResultDao = new ConfigResultDao(list.toArray(new MethodDao[0]));
            doCallBack(cb, configResultDao, 0);
            return;
        }
        // The signature path needs a positive agentId and a non-empty API list; the bypass above
        // checks neither.
        if (configDao.agentId <= 0) {
            doCallBackFailed(cb, 1, " agentId <= 0 ");
            return;
        }
        if (configDao.jsApiList == null || configDao.jsApiList.isEmpty()) {
            doCallBackFailed(cb, 1, " jsApiList is empty ");
            return;
        }
        // The reply is handled on the main thread, and the subscription is added so that onDestroy
        // disposes it.
        JsApiAuthApi.checkSign(configDao.agentId, url, configDao.signature, configDao.nonceStr, configDao.timeStamp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse httpResponse) {

                        // Any response that reaches onNext counts as a passed check.
                        List<MethodDao> list = jsBridgeWrapper.registerHandler(webViewWeakReference.get(), configDao.jsApiList);
                        ConfigResultDao configResultDao = new ConfigResultDao(list.toArray(new MethodDao[0]));
                        doCallBack(cb, configResultDao, 0);
                        AuthLogger.debugWithTag(TAG, " end time = " + System.currentTimeMillis());
                    }

                    @Override
                    public void onError(Throwable e) {
                        AuthLogger.errorWithTag(TAG, e.getMessage());
                        // Server errors pass their own code and message through, and any other
                        // error is reported with code -1.
                        if (e instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) e;
                            doCallBackFailed(cb, responseThrowable.code, responseThrowable.message);
                        } else {
                            doCallBackFailed(cb, -1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void handlerErr(Throwable throwable, String data, WJCallbacks callBack) {
        super.handlerErr(throwable, data, callBack);
        // After the base class sends the error reply, the activity is told the page failed.
        jsBridgeWrapper.getActivity().onPageFailed();
    }

    public void setBridgeWebView(WJBridgeWebView wjBridgeWebView) {
        webViewWeakReference = new WeakReference<>(wjBridgeWebView);
    }

    /**
     * Filled from the request JSON by field name through parseJsonString.
     */
    public class ConfigDao {
        public String jsSdkVersion;
        public long timeStamp;
        public long corpId;
        public long agentId;
        public List<String> jsApiList;
        public String nonceStr;
        public String signature;
    }

    public class ConfigResultDao {

        /**
         * The registered methods are stored in clientApiList, and nonExistentLists is left unset.
         */
        public ConfigResultDao(MethodDao[] nonExistentLists) {
            this.clientApiList = nonExistentLists;
        }

        public MethodDao[] nonExistentLists;
        public MethodDao[] clientApiList;

    }


}
