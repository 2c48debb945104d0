/*
 * Password login screen that always hides the gesture-login entry after base setup. It also hides
 * the face-login entry when face login is enabled and isLogin is set.
 */
package com.quaralia.dzt.view;

import android.view.View;

import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.pagerouter.annotation.Route;

import app.ui.style.DeviceConfig;
import app.home2.NoticeDialog;

/**
 * 登录界面：账号+密码页面
 */
@Route(path = "/activity/loginpassword")
public class EpointLoginPasswordActivity extends LoginPasswordActivity {

    /**
     * Replaces the base logic. The flags and password are stored no matter which entries are
     * hidden, and startVerify runs only when autoVerify is already true.
     */
    @Override
    public void updateLoginWays(boolean isFaceEnable, boolean isPatternEnable, String pwd, boolean isLogin) {
        faceEnable = isFaceEnable;
        if (isFaceEnable && isLogin) {
            binding.tvFaceLogin.setVisibility(View.GONE);
        }

        if (DeviceConfig.isPad() && isPatternEnable) {
            binding.tvGestureLogin.setVisibility(View.GONE);
        }
        patternEnable = isPatternEnable;
        this.pwd = pwd;
        if (autoVerify) {
            startVerify();
        }
    }

    @Override
    public void initView() {
        super.initView();
        //隐藏输入框下方显示手势登录的按钮
        binding.tvGestureLogin.setVisibility(View.GONE);
        NoticeDialog.INSTANCE.showNotice();
    }
}
