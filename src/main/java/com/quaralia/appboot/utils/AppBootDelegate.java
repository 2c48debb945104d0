package com.quaralia.appboot.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 引导页上的操作：继续进入应用、获取修复包信息并用浏览器下载、清除数据、退出
 */
public final class AppBootDelegate {
    public static final AppBootDelegate INSTANCE = new AppBootDelegate();

    private AppBootDelegate() {
    }

    /** 请求更新地址下的修复包信息，结果在主线程返回 */
    public Observable<AppBootUpdateJsonBean> checkDownloadJson() {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(AppBootHelper.INSTANCE.getUpdateJsonUrl()).build();
            try (Response response = AppBootHelper.INSTANCE.client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException("update json: HTTP " + response.code());
                }
                AppBootUpdateJsonBean bean = new Gson().fromJson(body.string(), AppBootUpdateJsonBean.class);
                if (bean == null) {
                    throw new IllegalStateException("update json: empty");
                }
                return bean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 关闭引导页，接着启动流程 */
    public void launchContinue(Activity activity, String reason) {
        activity.finish();
        AppBootHelper.INSTANCE.resume(reason);
    }

    /** 清除本地数据后结束进程，下次启动为全新安装的状态 */
    public void resetApp() {
        ClearDataUtil.getInstance().clearPrivateFile();
        ClearDataUtil.getInstance().clearPublicFile();
        Process.killProcess(Process.myPid());
    }

    /**
     * 用系统浏览器打开修复包下载地址
     *
     * @return 没有地址或没有可打开的浏览器时为 false
     */
    public boolean tryDownloadFromThirdPartyBrowser(Activity activity, AppBootUpdateJsonBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getPluginApkUrl())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getPluginApkUrl()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public void exitApp(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
