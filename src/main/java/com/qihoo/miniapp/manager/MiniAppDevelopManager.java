/*
 * Prepares local development mode by downloading app.json from a development web server and
 * checking that it parses into a page model with an appId. queryConfig makes the request on the IO
 * scheduler and delivers the config text, or an error, on the main thread. Both init methods
 * subscribe to it, pass the text to the callback on success and show the same alert of likely
 * causes on failure. They differ only in the confirm action: one destroys the mini app process,
 * and the host variant does nothing.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.model.MiniAppPageModel;
import com.qihoo.miniapp.ui.widget.DialogFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import okio.BufferedSource;

import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 小程序开发模式管理
 */
public class MiniAppDevelopManager {

    //安卓模拟器访问宿主机：http://10.0.2.2:3360
    public static final String MINI_APP_DEVELOP_BASE_URL = "http://10.0.2.2:3360";
    //开发应用的配置文件
    public static final String MINI_APP_DEVELOP_BASE_APP_JSON = "/app.json";

    /**
     * Title and cause list shared by every failure dialog in this class.
     */
    public static final String M_FAIL_REASON_TITLE = "开发环境初始化失败";

    public static final String M_FAIL_REASON = "1. 本地未启动3360端口Web服务\n2. 配置文件中缺少appId\n3. 配置文件中有tabBar，但长度小于2\n" +
            "4. 宿主App下载公共库失败\n5. 宿主App没有本地文件系统读写权限";

    /**
     * Returns the single instance held by the nested builder.
     */
    public static MiniAppDevelopManager getInstance() {
        return MiniAppDevelopManagerBuilder.miniApp;
    }

    /**
     * These page html paths are served by the same development server.
     */
    public static String getDevelopAppPageHtmlPath() {
        return MINI_APP_DEVELOP_BASE_URL + "/app.html";
    }

    public static String getDevelopPagePageHtmlPath() {
        return MINI_APP_DEVELOP_BASE_URL + "/page.html";
    }

    /**
     * Wraps DialogFactory with only a positive button; the cancel listener is empty, so cancelling
     * the dialog runs no action.
     */
    private void showAlertDialog(Context context, String title, String message, String positiveText, DialogFactory.OnButtonClick onPositiveButtonClick) {
        Dialog dialog = DialogFactory.buildAlertDialog(context, title, message , positiveText, null , onPositiveButtonClick, null, true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @SuppressLint("CheckResult")
    public void initDevelopEnvironment(Context context, final CallInterface callInterface) {
        queryConfig().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // A null callback is allowed; the config is then fetched and checked but not
                // delivered.
                if (callInterface != null) {
                    callInterface.complete(s);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Confirming the failure dialog destroys the mini app process through the page
                // stack manager.
                showAlertDialog(context, M_FAIL_REASON_TITLE, M_FAIL_REASON, "确定",
                        dialog -> MAPageStackManager.getInstance().destroyMiniAppProcess(true));
            }
        });
    }

    @SuppressLint("CheckResult")
    public void initDevelopEnvironmentForHost(Context context, final CallInterface callInterface) {
        queryConfig().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (callInterface != null) {
                    callInterface.complete(s);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // In the host variant the confirm action is empty.
                showAlertDialog(context, M_FAIL_REASON_TITLE, M_FAIL_REASON, "确定", dialog -> {});
            }
        });
    }

    public Observable<String> queryConfig() {

        // Nothing runs until a subscription, and each subscription makes a new request with a new
        // client. The work runs on the IO scheduler, and results arrive on the main thread.
        return Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        Response response = null;
                        try {
                            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();
                            Request request = new Request.Builder().url(MINI_APP_DEVELOP_BASE_URL + MINI_APP_DEVELOP_BASE_APP_JSON).get().build();
                            Call call = okHttpClient.newCall(request);

                            response = call.execute();
                            BufferedSource bufferedSource = response.body().source();
                            // The body is read only on HTTP 200; any other code becomes an error.
                            if (response.code() == 200) {
                                String config = bufferedSource.readString(Charset.defaultCharset());
                                // Parsing goes through MAPageConfigManager, and a missing model or
                                // an empty appId is sent as an error instead of being emitted.
                                MiniAppPageModel miniAppPageModel = MAPageConfigManager.initDevPageConfig(config);
                                if (miniAppPageModel != null && !TextUtils.isEmpty(miniAppPageModel.appId)) {
                                    emitter.onNext(config);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Exception("appId is null"));
                                }
                            } else {
                                emitter.onError(new Exception("local server isn\'t started"));
                            }
                        } catch (Exception e) {
                            // Network and parse failures reach the subscriber's error consumer
                            // instead of being thrown.
                            emitter.onError(e);
                        } finally {
                            // Once a response exists, it is closed on every path.
                            if (response != null) {
                                response.close();
                            }
                        }
                    }
                })
                .subscribeOn(HttpManager.getIOScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shows the same failure dialog with a confirm action the caller supplies.
     */
    public void showErrorAlertDialog(Context context, DialogFactory.OnButtonClick onButtonClick) {
        showAlertDialog(context, M_FAIL_REASON_TITLE, M_FAIL_REASON, "确定", onButtonClick);
    }

    private MiniAppDevelopManager() {

    }

    /**
     * Receives the raw app.json text after it has passed the appId check.
     */
    public interface CallInterface {
        void complete(String config);
    }

    public static class MiniAppDevelopManagerBuilder {
        public static MiniAppDevelopManager miniApp = new MiniAppDevelopManager();
    }
}
