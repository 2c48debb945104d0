/*
 * Customizes the account login screen. It hides the register entry and adds, in code, a "forgot
 * account" text and a short vertical divider on the account input row. It then plays an entrance
 * animation that brings the page in stage by stage. Tapping the new text opens the forgot-account
 * page with request code 2394. When that page returns an intent with a "forget_login_id" extra,
 * onActivityResult writes it into the account field. initView must run before
 * startEntranceAnimation, because both added views exist only after addForgetLoginIdViews.
 */
package com.quaralia.dzt.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.valvirio.epoint.oa.R;

import com.platform.common.util.device.DensityUtils;
import app.home2.NoticeDialog;

/**
 * 登录界面：账号
 */
@Route(path = "/activity/loginaccount/new")
public class EpointLoginAccountActivity extends LoginAccountActivity {

    /**
     * Assigned only in addForgetLoginIdViews and null until then, like forgetLoginIdLine.
     */
    public TextView forgetLoginIdText;
    public View forgetLoginIdLine;

    /**
     * Chains seven stages one after another: title, tips, the account group, the password and
     * actions group, contact, register and protocol. Members of a group start together, so a group
     * stage lasts as long as its slowest member. Every animator is built with the same argument
     * 500. The register entry is still a stage here even though initView hides it.
     */
    @Override
    public void startEntranceAnimation() {
        AnimatorSet finalSet = new AnimatorSet();
        AnimatorSet inputGroupAnimator = new AnimatorSet();
        inputGroupAnimator.playTogether(
                createFadeSlideAnimator(binding.logo, 500),
                createFadeSlideAnimator(binding.etAccount, 500),
                createFadeSlideAnimator(binding.tvGetAccount, 500),
                createFadeSlideAnimator(binding.viewLine1, 500)
        );
        // Also holds the added forgot-account text and divider, so they are animated with this
        // later group rather than with the account row they sit on.
        AnimatorSet actionGroupAnimator = new AnimatorSet();
        actionGroupAnimator.playTogether(
                createFadeSlideAnimator(binding.etPwd, 500),
                createFadeSlideAnimator(binding.ivShowPwd, 500),
                createFadeSlideAnimator(binding.viewLine2, 500),
                createFadeSlideAnimator(binding.tvReset, 500),
                createFadeSlideAnimator(binding.btnLogin, 500),
                createFadeSlideAnimator(binding.tvQuestion, 500),
                createFadeSlideAnimator(forgetLoginIdLine, 500),
                createFadeSlideAnimator(forgetLoginIdText, 500)
        );
        finalSet.playSequentially(
                createFadeSlideAnimator(binding.titleLayout, 500),
                createFadeSlideAnimator(binding.tips, 500),
                inputGroupAnimator,
                actionGroupAnimator,
                createFadeSlideAnimator(binding.contact, 500),
                createFadeSlideAnimator(binding.tvRegister, 500),
                createFadeSlideAnimator(binding.tvProtocol, 500)
        );
        finalSet.start();
        finalSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

    }

    @SuppressLint("AutoDispose")
    @Override
    public void initView() {
        // The base setup runs first, so the changes below are applied after it and win over
        // anything it sets on the same views.
        super.initView();
        //注册入口不显示
        binding.tvRegister.setVisibility(View.GONE);
        //新增忘记账号入口
        addForgetLoginIdViews();
        NoticeDialog.INSTANCE.showNotice();
    }

    /**
     * Ids are assigned before any constraint refers to them, because ConstraintLayout resolves
     * anchors by view id.
     */
    public final void addForgetLoginIdViews() {
        //动态代码添加忘记账号入口
        forgetLoginIdText = new TextView(this);
        forgetLoginIdText.setId(R.id.tv_login_forgetId);
        forgetLoginIdText.setText("忘记账号");
        // Starts fully transparent, so it is not seen until its alpha is raised.
        forgetLoginIdText.setAlpha(0F);
        forgetLoginIdText.setTextSize(15);
        forgetLoginIdText.setTextColor(pageControl.getContext().getResources().getColor(com.quaralia.app.R.color.login_grey_7E838E));
        // Request code 2394 must match the check in onActivityResult, or the returned account is
        // ignored.
        forgetLoginIdText.setOnClickListener(view -> {
            //跳转忘记登录账号界面
            PageRouter.getsInstance()
                    .build("/activity/forgetloginid")
                    .navigation(EpointLoginAccountActivity.this, 2394);
        });
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // Pinning both top and bottom to the account input centres the text vertically on that
        // row, and its end lines up with the end of tvGetAccount.
        layoutParams.bottomToBottom = binding.etAccount.getId();
        layoutParams.endToEnd = binding.tvGetAccount.getId();
        layoutParams.topToTop = binding.etAccount.getId();
        forgetLoginIdText.setLayoutParams(layoutParams);
        binding.getRoot().addView(forgetLoginIdText);

        // A 0.5 dp by 20 dp divider that sits horizontally between the end of viewLine1 and the
        // start of the new text, also centred on the account row.
        forgetLoginIdLine = new View(this);
        forgetLoginIdLine.setId(R.id.forget_login_id_view_line);
        forgetLoginIdLine.setAlpha(0F);
        forgetLoginIdLine.setBackgroundColor(Color.parseColor("#E0E1E5"));
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(
                DensityUtils.dp2px(0.5f),
                DensityUtils.dp2px(20f)
        );

        layoutParams1.bottomToBottom = binding.etAccount.getId();
        // Relies on the text's id set earlier; without an id this constraint would have nothing to
        // anchor to.
        layoutParams1.endToStart = forgetLoginIdText.getId();
        layoutParams1.topToTop = binding.etAccount.getId();
        layoutParams1.startToEnd = binding.viewLine1.getId();
        // Leaves a 15 dp gap to the text on the right and a 13 dp gap to viewLine1 on the left.
        layoutParams1.rightMargin = DensityUtils.dp2px(15f);
        layoutParams1.leftMargin = DensityUtils.dp2px(13f);
        forgetLoginIdLine.setLayoutParams(layoutParams1);
        binding.getRoot().addView(forgetLoginIdLine);

        // Holds viewLine1's params. Its end now aligns with the divider's start, so the divider's id
        // must already be set.
        ConstraintLayout.LayoutParams layoutParamsIvShowPwd = (ConstraintLayout.LayoutParams) binding.viewLine1.getLayoutParams();
        // The previous end-to-end anchor is cleared so that the end side of viewLine1 carries only
        // the new anchor to the divider.
        layoutParamsIvShowPwd.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        layoutParamsIvShowPwd.endToStart = forgetLoginIdLine.getId();
        // Reassigning the params requests a new layout, so the shortened line takes effect.
        binding.viewLine1.setLayoutParams(layoutParamsIvShowPwd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted; only the request code and a non-null intent are checked.
        if (requestCode == 2394 && data != null) {
            fillLoginIdFromResult(data);
        }
    }

    /**
     * Leaves the account field untouched when the extra is absent.
     */
    public final void fillLoginIdFromResult(Intent data) {
        if (data.hasExtra("forget_login_id")) {
            String loginId = data.getStringExtra("forget_login_id");
            binding.etAccount.setText(loginId);
        }
    }
}
