/*
 * Requests the launch configuration and sends the user to login once it arrives. On failure it
 * hides loading and shows the error text. Only after refresh() has been called does it retry,
 * every two seconds, through handler message 0, which calls requestConfig again.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus$IPresenter;
import com.google.gson.JsonObject;

import app.home.contract.LoginRequiredView;
import lib.platform.app.model.LaunchModel;
import app.net.api.ApiCallback;
import app.base.page.PageControl;

/**
 * 登陆引导页，
 * 获取应用参数后跳转登录页
 */
public class InitStatusPresenter implements InitStatus$IPresenter {
    public LoginRequiredView iView;
    public PageControl pageControl;
    public boolean refresh = false;

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the presenter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestConfig();
            }
        }
    };
    public final LaunchModel model;

    public InitStatusPresenter(PageControl pageControl, LoginRequiredView iView) {
        this.iView = iView;
        this.pageControl = pageControl;
        this.model = new LaunchModel();
    }

    @Override
    public void start() {
        requestConfig();
    }

    @Override
    public void refresh() {
        refresh = true;
    }

    @Override
    public void requestConfig() {
        model.checkLaunch(new ApiCallback() {
            @Override
            public void onResponse(Object object) {
                if (iView != null) {
                    iView.goLogin();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // A null or empty errorMsg falls back to the app_error_data string.
                    pageControl.showError(TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.app_error_data) : errorMsg);
                    if (refresh) {
                        // Retries only once refresh() has set the flag; the pageControl check
                        // above also stops retries after onDestroy nulls it.
                        handler.sendEmptyMessageDelayed(0, 2 * 1000);
                    }
                }
            }
        });

    }

    public LaunchModel getModel() {
        return model;
    }

    public LoginRequiredView getiView() {
        return iView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
