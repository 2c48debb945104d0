/*
 * Runs the account-and-password login screen and hands the entered credentials to a presenter
 * built by ModuleFactory. initView wires the input watchers, builds the privacy text with three
 * clickable spans, staggers an entrance animation, and shows or hides the SMS and environment
 * entries. The privacy checkbox state lives in the tag of ivPrivacyCheck (1 checked, 0 unchecked),
 * and both password login and SMS login check it first. The presenter reports back through the
 * WebView2 callbacks: reload on success, showWebPage when the device must be verified, and loadUrl
 * for an error message. The entered password is kept in a field so those later steps can pass it
 * on.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import frame.base.app.databinding.LoginAccountBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.WebView2;
import app.ui.style.DeviceConfig;
import app.ui.style.OperationLogger;
import frame.base.app.utils.PasswordEditUtil;
import app.span.EmptyClickSpan;
import app.ui.style.AppConfig2;
import app.common.util.ActivityUtils;
import app.common.util.NumberUtils;
import app.common.util.ToastUtil;
import lib.common.core.frame.device.ScreenUtils;
import frame.base.ui.widget.TopTipBuilder;
import lib.shared.ui.widget.listener.ItemClickListener;
import app.auth.AuthManager2;
import app.event.AppEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录首页
 */
@Route(path = "/activity/loginaccount")
public class LoginAccountActivity extends FrmBaseActivity implements WebView2, ItemClickListener {

    /**
     * View binding inflated in onCreate; every other method reaches the views through it, so none
     * may run before onCreate.
     */
    public LoginAccountBinding binding;
    /**
     * Created in onCreate after initView; onNewIntent and onDestroy call into it as well.
     */
    public ILoginAccount.IPresenter presenter;

    /**
     * Saved account names shown in rvAccounts. onItemClick reads an entry by adapter position, and
     * toggleAccountList uses the array length to size the dropdown, counting null as zero entries.
     */
    public String[] accounts;
    public static final int arrowDownRes = R.mipmap.img_arrow_black_down;
    public static final int arrowUpRes = R.mipmap.img_arrow_black_up;
    /**
     * Filled only by onLoginClick, as the trimmed password text. reload and showWebPage read it
     * afterwards to save it and to pass it to the device check page.
     */
    public String password;//输入的密码

