/*
 * Handles entry of an SMS verification code, either to sign in or, outside phone login, to verify
 * the code and go on to setting a new password. onCreate reads the phone, login id and mode from
 * the intent and creates the presenter with this activity as its DetailView. It then loads the
 * countdown length and only afterwards calls initView, because startCountdown needs that length. A
 * per-second countdown keeps the resend button hidden until it reaches zero, and a showEmptyView
 * callback restarts it. Pages opened with request code 1001 end this page, and results 100 and 101
 * are passed to its caller.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.databinding.LoginSmsValidateBinding;
import app.home.contract.DetailView;
import app.auth.AuthManager2;
import lib.common.core.frame.device.ScreenUtils;
import app.provider.ServiceLocator;
import framework.mobile.app.factory.ModuleFactory;
import app.common.util.NumberUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 短信验证码验证
 */
@Route(path = "/activity/loginsmsvalidate")
public class LoginSmsValidateActivity extends FrmBaseActivity implements DetailView {
    /**
     * Set by loadSmsTimeLag before the first countdown and by showEmptyView before each restart.
     */
    public int countdownSeconds;   //倒计时秒数
    public String phone = "", loginId = "";
    public boolean isPhoneLogin = false;
    /**
     * The running countdown subscription; it is replaced on each restart and disposed in
     * onDestroy.
     */
    public Disposable disposable;
    public ILoginSmsValidate.IPresenter presenter;
    public LoginSmsValidateBinding binding;

    public LoginSmsValidateActivity() {
        ICommonInfoProvider cmop = ServiceLocator.getService(ICommonInfoProvider.class);
    }

    public void startCountdown() {
        // A restart disposes the previous timer first, so two countdowns never write to the same
        // views.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // intervalRange emits 1 up to countdownSeconds, the first value at once and then one per
        // second, and the map turns each into the seconds remaining; for 60 the values run 59, 58
        // … 0, with 0 arriving after 59 s. With 0 nothing is emitted and updateCountdown never
        // runs.
        disposable = Observable.intervalRange(1L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(v -> countdownSeconds - v)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown, Throwable::printStackTrace);
    }

    public void updateCountdown(long seconds) {
        // Zero ends the countdown: the timer text is hidden, and the resend button and the
        // can't-receive tip appear. Otherwise the button is made INVISIBLE, so it keeps its space
        // in the layout.
        if (seconds <= 0) {
            binding.tvCountdown.setVisibility(View.GONE);
            binding.tvTip.setText(getString(R.string.cant_receive_tip));
            binding.btnResend.setVisibility(View.VISIBLE);
        } else {
            binding.btnResend.setVisibility(View.INVISIBLE);
            binding.tvTip.setText(getString(R.string.send_code_again_later));
            // Splits the remaining seconds for display; 125 gives minutes 2 and seconds 5, each
            // passed through NumberUtils.pad and joined with a colon.
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            String timeText = NumberUtils.pad((int) minutes) + ":" + NumberUtils.pad((int) remainingSeconds);
            binding.tvCountdown.setText(timeText);
            binding.tvCountdown.setVisibility(View.VISIBLE);
        }
    }

