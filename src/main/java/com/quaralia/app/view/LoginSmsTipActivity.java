/*
 * Shows a screen telling the user that an SMS code will be sent to their phone, and lets them send
 * it or choose another way. initData reads the phone, login id and login mode from the launching
 * intent. It then builds the presenter through ModuleFactory, which reports back through the
 * DetailView methods here. initView and bindClickListeners depend on that data and presenter, so
 * onCreate calls the three in that order. When the presenter calls showEmptyView, the code entry
 * page opens, and results 100 and 101 from pages started with request code 1001 are passed back to
 * this page's caller.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.databinding.LoginSmsTipBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.DetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 短信验证码发送提示
 */
@Route(path = "/activity/loginsmstip")
public class LoginSmsTipActivity extends FrmBaseActivity implements DetailView {
    public LoginSmsTipBinding binding;
    public ILoginSmsValidate.IPresenter presenter;
    /**
     * Holds the delayed start of the entrance animation so that onDestroy can cancel it.
     */
    public Disposable disposable;
    /**
     * Filled from the launching intent; getStringExtra replaces these empty defaults with null
     * when an extra is missing.
     */
    public String phone = "", loginId = "";
    public boolean isPhoneLogin = false;
    /**
     * Stays 0 for phone login and is 1001 only in the other mode; onActivityResult reacts only to
     * 1001, so child results are forwarded only in that mode.
     */
    public int requestCode;

    @Override
    public void showDetail(String code) {

    }

    @Override
    public void showEmptyView() {
        hideLoading();
        // Passes this page's own inputs on to the code entry page and reuses requestCode, so its
        // result comes back here and is forwarded only when the code is 1001.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", isPhoneLogin)
                .navigation(getContext(), requestCode);
    }

    @Override
    public void showError() {

    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void finishPage() {
        hideLoading();
        toast(getString(R.string.send_fail));
    }

    @Override
    public void refreshPage() {

    }

    @Override
    public void showToast(String msg) {
        hideLoading();
        toast(msg);
    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            loginId = getIntent().getStringExtra("loginid");
            isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        }
        if (!isPhoneLogin) {
            requestCode = 1001;
        }
        // The presenter is created with this activity as its view, so its results arrive through
        // the DetailView overrides above; setLoginId supplies the id that getSmsCodeByLoginId is
        // later called without.
        presenter = (ILoginSmsValidate.IPresenter) ModuleFactory.INSTANCE.create("LoginSmsValidatePresenter", pageControl, this);
        presenter.setLoginId(loginId);
    }

    public void initView() {
        pageControl.getNavBar().resetStyle();
        pageControl.getNavBar().getViewHolder().leftButton.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftButton.setImageResource(R.mipmap.img_exit_nav_btn);
        // Leaving through the nav bar reports 101, the code that the other pages' onActivityResult
        // forwards upward, so a chain of these pages opened with 1001 can close together.
        pageControl.getNavBar().getViewHolder().leftButton.setOnClickListener(v -> {
            setResult(101);
            finish();
        });
        binding.tvPhone.setText("+86-" + phone);
        // 初始化按钮为透明，准备执行动画
        binding.btnSendSms.setAlpha(0f);
        binding.btnOtherWays.setAlpha(0f);

        // 延迟启动动画
        disposable = Observable.just(1)
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> playEntranceAnimation());
    }

    public void bindClickListeners() {
        binding.btnSendSms.setOnClickListener(v -> {
            // The loading indicator stays until showEmptyView, finishPage or showToast hides it.
            showLoading();
            presenter.getSmsCodeByLoginId();
        });
        binding.btnOtherWays.setOnClickListener(v -> {
            // Mode 5 is sent for non-phone login and mode 4 for phone login; LoginWaysTipActivity
            // shows the admin-contact tips for both, under different titles.
            if (!isPhoneLogin) {
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 5).navigation(getContext(), requestCode);
            } else {
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), requestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from pages opened with 1001 are handled: 100 passes the returned data on,
        // 101 passes just the code, and any other result leaves this page open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right,
                com.quaralia.ui.R.anim.frm_slide_out_to_left);
        // initData must run first because initView reads phone, and the click handlers use
        // presenter and requestCode.
        initData();
        initView();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending animation start from touching the views after the activity is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * 播放入场动画
     */
    public void playEntranceAnimation() {
        // 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();

        // 创建各个元素的动画
        AnimatorSet iconAnimSet = createEntranceAnimator(binding.ivIcon, 500);
        // Each step lasts 500 ms, so in the sequence below the icon finishes at 500 ms, the tip at
        // 1000, the phone at 1500 and both buttons at 2000 after the start, which is 2500 ms after
        // initView once the delay is counted.
        AnimatorSet tipAnimSet = createEntranceAnimator(binding.tvTip, 500);
        AnimatorSet phoneAnimSet = createEntranceAnimator(binding.tvPhone, 500);

        AnimatorSet btnSendAnimSet = createEntranceAnimator(binding.btnSendSms, 500);
        AnimatorSet btnOtherAnimSet = createEntranceAnimator(binding.btnOtherWays, 500);

        // 按钮动画同时开始
        AnimatorSet btnAnimSet = new AnimatorSet();
        // The two buttons run in parallel as one step, so they appear together as the last stage;
        // their alpha was set to 0 earlier so they stay hidden until then.
        btnAnimSet.playTogether(btnSendAnimSet, btnOtherAnimSet);

        // 依次执行动画：图标 -> 提示文本 -> 手机号 -> 按钮
        animatorSet.playSequentially(
                iconAnimSet,
                tipAnimSet,
                phoneAnimSet,
                btnAnimSet
        );

        animatorSet.start();
    }


    /**
     * 为单个视图创建入场动画
     *
     * @param view     需要应用动画的视图
     * @param duration 动画时长(ms)
     * @return 组合好的动画集合
     */
    public AnimatorSet createEntranceAnimator(View view, int duration) {
        // 创建动画集合
        AnimatorSet animSet = new AnimatorSet();

        // 创建透明度动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1f)
                .setDuration(duration);

        // 创建上移动画
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f)
                .setDuration(duration);

        // 组合动画
        animSet.playTogether(alpha, translationY);

        // Alpha passes through 0.5 at the midpoint while the view rises from 20 px below its place
        // to its rest position, both over the same duration.
        return animSet;
    }

}
