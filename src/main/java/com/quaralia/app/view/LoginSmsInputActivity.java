package com.quaralia.app.view;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import org.jetbrains.annotations.NotNull;

/**
 * 短信验证码登录：输入账号或手机号，与忘记密码页一样查询账号绑定的手机，再打开短信提示页，验证码直接登录
 * （isphonelogin 为 true）。未绑定手机时打开登录方式提示页。
 */
@Route(path = "/activity/loginsmsinput")
public class LoginSmsInputActivity extends FrogetPwdInputActivity {

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.sms_login_title));
        getBinding().etLoginId.setHint(R.string.sms_login_account_hint);
    }

    @Override
    public void onAccountChecked(boolean hasPhone, @NotNull String phone) {
        if (!hasPhone) {
            super.onAccountChecked(false, phone);
            return;
        }
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmstip").withString("loginid", getLoginId()).withString("phone", phone)
                .withBoolean("isphonelogin", true).navigation(getContext(), 1001);
    }
}