    public void bindResendListener() {
        binding.btnResend.setOnClickListener(v -> {
            // Resets the code view's tip to empty text before requesting a new code.
            binding.verifyCodeView.showTip(getActivity(), "");
            // TextUtils.isEmpty also treats a null login id, as left by a missing extra, as empty,
            // so in that case the phone number is used.
            if (TextUtils.isEmpty(loginId)) {
                presenter.getSmsCodeByPhoneNumber(phone);
            } else {
                presenter.getSmsCodeByLoginId();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the other two pages, any result for 1001 closes this page; only 100 and 101 are
        // passed on, and only 100 passes its data.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
            } else if (resultCode == 101) {
                setResult(resultCode);
            }
            finish();
        }
    }

    @Override
    public void refreshPage() {
        toast(getString(R.string.login_fail));
    }

    @Override
    public void showToast(String msg) {
        hideLoading();
        toast(msg);
    }

    @Override
    public void hideLoading2() {
        // This callback stores the password from the pwd extra, marks the user logged in and opens
        // the main page with fromlogin 1; this page itself is not finished here.
        String pwd = getIntent().getStringExtra("pwd");
        AuthManager2.INSTANCE.savePassword(pwd);
        hideLoading();
        ScreenUtils.hideKeyboard(binding.verifyCodeView);
        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void showDetail(String code) {
        hideLoading();
        // Opens the set-password page with the login id and the code handed back by the presenter;
        // its result returns under 1001 and closes this page in onActivityResult.
        PageRouter.getsInstance().build("/activity/loginsetnewpwd").withString("loginid", loginId).withString("code", code).navigation(getContext(), 1001);
    }

    @Override
    public void finishPage() {
        hideLoading();
        toast(getString(R.string.send_fail));
    }

    public void loadSmsTimeLag() {
        // When smsTimeLag returns null for this phone, the platform value is used instead, because
        // assigning a null Integer to the int field would throw.
        Integer timeLag = presenter.smsTimeLag(phone);
        if (timeLag == null) {
            countdownSeconds = presenter.smsTimeLagPlat();
        } else {
            countdownSeconds = timeLag;
        }
    }

    public ILoginSmsValidate.IPresenter getPresenter() {
        return presenter;
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public void showError() {
        hideLoading();
        // Shows the failure layout and resets the code view's tip to empty text.
        binding.layoutFail.setVisibility(View.VISIBLE);
        binding.verifyCodeView.showTip(getActivity(), "");
    }

    public ILoginSmsValidate.IPresenter createPresenter() {
        // Built by name through ModuleFactory with this activity as the view, so presenter results
        // come back through the DetailView overrides.
        return (ILoginSmsValidate.IPresenter) ModuleFactory.INSTANCE.create("LoginSmsValidatePresenter", pageControl, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsValidateBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right,
                com.quaralia.ui.R.anim.frm_slide_out_to_left);
        phone = getIntent().getStringExtra("phone");
        loginId = getIntent().getStringExtra("loginid");
        isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);

        // The presenter must exist before loadSmsTimeLag queries it, and the length must be loaded
        // before initView starts the countdown.
        presenter = createPresenter();
        presenter.setLoginId(loginId);

        loadSmsTimeLag();
        initView();
    }

    @Override
    public void showEmptyView() {
        toast(getString(R.string.send_success));
        // Restarts the countdown from the platform value, not from the per-number value that
        // loadSmsTimeLag may have used at start.
        countdownSeconds = presenter.smsTimeLagPlat();
        startCountdown();
    }

    public void initView() {
        pageControl.getNavBar().resetStyle();
        pageControl.getNavBar().getViewHolder().leftButton.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftButton.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getNavBar().getViewHolder().leftButton.setOnClickListener(v -> {
            // Closing from the nav bar reports 101, which the pages that opened this one with 1001
            // forward to their own callers.
            setResult(101);
            finish();
        });
        binding.tvPhone.setText("+86-" + phone);

        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = binding.verifyCodeView.getEditContent();
                // An empty code is ignored. Phone-login mode signs in directly, by phone when
                // there is no login id and by login id otherwise; the other mode calls verifySms
                // instead.
                if (!TextUtils.isEmpty(code)) {
                    if (isPhoneLogin) {
                        // 在这里处理登录逻辑，code为用户输入的验证码
                        showLoading();
                        if (TextUtils.isEmpty(loginId)) {
                            presenter.smsLoginByPhone(phone, code);
                        } else {
                            presenter.smsLoginByLoginId(code);
                        }
                    } else {
                        showLoading();
                        presenter.verifySms(code);
                    }
                }
            }

            @Override
            public void onInputCleared() {

            }
        });

        // Starts the first countdown right away, so the resend button stays hidden for
        // countdownSeconds.
        startCountdown();
        bindResendListener();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so updateCountdown cannot run against a destroyed page's views.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

}
