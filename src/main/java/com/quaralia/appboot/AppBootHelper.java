package com.quaralia.appboot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.appboot.bean.AppBootCheckBean;
import com.quaralia.appboot.view.AppBootActivity;
import com.quaralia.appboot.view.AppBootWebActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 启动前的应用引导检查（应急修复）。checkJsonUrl 返回 {"type": ..., "android": {"link": ..., "version": [...]}}：
 * 当前版本名在 version 中时，不进入应用，而是打开引导页（有 link 时打开网页版 AppBootWebActivity，
 * 否则原生的 AppBootActivity），用户在引导页选择继续时才回调启动流程。
 * 未配置检查地址、请求失败或版本不在名单中时直接回调。回调在主线程执行，参数说明结果。
 */
public final class AppBootHelper {
    public static final AppBootHelper INSTANCE = new AppBootHelper();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Application application;
    private String checkJsonUrl = "";
    private String updateJsonUrl = "";
    private OkHttpClient client;
    private Function1<? super String, Unit> pendingCallback;

    private AppBootHelper() {
    }

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public void setCheckJsonUrl(String url) {
        checkJsonUrl = url == null ? "" : url;
    }

    public String getCheckJsonUrl() {
        return checkJsonUrl;
    }

    public void setUpdateJsonUrl(String url) {
        updateJsonUrl = url == null ? "" : url;
    }

    public String getUpdateJsonUrl() {
        return updateJsonUrl;
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void checkBoot(final Activity activity, final Function1<? super String, Unit> callback) {
        INSTANCE.check(activity, callback);
    }

    private void check(final Activity activity, final Function1<? super String, Unit> callback) {
        if (TextUtils.isEmpty(checkJsonUrl)) {
            callback.invoke("no check url");
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(checkJsonUrl).build();
        } catch (IllegalArgumentException e) {
            callback.invoke("bad check url: " + checkJsonUrl);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.invoke("check failed: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                AppBootCheckBean bean = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bean = new Gson().fromJson(body.string(), AppBootCheckBean.class);
                    }
                } catch (Exception ignored) {
                }
                final AppBootCheckBean result = bean;
                MAIN.post(() -> onChecked(activity, result, callback));
            }
        });
    }

    private void onChecked(Activity activity, AppBootCheckBean bean, Function1<? super String, Unit> callback) {
        AppBootCheckBean.AndroidBean android = bean == null ? null : bean.getAndroid();
        List<String> versions = android == null ? null : android.getVersion();
        String versionName = versionName(activity);
        if (versions == null || !versions.contains(versionName) || activity.isFinishing()) {
            callback.invoke("pass");
            return;
        }
        pendingCallback = callback;
        Intent intent;
        if (!TextUtils.isEmpty(android.getLink())) {
            intent = new Intent(activity, AppBootWebActivity.class).putExtra("linkUrl", android.getLink());
        } else {
            intent = new Intent(activity, AppBootActivity.class);
        }
        activity.startActivity(intent);
    }

    private static String versionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 引导页选择继续：关闭引导页并接着启动流程 */
    public void resume(String reason) {
        Function1<? super String, Unit> callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.invoke(reason);
        }
    }
}