    /**
     * Runs the delayed entrance animation; onDestroy removes its pending callbacks so the
     * animation cannot start on a destroyed screen.
     */
    public Handler handler;
    //隐私协议点击span
    public EmptyClickSpan privacyLinkSpan;
    /**
     * Covers the text before the first quoted title, so tapping that plain text toggles the
     * checkbox just like tapping the icon.
     */
    public EmptyClickSpan privacyCheckSpan;
    public EmptyClickSpan userAgreementSpan;
    /**
     * Kept as a field so onDestroy can clear its spans, which hold references back to this
     * activity.
     */
    public SpannableStringBuilder privacyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        // The root must be inflated and set before initView, because initView reads binding views.
        binding = LoginAccountBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Guarded because onCreate may run again on an instance that is already registered, and
        // registering twice would fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The presenter is created after initView, so the views are ready before start() can call
        // back into this screen.
        presenter = createPresenter();
        presenter.start();
    }

    public ILoginAccount.IPresenter createPresenter() {
        // The key string chooses the implementation at runtime; the cast fails if the factory
        // returns any other type.
        return (ILoginAccount.IPresenter) ModuleFactory.INSTANCE.create("LoginAccountPresenter", pageControl, this);
    }

    public void initView() {
        //登录按钮初始透明
        binding.btnLogin.setAlpha(0);
        // Starts fully transparent; the last stages of startEntranceAnimation fade it in.
        binding.btnLogin.setChangeAlphaWhenPress(true);
        //账号输入框
        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s)) {
                    binding.clearAccount.setVisibility(View.VISIBLE);
                } else {
                    binding.clearAccount.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码输入框
        PasswordEditUtil.setup(binding.etPassword);
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        //密码输入框事件
        binding.etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter counts only on ACTION_DOWN, so one
                // key press triggers one login, not one per down and up.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onLoginClick();
                }
                // Returning true consumes every editor action, including ones that do not start a
                // login.
                return true;
            }
        });
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than the callback argument; an empty password hides the
                // show-password eye, so it cannot be tapped with nothing to reveal.
                if (binding.etPassword.getText() != null) {
                    String pwdStr = binding.etPassword.getText().toString();
                    if (!TextUtils.isEmpty(pwdStr)) {
                        binding.ivPasswordEye.setVisibility(View.VISIBLE);

                    } else {
                        binding.ivPasswordEye.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        handler = new Handler();
        // Waits 200 ms before starting, so the animation begins after the first layout.
        handler.postDelayed(this::startEntranceAnimation, 200);
        //根据配置显示环境切换入口
        int environmentResId = ResManager.getStringInt("show_change_platform");
        // A resource id of 0 means the flag is not defined, which is treated the same as any value
        // other than "1".
        String visible = environmentResId == 0 ? "" : getString(environmentResId);
        if (TextUtils.equals("1", visible)) {
            binding.changeEnv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps its space in the layout, and toggleAccountList
            // measures from this view only when it is VISIBLE.
            binding.changeEnv.setVisibility(View.INVISIBLE);
        }
        //版本号显示
        binding.tvVersion.setText(getString(R.string.app_name) + " " + ActivityUtils.getVersionName(this));
        //隐私协议部分
        binding.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Titles are found either between straight double quotes or between 《 and 》. The first
        // pair becomes the privacy policy link and the second the service agreement.
        String totalStr = getString(R.string.wpl_login_privacy);
        int startIndex, endIndex;
        privacyText = new SpannableStringBuilder(totalStr);
        //隐私协议
        privacyLinkSpan = new EmptyClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WplPrivacyAgreementDialog.showPrivacyPolicy(LoginAccountActivity.this);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the color changes to the link color; the default underline is not applied.
                ds.setColor(ds.linkColor);
            }
        };

        if (totalStr.contains("\"")) {
            startIndex = totalStr.indexOf("\"");
            endIndex = totalStr.indexOf("\"", startIndex + 1);
        } else {
            startIndex = totalStr.indexOf("《");
            endIndex = totalStr.indexOf("》");
        }
        privacyCheckSpan = new EmptyClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.setBackgroundColor(Color.TRANSPARENT);
                // Clears the pressed highlight that the TextView shows on a tapped link, so
                // tapping the plain text does not flash.
                widget.setBackground(null);
                onPrivacyCheckClick();

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }
        };
        privacyText.setSpan(privacyCheckSpan, 0, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        privacyText.setSpan(privacyLinkSpan, startIndex, endIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //用户协议
        userAgreementSpan = new EmptyClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WplPrivacyAgreementDialog.showServiceAgreement(LoginAccountActivity.this);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
            }
        };
        if (totalStr.contains("\"")) {
            // The search starts two characters past the first closing mark. In the example above
            // it starts at 12 and finds quotes at 16 and 18, giving the service span 16 to 19.
            startIndex = totalStr.indexOf("\"", endIndex + 2);
            endIndex = totalStr.indexOf("\"", startIndex + 1);
        } else {
            startIndex = totalStr.indexOf("《", endIndex + 2);
            endIndex = totalStr.indexOf("》", startIndex + 1);
        }
        privacyText.setSpan(userAgreementSpan, startIndex, endIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvPrivacy.setText(privacyText);
        //同意协议点击
        binding.ivPrivacyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrivacyCheckClick();
            }
        });
        // Every screen start begins unchecked, no matter what value onPrivacyCheckClick last saved
        // to AppConfig2.
        setPrivacyUnchecked();
        bindClickListeners();
        //根据系统平台，控制短信登陆入口
        if (!DeviceConfig.supportSmsLogin()) {
            //关闭短信登陆和忘记密码入口
            binding.linkDivider.setVisibility(View.GONE);
            binding.forgetPassword.setVisibility(View.GONE);
            binding.smsLogin.setVisibility(View.GONE);
        } else {
            //显示短信登陆和忘记密码入口
            binding.linkDivider.setVisibility(View.VISIBLE);
            binding.forgetPassword.setVisibility(View.VISIBLE);
            binding.smsLogin.setVisibility(View.VISIBLE);
        }

        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 创建渐显位移动画
     */
    public Animator createFadeSlideAnimator(View view, int duration) {
        // Each view fades through half opacity while sliding up 20 px to its laid-out position;
        // both animators share the same duration.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1f).setDuration(duration);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f).setDuration(duration);
        set.playTogether(fade, slide);
        return set;
    }

    /**
     * 启动入场阶梯动画
     */
    public void startEntranceAnimation() {
        // Each stage in seq waits for the one before it. With seven stages of 500 ms, the whole
        // entrance takes 3.5 s after the 200 ms delay.
        AnimatorSet seq = new AnimatorSet();
        AnimatorSet group1 = new AnimatorSet();
        group1.playTogether(
                createFadeSlideAnimator(binding.accountIcon, 500),
                createFadeSlideAnimator(binding.etAccount, 500),
                createFadeSlideAnimator(binding.accountLine, 500),
                createFadeSlideAnimator(binding.ivAccountArrow, 500)
        );

        // 第二组
        AnimatorSet group2 = new AnimatorSet();
        group2.playTogether(
                createFadeSlideAnimator(binding.passwordIcon, 500),
                createFadeSlideAnimator(binding.etPassword, 500),
                createFadeSlideAnimator(binding.ivPasswordEye, 500),
                createFadeSlideAnimator(binding.linkDivider, 500),
                createFadeSlideAnimator(binding.forgetPassword, 500),
                createFadeSlideAnimator(binding.passwordLine, 500)
        );

        // 依次播放
        seq.playSequentially(
                createFadeSlideAnimator(binding.title, 500),
                createFadeSlideAnimator(binding.subtitle, 500),
                group1,
                group2,
                createFadeSlideAnimator(binding.btnLogin, 500),
                createFadeSlideAnimator(binding.smsLogin, 500),
                createFadeSlideAnimator(binding.changeEnv, 500)
        );

        seq.start();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to this single instance restarts the presenter, so the screen reloads as if
        // freshly opened.
        presenter.start();
    }

    @Override
    public boolean enableSlidClose() {
        // Turns off swipe-to-close, so the user cannot swipe back past the login screen.
        return false;
    }

    @Override
    public void loadUrl(String url) {
        // Called when the presenter reports an error; the string is shown as a red error tip, not
        // loaded as a page.
        hideLoading();
        toast(url);
    }

    @Override
    public void showWebPage(String cardValue, boolean isOccupation, boolean isPhotoVerify, String userPhoneNumber) {
        hideLoading();

        // The extras must match the keys read by LoginDeviceCheckActivity.initData. Request code
        // 1003 is not handled in onActivityResult here.
        PageRouter.getsInstance()
                .build("/activity/logindevicecheck")
                .withString("loginid", cardValue)
                .withBoolean("isphone", isOccupation)
                .withBoolean("isface", isPhotoVerify)
                .withString("phone", userPhoneNumber)
                .withString("pwd", password)
                .navigation(getContext(), 1003);
    }

    /**
     * 设置为未勾选
     */
    public void setPrivacyUnchecked() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_normal);
        // The tag is the only record of the checkbox state that the login and SMS handlers read.
        binding.ivPrivacyCheck.setTag(0);
    }

    /**
     * 设置为已勾选
     */
    public void setPrivacyChecked() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_clicked);
        binding.ivPrivacyCheck.setTag(1);
    }

    /**
     * Request codes 1001 and 1002 identify the pages started here; onActivityResult reacts only to
     * 1001.
     */
    public void bindClickListeners() {
        //账号输入框清除按钮
        binding.clearAccount.setOnClickListener(v -> clearAccountInput());
        //展开箭头
        binding.ivAccountArrow.setOnClickListener(v -> toggleAccountList());
        //密码显示
        binding.ivPasswordEye.setOnClickListener(v -> togglePasswordVisibility());
        //忘记密码
        binding.forgetPassword.setOnClickListener(v ->
                PageRouter.getsInstance().build("/activity/forgetpwdinput").navigation(getContext(), 1001));
        //登陆
        binding.btnLogin.setOnClickListener(v -> {
            onLoginClick();
        });
        //短信登陆
        binding.smsLogin.setOnClickListener(v -> {
            // A tag that is missing or unreadable counts as unchecked, so the privacy toast is
            // shown.
            if (NumberUtils.toInt(binding.ivPrivacyCheck.getTag(), 0) == 1) {
                PageRouter.getsInstance().build("/activity/loginsmsinput").navigation(getContext(), 1002);
            } else {
                ToastUtil.show(getString(R.string.login_privacy_toast));
            }
        });
        //跳转环境切换
        binding.changeEnv.setOnClickListener(v -> PageRouter.getsInstance().build("/activity/changeenv").navigation());
    }

    /**
     * 清除账号输入
     */
    public void clearAccountInput() {
        binding.clearAccount.setVisibility(View.GONE);
        binding.etAccount.setText("");
        // The password is cleared too, so a password typed for one account is never kept for
        // another.
        binding.etPassword.setText("");
        binding.etAccount.requestFocus();
    }

    /**
     * 切换账号列表显示/隐藏
     */
    public void toggleAccountList() {
        // The login button's normal top margin. The button moves down only when the open list plus
        // the minimum gap is taller than this.
        int maxtMargin = getResources().getDimensionPixelSize(R.dimen.login_btn_top_normal_margin);
        //动画打断回归状态
        binding.rvAccounts.clearAnimation();
        binding.rvAccounts.setTranslationY(0);
        binding.rvAccounts.setAlpha(1f);
        binding.btnLogin.clearAnimation();
        binding.btnLogin.setTranslationY(0);

        if (binding.rvAccounts.getVisibility() == View.VISIBLE) {
            binding.rvAccounts.setVisibility(View.GONE);
            binding.ivAccountArrow.setImageResource(arrowDownRes);
        } else {
            binding.rvAccounts.setVisibility(View.VISIBLE);
            binding.ivAccountArrow.setImageResource(arrowUpRes);
            ObjectAnimator translation = null;
            //登录按钮向下位移动画
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
            // For example, 3 accounts at 48 px each give 144 px; with a 40 px gap, countHeight is
            // 184.
            int accountHeight = itemHeight * (accounts == null ? 0 : accounts.length);
            int dp40 = getResources().getDimensionPixelSize(R.dimen.login_btn_top_min_margin);
            int countHeight = accountHeight + dp40;
            if (countHeight > maxtMargin) {
                int dp50 = getResources().getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin);
                int termsLoc[] = new int[2];
                if (binding.changeEnv.getVisibility() == View.VISIBLE) {
                    // The bottom limit is whichever lowest view is shown: the environment link, or
                    // else the version label.
                    binding.changeEnv.getLocationInWindow(termsLoc);
                } else {
                    binding.tvVersion.getLocationInWindow(termsLoc);
                }
                int loginLoc[] = new int[2];
                binding.accountLine.getLocationInWindow(loginLoc);
                // Space left for the list: from the account underline down to the bottom view,
                // minus the bottom gap, the button height and the top gap. For example, 1500 − 600
                // − 50 − 120 − 40 = 690 px.
                int maxHeight = termsLoc[1] - loginLoc[1] - dp50 - binding.btnLogin.getHeight() - dp40;
                if (accountHeight >= maxHeight) {
                    //账号列表放不下了
                    translation = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, maxHeight + dp40 - maxtMargin).setDuration(500);
                    ViewGroup.LayoutParams params = binding.rvAccounts.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    params.height = maxHeight;
                    binding.rvAccounts.setLayoutParams(params);
                    binding.rvAccounts.setHasFixedSize(true);
                } else {
                    //账号列表放得下
                    translation = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0, countHeight - maxtMargin).setDuration(500);
                }
            }
            AnimatorSet animatorSet = new AnimatorSet();
            //账号展示列表 渐显
            ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.rvAccounts, "alpha", 0f, 0.3f, 1f).setDuration(500);
            //账号展示列表 向下移动
            ObjectAnimator translationY = ObjectAnimator.ofFloat(binding.rvAccounts, "translationY", -15f, 0f).setDuration(500);
            List<Animator> animators = new ArrayList<>(4);
            animators.add(translation);
            animators.add(alpha);
            animators.add(translationY);
            // translation stays null when countHeight fits within the normal margin. Nulls are
            // filtered out because AnimatorSet cannot play a null animator.
            animatorSet.playTogether(CollectionsKt.filter(animators, anim -> anim != null));
            animatorSet.start();

        }
    }

    /**
     * 切换密码可见性
     */
    public void togglePasswordVisibility() {
        // Compares against the exact visible-password value that this method sets, so any other
        // input type counts as hidden.
        if (binding.etPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivPasswordEye.setImageResource(R.mipmap.login_btn_open);
        } else {
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivPasswordEye.setImageResource(R.mipmap.login_btn_closed);
        }
        // Changing the input type resets the typeface, so bold is set again.
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable editable = binding.etPassword.getText();
        // Moves the cursor to the end, because changing the input type moves it.
        Selection.setSelection(editable, editable.length());
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Uses the adapter position as an index into accounts, so the list and the array must stay
        // in the same order.
        String account = accounts[position];
        binding.etAccount.setText(account);
        binding.etAccount.setSelection(account.length());
        // Closes the dropdown again, because the list is known to be open when an item is tapped.
        toggleAccountList();
    }

    /**
     * 登录校验
     */
    public void onLoginClick() {

        if (NumberUtils.toInt(binding.ivPrivacyCheck.getTag(), 0) == 1) {
            String loginid = binding.etAccount.getText().toString().trim();
            // Stored in the field before the check, so it holds the last attempt even when the
            // login does not go ahead.
            password = binding.etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(loginid) || TextUtils.isEmpty(password)) {
                binding.inputErrorTip.setVisibility(View.VISIBLE);
            } else {
                binding.inputErrorTip.setVisibility(View.GONE);
                showLoading();
                // The third argument is always null from this screen. The result comes back
                // through reload, showWebPage or loadUrl, each of which hides the loading view.
                presenter.startLogin(loginid, password, null);
            }
        } else {
            ToastUtil.show(getString(R.string.login_privacy_toast));
        }
    }

    /**
     * 隐私协议勾选
     */
    public void onPrivacyCheckClick() {
        if (NumberUtils.toInt(binding.ivPrivacyCheck.getTag(), 0) == 1) {
            // The choice is saved as the string "0" or "1" in app config as well as in the tag.
            AppConfig2.INSTANCE.setConfigValue("PrivacyisAgree", "0");
            setPrivacyUnchecked();
        } else {
            AppConfig2.INSTANCE.setConfigValue("PrivacyisAgree", "1");
            setPrivacyChecked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the forgot-password page (1001) returning 100 shows the green reset success tip.
        if (requestCode == 1001 && resultCode == 100) {
            TopTipBuilder tipBuilder = new TopTipBuilder();
            tipBuilder.setText(getString(R.string.wpl_login_reset));
            tipBuilder.setTextColor(getResources().getColor(R.color.green_36b389));
            tipBuilder.setShowIcon(true);
            tipBuilder.setGravity(Gravity.TOP);
            tipBuilder.setDuration(2000);
            tipBuilder.setShowIcon(true);
            tipBuilder.setIcon(R.mipmap.login_icon_success);
            tipBuilder.setCloseable(false);
            tipBuilder.setBackgroundColor(getResources().getColor(R.color.green_d7f0e7));
            tipBuilder.build(pageControl).show();
        }
    }

    /**
     * The presenter calls this after a successful login. The order is: save the password, log the
     * operation, hide the keyboard and loading view, open the home page, then finish so Back
     * cannot return here.
     */
    @Override
    public void reload() {
        //保存密码
        AuthManager2.INSTANCE.savePasswordIfCcim(password);
        OperationLogger.logOperation("0");
        ScreenUtils.hideSoftInput(binding.etPassword);
        hideLoading();
        //跳转首页
        AuthManager2.INSTANCE.routeToMainActivity(this);
        finish();
    }

    @Override
    public void toast(String msg) {
        TopTipBuilder tipBuilder = new TopTipBuilder();
        tipBuilder.setText(msg);
        tipBuilder.setTextColor(getResources().getColor(R.color.red_e03f3f));
        tipBuilder.setShowIcon(true);
        tipBuilder.setGravity(Gravity.TOP);
        tipBuilder.setDuration(2000);
        tipBuilder.setShowIcon(true);
        tipBuilder.setIcon(R.mipmap.login_icon_error);
        tipBuilder.setCloseable(false);
        // An error tip with red text on a pale red background, shown at the top for 2 s with no
        // close button.
        tipBuilder.setBackgroundColor(Color.parseColor("#F9D9D9"));
        tipBuilder.build(pageControl).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the delayed entrance animation if the screen is destroyed within the first 200
        // ms.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        if (privacyText != null) {
            privacyText.clearSpans();
            privacyText.clear();
            privacyText = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent msgEvent) {
        // Another login page can post this event code to clear both inputs on this screen.
        if (msgEvent.code == LoginPasswordActivity.CLEAR_INPUT_CODE) {
            clearAccountInput();
        }
    }
}
