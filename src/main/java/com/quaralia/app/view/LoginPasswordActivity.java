package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.databinding.LoginPasswordActivityBinding;
import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.auth.AuthManager2;
import app.event.AppEvent;
import app.home.contract.MainView;
import app.provider.ServiceLocator;
import framework.mobile.app.factory.ModuleFactory;
import lib.common.core.frame.device.ScreenUtils;

/**
 * Login page of a known account: the account's photo and name, its password, and the other ways
 * to log in that the account allows (face, gesture, SMS). Opens with the stored login id (or the
 * "loginid" extra); "pwd" hands a password in, and "autoVerify" starts face or gesture
 * verification as soon as the account's login ways are known.
 */
public class LoginPasswordActivity extends FrmBaseActivity implements MainView {

    /** Posted (AppEvent code) when another account is chosen, to empty the account page. */
    public static final int CLEAR_INPUT_CODE = 8450;

    public LoginPasswordActivityBinding binding;
    public ILoginPassword.IPresenter presenter;
    public String loginId;
    /** The password typed here or handed in. */
    public String pwd;
    public boolean faceEnable;
    public boolean patternEnable;
    /** Start face or gesture verification by itself once the login ways are known. */
    public boolean autoVerify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        binding = LoginPasswordActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        Intent intent = getIntent();
        loginId = intent.getStringExtra("loginid");
        if (TextUtils.isEmpty(loginId)) {
            loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        }
        pwd = intent.getStringExtra("pwd");
        autoVerify = intent.getBooleanExtra("autoVerify", false);
        patternEnable = intent.getBooleanExtra("patternEnable", false);
        initView();
        presenter = createPresenter();
        presenter.start();
        presenter.getNetUserInfo();
    }

    public ILoginPassword.IPresenter createPresenter() {
        return (ILoginPassword.IPresenter) ModuleFactory.INSTANCE.create("LoginPasswordPresenter",
                pageControl, this, loginId);
    }

    public void initView() {
        binding.tvLoginId.setText(loginId);
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (!TextUtils.isEmpty(pwd)) {
            binding.etPassword.setText(pwd);
        }
        binding.etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                onLoginClick();
            }
            return true;
        });
        binding.etPassword.setOnFocusChangeListener((v, hasFocus) -> binding.tvErrorTip.setVisibility(View.GONE));
        binding.ivPasswordEye.setVisibility(View.VISIBLE);
        binding.ivPasswordEye.setOnClickListener(v -> togglePasswordVisibility());
        binding.btnLogin.setOnClickListener(v -> onLoginClick());
        binding.tvFaceLogin.setOnClickListener(v -> startFaceLogin());
        binding.tvGestureLogin.setOnClickListener(v -> startGestureLogin());
        binding.tvSmsLogin.setOnClickListener(v -> PageRouter.getsInstance()
                .build("/activity/loginsmsvalidate")
                .withString("loginid", loginId)
                .navigation(getContext()));
        binding.tvForgetPassword.setOnClickListener(v -> PageRouter.getsInstance()
                .build("/activity/forgetpwdinput")
                .navigation(getContext()));
        binding.tvChangeAccount.setOnClickListener(v -> changeAccount());
        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void togglePasswordVisibility() {
        int start = binding.etPassword.getSelectionStart();
        boolean hidden = (binding.etPassword.getInputType() & InputType.TYPE_MASK_VARIATION)
                == InputType.TYPE_TEXT_VARIATION_PASSWORD;
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | (hidden
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        binding.etPassword.setSelection(Math.max(0, start));
    }

    /** Logs in with the typed password. */
    public void onLoginClick() {
        if (presenter == null || presenter.isLogining()) {
            return;
        }
        pwd = binding.etPassword.getText() == null ? "" : binding.etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showMainError(getString(R.string.login_password_empty));
            return;
        }
        ScreenUtils.hideSoftInput(binding.etPassword);
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("loginid", loginId);
        params.put("password", pwd);
        presenter.startLogin("password", params);
    }

    public void startFaceLogin() {
        if (presenter == null || presenter.isLogining()) {
            return;
        }
        showLoading();
        presenter.faceLogin();
    }

    /** Unlocks with the gesture, then goes on to the main page. */
    public void startGestureLogin() {
        PageRouter.getsInstance().build("/activity/gestureLoginActivity")
                .withString("nextPageBuild", "/activity/mainActivity")
                .navigation(getContext());
    }

    /** Starts the verification the account allows: face first, else gesture. */
    public void startVerify() {
        autoVerify = false;
        if (faceEnable) {
            startFaceLogin();
        } else if (patternEnable) {
            startGestureLogin();
        }
    }

    /**
     * Shows the login ways the account allows and keeps them; isLogin tells that the account is
     * logged in already (only unlocking is asked).
     */
    public void updateLoginWays(boolean isFaceEnable, boolean isPatternEnable, String pwd, boolean isLogin) {
        faceEnable = isFaceEnable;
        patternEnable = isPatternEnable;
        this.pwd = pwd;
        binding.tvFaceLogin.setVisibility(isFaceEnable ? View.VISIBLE : View.GONE);
        binding.tvGestureLogin.setVisibility(isPatternEnable ? View.VISIBLE : View.GONE);
        if (autoVerify) {
            startVerify();
        }
    }

    /** Another account: the account page opens with its inputs emptied. */
    public void changeAccount() {
        EventBus.getDefault().post(new AppEvent(CLEAR_INPUT_CODE));
        PageRouter.getsInstance().build("/activity/loginaccount").navigation(getContext());
        finish();
    }

    @Override
    public void showMainTitle(String title) {
        hideLoading();
        toast(title);
    }

    @Override
    public void showMainTabTip(String data) {
        hideLoading();
        if (!TextUtils.isEmpty(data)) {
            toast(data);
        }
    }

    @Override
    public void showMainError(String message) {
        hideLoading();
        binding.tvErrorTip.setText(TextUtils.isEmpty(message) ? getString(R.string.login_password_fail) : message);
        binding.tvErrorTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMainEmptyTip() {
        hideLoading();
        binding.tvSmsLogin.setVisibility(View.GONE);
    }

    /** The account's photo and name. */
    @Override
    public void showMainMessage(String photoUrl, String displayName) {
        binding.tvName.setText(displayName);
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(this).load(photoUrl).into(binding.ivHead);
        }
    }

    @Override
    public void onLoginSuccess() {
        AuthManager2.INSTANCE.savePasswordIfCcim(pwd);
        hideLoading();
        AuthManager2.INSTANCE.routeToMainActivity(this);
        finish();
    }

    /** The login ways of the account, from the platform. */
    @Override
    public void showMainState(boolean faceLogin, boolean phoneLogin, String cellPhone, boolean reliableDevice) {
        presenter.setPhone(cellPhone);
        binding.tvSmsLogin.setVisibility(phoneLogin ? View.VISIBLE : View.GONE);
        updateLoginWays(faceLogin, patternEnable, pwd, false);
    }

    /** The password is not accepted on this device: the device check page opens. */
    @Override
    public void showMainTab() {
        hideLoading();
        PageRouter.getsInstance()
                .build("/activity/logindevicecheck")
                .withString("loginid", loginId)
                .withString("pwd", pwd)
                .navigation(getContext());
    }

    @Override
    public void hideMainTab() {
        hideLoading();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
