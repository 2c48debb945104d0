/*
 * Extends the SMS code page with two extra flows, chosen in initView from the launching intent.
 * With the "isForgetLoginId" extra, it requests a code for the given login id and sends a
 * completed code to updatePassword. Success closes the page with result 12346 and failure with
 * 12347. Otherwise, a non-empty "pwd" extra makes it log in by SMS and then run an account login
 * through a second presenter, while reload moves to the main page. With neither extra, the base
 * initView runs unchanged.
 */
package com.quaralia.dzt.view;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.presenter.LoginSmsValidatePresenter;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.ejs.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.contract.WebView2;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.OperationLogger;
import app.net.api.ApiCallback;
import app.core.basic.rx.observer.ResponseObserver;
import app.auth.network.RxTransformers;
import lib.common.core.frame.device.ScreenUtils;
import app.provider.ServiceLocator;
import app.remote.api.AccountApi;

/**
 * 登录界面：手机验证码验证界面
 */
@Route(path = "/activity/loginsmsvalidate")
public class EpointLoginSmsValidateActivity extends LoginSmsValidateActivity implements WebView2 {

    /**
     * Created only on the password branch of initView, so it may stay null; onDestroy checks for
     * that.
     */
    public ILoginAccount.IPresenter presenter2;

    /**
     * Boxed and set in initView. showDetail and showError unbox it, so they throw if they run
     * before initView.
     */
    public Boolean forgetLoginIdMode;
    public String forgetLoginId;

    /**
     * Replaced in initView by the "pwd" extra, which is null when the extra is missing;
     * TextUtils.isEmpty treats null and empty alike.
     */
    public String password = "";

    /**
     * Dismisses the loading indicator and shows the given string as a toast instead of loading
     * anything.
     */
    @Override
    public void loadUrl(String url) {
        hideLoading();
        toast(url);
    }

    public void showWebPage(String title, boolean showwholeurl, boolean hideloading, String url) {
    }

    /**
     * In forget-account mode, any detail result ends the page with result 12346 and the message is
     * not shown; errors likewise end it with 12347.
     */
    @Override
    public void showDetail(String message) {
        if (forgetLoginIdMode) {
            setResult(12346);
            finish();
        } else {
            super.showDetail(message);
        }
    }

    @Override
    public void showError() {
        if (forgetLoginIdMode) {
            setResult(12347);
            finish();
        } else {
            super.showError();
        }
    }

    @Override
    public void initView() {
        //是否忘记登录账号
        forgetLoginIdMode = getIntent().getBooleanExtra("isForgetLoginId", false);
        if (forgetLoginIdMode) {
            forgetLoginId = getIntent().getStringExtra("logid_id");
            // The login id must be set on the presenter before the code request, which is made by
            // login id rather than by phone.
            presenter.setLoginId(forgetLoginId);
            presenter.getSmsCodeByLoginId();

            pageControl.getNavBar().hideBack();
            pageControl.getNavBar().getViewHolder().leftImage.setVisibility(View.VISIBLE);
            pageControl.getNavBar().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
            pageControl.getNavBar().getViewHolder().leftImage.setOnClickListener(view -> {
                setResult(101);
                finish();
            });

            // The +86- prefix is fixed text placed before whatever phone value the base holds.
            binding.tvPhone.setText("+86-" + phone);

            binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {

                @Override
                public void onInputComplete() {
                    String sms = binding.verifyCodeView.getEditContent();
                    if (!TextUtils.isEmpty(sms)) {
                        showLoading();
                        ((LoginSmsValidatePresenter) getPresenter()).getModel().updatePassword(forgetLoginId, sms, new ApiCallback<JsonObject>() {
                            @Override
                            public void onResponse(@Nullable JsonObject jsonObject) {
                                // forgetLoginIdMode is true here, so showDetail sets result 12346
                                // and finishes; hideLoading still runs afterwards.
                                showDetail("");
                                hideLoading();
                            }

                            @Override
                            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                                showError();
                                hideLoading();
                            }
                        });
                    }
                }

                @Override
                public void onContentChange() {
                }
            });

            // The base initView is skipped on this branch, so the countdown and resend handler are
            // started here; the password branch does the same.
            startCountdown();
            bindResendListener();
        } else {
            password = getIntent().getStringExtra("pwd");
            // A missing or empty password falls back to the base screen unchanged.
            if (TextUtils.isEmpty(password)) {
                super.initView();
            } else {
                pageControl.getNavBar().hideBack();
                pageControl.getNavBar().getViewHolder().leftImage.setVisibility(View.VISIBLE);
                pageControl.getNavBar().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
                pageControl.getNavBar().getViewHolder().leftImage.setOnClickListener(view -> {
                    setResult(101);
                    finish();
                });
                binding.tvPhone.setText("+86-" + phone);
                // Built by the module factory with this activity as its view. It is used only
                // after SMS login succeeds, to run the account login with the saved password.
                presenter2 = (ILoginAccount.IPresenter) ModuleFactory.INSTANCE.createPresenter("LoginAccountPresenter", pageControl, this);
                binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
                    @Override
                    public void onInputComplete() {
                        String sms = binding.verifyCodeView.getEditContent();
                        if (!TextUtils.isEmpty(sms)) {
                            showLoading();
                            // The loading indicator stays up on success; it is dismissed in the
                            // error handler below or in reload.
                            AccountApi.loginBySms(getLoginId(), sms)
                                    .compose(RxTransformers.defaultTransformer())
                                    .subscribe(new ResponseObserver<JsonObject>() {
                                        @Override
                                        public void onError(int errorCode, String displayMsg, JsonObject response) {
                                            hideLoading();
                                            binding.tvErrorTip.setVisibility(View.VISIBLE);
                                            binding.verifyCodeView.setEditContent(getActivity(), "");
                                        }

                                        @Override
                                        public void onSuccess(JsonObject response) {
                                            presenter2.startLogin(loginId, password, null);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onContentChange() {

                    }
                });
                startCountdown();
                bindResendListener();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter2 != null) {
            presenter2.onDestroy();
        }
    }

    /**
     * Ends the login flow. It logs operation "0", hides the keyboard and sets the login state to
     * true through ICommonInfoProvider. It then opens the main page with fromlogin set to 1 and
     * closes this page.
     */
    @Override
    public void reload() {
        OperationLogger.logOperation("0");
        ScreenUtils.hideSoftInput(binding.verifyCodeView);
        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(true);
        hideLoading();
        PageRouter.getsInstance()
                .build("/activity/mainActivity")
                .withInt("fromlogin", 1)
                .navigation();
        finish();
    }

}
