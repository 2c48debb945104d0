/*
 * Handles the answer to the launch-configuration request that InitPresenter.requestAppConfig
 * sends. On success it starts a festival launch load whose result is not used, sets the
 * presenter's config flag and schedules the presenter's tryGo. On failure it posts a FailureEvent
 * with the error message on the default EventBus.
 */
package com.quaralia.app.presenter;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import lib.platform.app.event.FailureEvent;
import app.net.api.ApiCallback;
import org.greenrobot.eventbus.EventBus;

public class AppConfigCallback implements ApiCallback {
    public final InitPresenter presenter;

    public AppConfigCallback(InitPresenter presenter) {
        this.presenter = presenter;
    }

    public static Object toObject(String s) {
        return s;
    }

    @Override
    public void onResponse(@Nullable Object object) {
        /*
         * 保存所需的服务的引导页广告
         */
        presenter.initModel.loadFestival(new ApiCallback<Void>() {
            @Override
            public void onResponse(@Nullable Void object) {

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {

            }
        });
        /*
         * app相关参数获取完毕，跳转登陆页或者主页
         * 延迟时间需要同广告的展示时间结合
         */
        presenter.isGetAppParamsSuccess = true;
        // isGetAppParamsSuccess, set just above, has to be true before tryGo runs, because tryGo
        // only routes to login once this flag is set. handler is null after
        // InitPresenter.onDestroy, so nothing is scheduled once the page is gone.
        if (presenter.handler != null) {
            // The delay is presenter.during, which getLanuchPicFile sets from the launch image's
            // seconds; while during is still 0, tryGo is posted with no delay.
            presenter.handler.postDelayed(() -> presenter.tryGo(), presenter.during);
        }
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
        // 发送获取配置失败事件
        FailureEvent failureEvent = new FailureEvent(errorMsg);
        EventBus.getDefault().post(failureEvent);
    }
}
