/*
 * Forgot-password first step: the user types a login id, and Next stays enabled only while the
 * field is not empty. Next stores the id, shows loading and asks the presenter to check the
 * account. The presenter answers through onAccountChecked or showError, and both hide the loading.
 * onAccountChecked opens one of two follow-up pages under request code 1001, and onActivityResult
 * decides from their result code whether this page closes.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.presenter.ForgetPwdInputPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import lib.mobile.app.databinding.ForgetPwdInputBinding;
import framework.mobile.app.factory.ModuleFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * --忘记密码页面
 */
@Route(path = "/activity/forgetpwdinput")
public class FrogetPwdInputActivity extends FrmBaseActivity {

    /**
     * Inflated on the first getValue and kept after that; NONE mode takes no lock, so it must only
     * be read on the main thread.
     */
    @NotNull
    public final Lazy<ForgetPwdInputBinding> binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ForgetPwdInputBinding>() {
        @NotNull
        @Override
        public final ForgetPwdInputBinding invoke() {
            return ForgetPwdInputBinding.inflate(FrogetPwdInputActivity.this.getLayoutInflater());
        }
    });

    public ForgetPwdInputPresenter presenter;

    public String loginId;

    /**
     * Static helper called by the Next listener; the id is stored first so onAccountChecked can
     * pass the same id on.
     */
    public static final void onNextClick(FrogetPwdInputActivity activity, ForgetPwdInputBinding viewBinding, View view) {
        activity.setLoginId(String.valueOf(viewBinding.etLoginId.getText()));
        activity.showLoading();
        activity.getPresenter().checkAccount(activity.getLoginId());
    }

    @NotNull
    public final String getLoginId() {
        return this.loginId;
    }

    public final void setLoginId(@NotNull String loginId) {
        this.loginId = loginId;
    }

    @NotNull
    public final ForgetPwdInputPresenter getPresenter() {
        return this.presenter;
    }

    public final void setPresenter(@NotNull ForgetPwdInputPresenter forgetPwdInputPresenter) {
        this.presenter = forgetPwdInputPresenter;
    }

    public void initPresenter() {
        // The presenter is built by name through ModuleFactory, with this page's pageControl and
        // the activity itself as its view.
        ForgetPwdInputPresenter forgetPwdInputPresenter = (ForgetPwdInputPresenter) ModuleFactory.presenter.newInstance("ForgetPwdInputPresenter", this.pageControl, this);
        setPresenter(forgetPwdInputPresenter);
    }

    public void initView() {
        this.pageControl.getNbBar().hideLine();
        this.pageControl.getNbBar().setBackImage(com.quaralia.ui.R.mipmap.img_exit_nav_btn);
        final ForgetPwdInputBinding viewBinding = getBinding();
        // From here on, each edit to the login id field sets whether Next is enabled.
        viewBinding.etLoginId.addTextChangedListener(new EmptyInputWatcher(viewBinding));
        viewBinding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FrogetPwdInputActivity.onNextClick(FrogetPwdInputActivity.this, viewBinding, view);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the 1001 pages count: code 100 is passed up to this page's caller and
        // closes the page, 101 just closes it, and any other code leaves the page open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, intent);
                finish();
            } else if (resultCode != 101) {
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The binding root becomes the layout before initView wires listeners onto its views.
        setLayout(getBinding().getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        initView();
        initPresenter();
    }

    public void showError(@Nullable String message) {
        // Hides the loading that onNextClick started, so a failed check does not leave the spinner
        // up.
        hideLoading();
        toast(message);
    }

    @NotNull
    public final ForgetPwdInputBinding getBinding() {
        return this.binding.getValue();
    }

    public void onAccountChecked(boolean hasPhone, @NotNull String phone) {
        hideLoading();
        if (hasPhone) {
            // With a phone on record, the SMS tip page gets the login id and phone with
            // isphonelogin false; otherwise the login-ways page opens with ways 4. Both use
            // request 1001, so onActivityResult sees how they end.
            PageRouter.getsInstance().build("/activity/loginsmstip").withString("loginid", getLoginId()).withString("phone", phone).withBoolean("isphonelogin", false).navigation(getContext(), 1001);
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), 1001);
        }
    }
}
