package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.auth.AuthManager2;
import app.home.contract.CardView2;
import app.provider.ServiceLocator;
import frame.base.app.databinding.LoginDeviceCodeBinding;
import framework.mobile.app.factory.ModuleFactory;

/**
 * 新设备验证码页: the code that the user's old device shows (user centre, account and security,
 * device management) adds this device as a trusted one. Opened from LoginDeviceCheckActivity with
 * the "loginid" and "pwd" being checked; LoginDeviceCodePresenter registers the device and, unless
 * the server asks for a fresh login, signs in with the returned token.
 */
public class LoginDeviceCodeActivity extends FrmBaseActivity implements CardView2 {
    public LoginDeviceCodeBinding binding;
    public ILoginDeviceCode.IPresenter presenter;
    public String loginId = "";
    public String pwd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCodeBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        initData();
        initView();
        presenter.start();
    }

    /**
     * The presenter reads "pwd" from this page's intent itself; it gets the login id as its third
     * argument.
     */
    public void initData() {
        if (getIntent() != null) {
            loginId = getIntent().getStringExtra("loginid");
            pwd = getIntent().getStringExtra("pwd");
        }
        presenter = (ILoginDeviceCode.IPresenter) ModuleFactory.INSTANCE.create("LoginDeviceCodePresenter", pageControl, this, loginId);
    }

    public void initView() {
        setTitle(getString(R.string.old_device_code));
        binding.tvTip.setText(R.string.device_hint_code);
        binding.tvErrorTip.setVisibility(View.GONE);
        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = binding.verifyCodeView.getEditContent();
                if (!TextUtils.isEmpty(code)) {
                    binding.tvErrorTip.setVisibility(View.GONE);
                    showLoading();
                    presenter.addReliableDevice(code);
                }
            }

            @Override
            public void onContentChange() {
            }
        });
    }

    /**
     * The device was not added, or the sign-in after it failed: the reason shows under the code.
     */
    @Override
    public void showCardTitle(String title) {
        hideLoading();
        binding.tvErrorTip.setText(TextUtils.isEmpty(title) ? getString(R.string.device_verify_code_error) : title);
        binding.tvErrorTip.setVisibility(View.VISIBLE);
    }

    /**
     * Signed in on the trusted device (token, user info and tabs are in): as after the other device
     * checks, the password is kept and the main page opens.
     */
    @Override
    public void showCardList() {
        hideLoading();
        AuthManager2.INSTANCE.savePasswordIfCcim(pwd);
        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }
}
