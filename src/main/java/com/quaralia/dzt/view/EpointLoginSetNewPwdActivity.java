/*
 * Set-new-password screen that lowercases the old password right after base creation.
 */
package com.quaralia.dzt.view;

import android.os.Bundle;

import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.pagerouter.annotation.Route;

import java.util.Locale;

/**
 * 登录界面：设置新密码<br>
 */
@Route(path="/activity/loginsetnewpwd/new")
public class EpointLoginSetNewPwdActivity extends LoginSetNewPwdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // oldPwd is changed only after super.onCreate returns. Locale.ROOT keeps the lowercasing
        // independent of the device language, and a null oldPwd would throw here.
        super.onCreate(savedInstanceState);
        // 统一转为英文小写
        oldPwd = oldPwd.toLowerCase(Locale.ROOT);
    }
}
