/*
 * Runs the login screen. It fills the account and server-address fields from the values and
 * history lists that LoginPresenter2 has saved. RxBinding streams keep the login button and each
 * field's clear icon in step with focus and text, and the credentials go to the presenter. Results
 * come back through the LoginView callbacks, where the error code decides whether to enter the
 * main screen, open a password-reset or verification screen, or show a dialog. Keyboard
 * visibility, debounced from keyBoardRelay, switches the header between a large and a compact
 * layout by animating spacer heights and the title size. Two history drop-downs share one
 * PopupWindow; picking an entry fills its field, and deletions are written back through the
 * presenter.
 */
package com.zallavo.im.ui.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemChildClickListener;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.im.ui.view.DropDownListView;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.view.CheckedImageView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxrelay2.PublishRelay;
import app.recall.RecallSettings;
import app.recall.FeatureSwitches;
import app.login.presenter.IpConfigPresenter;
import app.login.presenter.contract.IpConfigPreference;
import app.login.presenter.contract.IpConfigView;
import app.helper.ColorUtils;
import app.helper.DialogUtils;
import app.helper.ErrorMessages;
import app.helper.GestureLockManager;
import app.helper.PasswordRules;
import app.common.AppGlobals;
import app.core.view.util.keyboard.KeyboardUtils;
import app.common.NetworkState;
import app.common.PreferenceUtils;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.presenter.LoginPresenter2;
import app.ui.contract.LoginView;
import app.theme.ThemeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the touch listener for all three input fields, so that a tap on a field's right-hand
 * close drawable clears it. As the IpConfigView, it lets the IP-config presenter toggle the server
 * settings row.
 */
public class LoginActivity extends BaseActivity implements LoginView , View.OnTouchListener, IpConfigView{

    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.btn_login)
    public TextView btnLogin;
    @BindView(R.id.tv_forgot_pwd)
    public TextView tvForgotPwd;
    @BindView(R.id.ip_config_view)
    public RelativeLayout ipConfigView;
    /**
     * Bound to the btn_getLogin view; a click on it opens the address history drop-down rather
     * than clearing text.
     */
    @BindView(R.id.btn_getLogin)
    public ImageView ivClearIp;
    /**
     * A click opens the account history drop-down. onCreate shows this icon only when more than
     * one account is remembered.
     */
    @BindView(R.id.iv_clear_Account)
    public ImageView ivClearAccount;
    /**
     * Checkable icon whose checked state switches the password between plain and masked text
     * through setPasswordVisible.
     */
    @BindView(R.id.iv_clear_password)
    public CheckedImageView ivClearPassword;
    @BindView(R.id.et_password)
    public EditText etPassword;
    @BindView(R.id.et_ip)
    public EditText etIp;
    @BindView(R.id.et_accout)
    public EditText etAccout;
    @BindView(R.id.ll_Account)
    public View llAccount;
    @BindView(R.id.ll_Ip)
    public View llIp;
    @BindView(R.id.ll_setting)
    public View llSetting;
    @BindView(R.id.ll_password)
    public View llPassword;
    @BindView(R.id.space_margin_title)
    public Space marginTopSpace;
    @BindView(R.id.space_margin_bottom_button)
    public Space marignButtonSpace;
    @BindView(R.id.space_margin_input)
    public Space titleSpace;
    @BindView(R.id.tv_title_desc)
    public TextView tvTitleDesc;
    /**
     * Created in onCreate before any saved value is loaded. It persists accounts and addresses and
     * runs the login request.
     */
    public LoginPresenter2 loginPresenter;
    /**
     * Account loaded at startup; deleting the same entry from the drop-down also resets the
     * presenter's saved account to an empty string.
     */
    public String savedAccount;
    public String savedIp;
    /**
     * In-memory account history that backs the drop-down. Deletions are persisted with
     * saveAccounts; successful logins append to it without checking for an existing copy.
     */
    public List<String> accountHistory;
    public List<String> ipHistory;
    public IpConfigPreference loginHelper;
    /**
     * A single popup created in initInputFields and reused by both drop-downs; each show call
     * replaces its content view and size.
     */
    public PopupWindow dropDownWindow;
    /**
     * Carries keyboard-shown (true) or hidden (false) values derived from keyBoardRelay. The
     * main-thread subscriber switches the header layout and the forgot-password link.
     */
    public PublishRelay<Boolean> keyboardRelay = PublishRelay.create();
    /**
     * Holds the most recent layout-mode animation so that onDestroy can cancel it while it is
     * still running.
     */
    public AnimatorSet titleAnimator;
    //当前是否为大布局模式
    public boolean isLargeLayout = true;

    public LoginActivity() {
        Logger.debugWithTag("LoginActivity", "constructor 1");
    }

    /**
     * When the oauth_login setting is forced, WebLoginActivity is started instead and the prepared
     * intent is left unused.
     */
    public static void startLogin(Context context) {
        Logger.debugWithTag("LoginActivity", "launch 1");
        Intent i = new Intent(context, LoginActivity.class);
        boolean oauth_login = RecallSettings.getLevel("oauth_login").isForced();
        if (oauth_login) {
            context.startActivity(new Intent(context, WebLoginActivity.class));
        } else {
            context.startActivity(i);
        }
    }

    /**
     * Same routing as startLogin, but the flags are applied to whichever intent is chosen, so
     * callers can clear the task for either screen.
     */
    public static void startLoginWithFlags(Context context, int flags) {
        Logger.debugWithTag("LoginActivity", "launch 3");
        Intent i = new Intent(context, LoginActivity.class);
        boolean oauth_login = RecallSettings.getLevel("oauth_login").isForced();
        if (oauth_login) {
            i = new Intent(context, WebLoginActivity.class);
        }
        i.setFlags(flags);
        context.startActivity(i);
    }

    /**
     * Reached with a server message and return code. Codes 125 and 10000017 replace the message
     * with a fixed string resource; the final text always wraps the message and code through
     * login_failed_msg.
     */
    @Override
    public void showLoginError(String err, int retCode) {
        String login_failed_msg = err;
        if (retCode == 125) {
            login_failed_msg = this.getString(R.string.err_token_invalid);
        }
        if (retCode == 10000017) {
            login_failed_msg = this.getString(R.string.error_token_expired);
        }
        login_failed_msg = getString(R.string.login_failed_msg, login_failed_msg, retCode);
        showErrDialog(login_failed_msg);
    }

    /**
     * Sends a launcher broadcast carrying the package name, the launch activity's class name and
     * the badge count. Any failure, including a package with no launch intent, is caught and only
     * printed.
     */
    public final void setLauncherBadgeNumber(Context context, int number) {
        try {
            // Vivo
            String action = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";
            Intent intent = new Intent(action);
            intent.putExtra("packageName", context.getPackageName());
            ComponentName launchComponent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
            intent.putExtra("className", launchComponent.getClassName());
            intent.putExtra("notificationNum", number);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set from its
     * size first. Otherwise the close icon would have empty bounds and not appear. Hiding clears
     * all four relative drawables.
     */
    public final void setAccountClearIcon(boolean visible) {
        if (visible) {
            Drawable drawableRight = ContextCompat.getDrawable(this, R.drawable.kk_icon_close);
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getMinimumHeight());
            etAccout.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            etAccout.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the row, so the layout does not shift
     * when history size changes.
     */
    public final void setAccountClearVisible(boolean b) {
        ivClearAccount.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setIpClearIcon(boolean visible) {
        if (visible) {
            Drawable drawableRight = ContextCompat.getDrawable(this, R.drawable.kk_icon_close);
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getMinimumHeight());
            etIp.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            etIp.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    public final void setIpClearVisible(boolean b) {
        ivClearIp.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true shows the password as plain text through HideReturnsTransformationMethod; false masks
     * it again.
     */
    public final void setPasswordVisible(boolean b) {
        if (b) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public final void setPasswordClearIcon(boolean visible) {
        if (visible) {
            Drawable drawableRight = ContextCompat.getDrawable(this, R.drawable.kk_icon_close);
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getMinimumHeight());
            etPassword.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            etPassword.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Called by the presenter with the login outcome. The address, user and password are read from
     * the fields first, because the reset-password and verification screens need them. A null
     * result is treated as a timeout. Error 0 records history, initialises the per-user file store
     * and enters the main screen. Known codes each get their own screen or message, and anything
     * else is looked up through ErrorMessages.
     */
    @Override
    public void onLoginSuccess(LoginResult loginResult) {
        Logger.debugWithTag("login", " Login Result :" + loginResult);
        String ip = etIp.getText().toString().trim();
        String user = etAccout.getText().toString();
        String pwd = etPassword.getText().toString();
        this.hideLoading();
        if (null == loginResult) {
            showErrDialog(getString(R.string.login_failed_timeout));
            return;
        }
        this.hideLoading();
        if (loginResult.getLoginErr() == 0) {
            // Both histories are appended in memory only here; this method does not persist them.
            ipHistory.add(etIp.getText().toString());
            accountHistory.add(etAccout.getText().toString());
            // 拿到uid，初始化用户表
            AuthService authService = KKClient.getService(AuthService.class);
            // The uid must be read from AuthService after a successful login so that UserFile is
            // initialised for this user before the main screen opens.
            long uid = authService.getUid();
            Logger.debugWithTag("LoginActivity", "uid =" + uid);
            UserFile.getInstance().init(uid);
            enterMainScreen();
        } else {
            if (loginResult.getLoginErr() == -16) {
                // 强制修改密码
                Integer roundCount = 0;
                try {
                    roundCount = Integer.parseInt(loginResult.getErrMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ResetInitPwdActivity.start(mContext, user, pwd, ip, roundCount);
                // The presenter is torn down before this activity finishes, because the login flow
                // continues on the reset screen.
                loginPresenter.onDestroy();
                return;
            }
            if (loginResult.getLoginErr() == 10000023) {
                // 二次验证
                VerifyCodeActivity.start(this, loginResult.getVerifyType(), loginResult.getErrMsg(), user, pwd, ip);
                return;
            }
            if (loginResult.getLoginErr() == 10000031) {
                // 帐号被锁定
                int minutes = Integer.parseInt(loginResult.getErrMsg());
                minutes = (minutes + 59) / 60;
                int hour = 0;
                if (minutes > 60) {
                    hour = minutes / 60;
                    minutes = minutes % 60;
                }
                String msg;
                if (hour != 0 && minutes != 0) {
                    msg = getString(R.string.login_error_account_locked_format3, hour, minutes);
                }else if(hour != 0)
                {
                    msg = getString(R.string.login_error_account_locked_format2, hour);
                }else {
                    msg = getString(R.string.login_error_account_locked_format1, minutes);
                }
                showErrDialog(msg);
                return;
            }
            // If ErrorMessages returns the generic unknown-error string, the raw code is appended
            // so the dialog still shows which code failed.
            String msg = ErrorMessages.getErrorMessage(mContext, loginResult.getLoginErr());
            if (msg.equals(getString(R.string.unknow_err))) {
                msg = getString(R.string.login_failed_msg, msg, loginResult.getLoginErr());
                showErrDialog(msg);
            } else {
                // These two codes use the two-argument showErrDialog with a null first argument,
                // while every other known message uses the single-argument form.
                if (loginResult.getLoginErr() == 10000026 || loginResult.getLoginErr() == 10000028) {
                    showErrDialog(null, msg);
                } else {
                    showErrDialog(msg);
                }
            }

        }
    }

    @Override
    public void setIpConfigVisible(boolean b) {
        setIpFieldVisible(false);
        ipConfigView.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getTitleLayoutResId() {
        return R.layout.title_not_user_skin_base;
    }

    /**
     * Switches the header between the large layout (keyboard hidden) and the compact layout
     * (keyboard shown). It animates the top spacer, icon height, title text size, title-to-input
     * spacer and input-to-button spacer together over 200 ms. It returns at once if the mode has
     * not changed; because isLargeLayout starts true, the first call with true does nothing.
     */
    public final void animateLayoutMode(boolean largeLayout) {
        if (largeLayout == isLargeLayout) {
            return;
        }
        isLargeLayout = largeLayout;
        final LinearLayout.LayoutParams marginTopParams = (LinearLayout.LayoutParams) marginTopSpace.getLayoutParams();
        // Compact-mode targets are fixed dp values; the large-mode branch replaces them with the
        // same screen-scaled dimensions that adjustSpacing applies at startup.
        int endHeight = DensityUtil.dp2px(28);
        int endButtonHeight = DensityUtil.dp2px(22);
        int endInputHeight = DensityUtil.dp2px(18);
        float textSize = 14;
        int endImgSize = DensityUtil.dp2px(34);
        if (largeLayout) {
            // The scale is the screen height over 812dp in pixels. On a 1624px screen at density 2
            // the rate is 1.0; on a 1218px screen it is 0.75, so a 100px dimension becomes 75px.
            double rate = 1.0 * DensityUtil.screenHeight / DensityUtil.dp2px(812);
            endHeight = (int) (getResources().getDimension(R.dimen.login_title_to_top) * rate);
            endButtonHeight = (int) (getResources().getDimension(R.dimen.login_input_to_btn) * rate);
            endInputHeight = (int) (getResources().getDimension(R.dimen.login_title_to_input) * rate);
            textSize = 24;
            endImgSize = DensityUtil.dp2px(56);
        }

        ValueAnimator titleAnimator = ValueAnimator.ofInt(marginTopParams.height, endHeight);
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Re-setting the layout params on each frame makes the parent re-measure with the
                // new spacer height.
                marginTopParams.height = (Integer) animation.getAnimatedValue();
                marginTopSpace.setLayoutParams(marginTopParams);
            }
        });
        titleAnimator.setTarget(marginTopSpace);

        final LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        ValueAnimator iconAnimator = ValueAnimator.ofInt(iconParams.height, endImgSize);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconParams.height = (Integer) animation.getAnimatedValue();
                ivIcon.setLayoutParams(iconParams);
            }
        });
        iconAnimator.setTarget(ivIcon);

        // The start value converts the current pixel size back to sp, so that the animated
        // setTextSize (sp units) begins where the text is now, going toward 14 or 24.
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(tvTitleDesc, "textSize", DensityUtil.px2sp(tvTitleDesc.getTextSize()), textSize);
        textAnimator.setTarget(tvTitleDesc);

        final RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) titleSpace.getLayoutParams();
        ValueAnimator inputAnimator = ValueAnimator.ofInt(inputParams.height, endInputHeight);
        inputAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                inputParams.height = (Integer) animation.getAnimatedValue();
                titleSpace.setLayoutParams(inputParams);
            }
        });
        inputAnimator.setTarget(titleSpace);

        final LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) marignButtonSpace.getLayoutParams();
        ValueAnimator buttonAnimator = ValueAnimator.ofInt(buttonParams.height, endButtonHeight);
        buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                buttonParams.height = (Integer) animation.getAnimatedValue();
                marignButtonSpace.setLayoutParams(buttonParams);
            }
        });
        buttonAnimator.setTarget(marignButtonSpace);

        // Written through this. because the local titleAnimator above shadows the field; the field
        // keeps the set so onDestroy can cancel it.
        this.titleAnimator = new AnimatorSet();
        this.titleAnimator.setDuration(200);
        this.titleAnimator.playTogether(textAnimator, titleAnimator, iconAnimator, inputAnimator, buttonAnimator);
        this.titleAnimator.start();
    }

    /**
     * Hides the keyboard and stops with a network error dialog when there is no connection.
     * Otherwise it calls login3 with the raw account and password and a trimmed address, then
     * shows a loading dialog that onLoginSuccess later hides.
     */
    public final void attemptLogin() {
        KeyboardUtils.hideSoftInput(this, etPassword);
        boolean network = NetworkState.isNetworkAvailable(this);
        if (!network) {
            this.showErrDialog(this.getString(R.string.net_err));
            return;
        }
        loginPresenter.login3(etAccout.getText().toString(), etPassword.getText().toString(), etIp.getText().toString().trim(), true);
        showLoadingDialog(this.getString(R.string.loging), true, false);

    }

    /**
     * combineLatest re-evaluates on every change to either field. RxBinding's textChanges emits
     * the current text on subscribe, so the button state is correct from the start. The button is
     * enabled only while both account and password are non-empty.
     */
    @SuppressLint("CheckResult")
    public final void observeLoginButtonState() {
        Observable.combineLatest(RxTextView.textChanges(etAccout),
                RxTextView.textChanges(etPassword),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence, CharSequence charSequence2) throws Exception {
                        return !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) {
                        btnLogin.setEnabled(enabled);
                    }
                });
    }


    public final void clearAccount() {
        etAccout.setText("");
    }

    /**
     * Resets the launcher badge to 0 only when FeatureSwitches allows badge updates.
     * Build.MANUFACTURER selects either the broadcast, the content-provider call or
     * ShortcutBadger.
     */
    public final void resetAppBadge() {
        if (!FeatureSwitches.isUpdateAppBadge()) {
            return;
        }
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            setLauncherBadgeNumber(AppGlobals.appContext, 0);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            setBadgeCountViaProvider(AppGlobals.appContext, 0);
        } else {
            ShortcutBadger.applyCount(AppGlobals.appContext, 0);
        }
    }

    public final void clearIp() {
        etIp.setText("");
    }

    public final void clearPassword() {
        etPassword.setText("");
    }

    /**
     * Builds a fresh list view over a copy of accountHistory each time the drop-down opens.
     * Tapping a row fills the account field and closes the popup; tapping a row's child view asks
     * for confirmation before deleting that account.
     */
    @NonNull
    public final DropDownListView createAccountDropDown() {
        final DropDownListView list = new DropDownListView(mContext);
        list.getDropAdapter().setNewData(new ArrayList<>(accountHistory));
        list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                etAccout.setText((String) adapter.getItem(position));
                DialogUtils.dismissPopup(dropDownWindow);
            }
        });

        list.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final String item = (String) adapter.getItem(position);
                new AlertDialog.Builder(mContext)
                        .setMessage(getString(R.string.delete_account_confirm, item))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion removes the entry from memory, clears the saved account
                                // or the current field text if they equal it, persists the list,
                                // and then refreshes the adapter with a new copy. The popup is
                                // resized to 56dp per remaining row, without the 4.5-row cap used
                                // when it opens.
                                accountHistory.remove(item);
                                if (TextUtils.equals(item, savedAccount)) {
                                    loginPresenter.saveAccount("");
                                }
                                if (TextUtils.equals(item, etAccout.getText().toString())) {
                                    etAccout.setText("");
                                }
                                loginPresenter.saveAccounts(accountHistory);
                                list.getDropAdapter().setNewData(new ArrayList<>(accountHistory));
                                dropDownWindow.update(dropDownWindow.getWidth(), DensityUtil.dp2px(56) * accountHistory.size());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });
        return list;
    }

    /**
     * Request code 10001 with RESULT_OK makes the IP-config presenter reload whether the settings
     * row should show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            loginHelper.loadShowIpConfig();
        }
    }

    /**
     * Cancels any pending login before the default back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        loginPresenter.cancelLogin();
        super.onBackPressed();
    }

    @Override
    public boolean canSlideBack() {
        return false;
    }

    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            // The address text is checked with PasswordRules.checkPasswordFormat; any non-zero
            // result blocks the login and shows the server-address error.
            if (PasswordRules.checkPasswordFormat(etIp.getText().toString()) != 0) {
                showErrDialog(getString(R.string.server_address_error));
                return;
            }
            attemptLogin();
        }
    }

    /**
     * The layout must be set and ButterKnife bound before any field is used. The presenter must
     * exist before saved values and histories are loaded. The histories must be loaded before the
     * clear icons and drop-downs depend on their sizes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_login);
        Logger.debugWithTag("LoginActivity", "onCreate 1");
        ButterKnife.bind(this);
        hideTitleBar();
        observeLoginButtonState();
        loginPresenter = new LoginPresenter2(this);
        loginHelper = new IpConfigPresenter(this);
        savedAccount = loginPresenter.loadSavedAccount();
        savedIp = loginPresenter.loadSavedAddress(FeatureSwitches.getWebBaseUrl());
        ipHistory = loginPresenter.loadAddresses();
        accountHistory = loginPresenter.loadAccounts();
        // The history buttons appear only when there is more than one entry; with zero or one
        // entry there is nothing to choose between.
        setAccountClearVisible(accountHistory.size() > 1);
        setIpClearVisible(ipHistory.size() > 1);
        setPasswordClearIcon(false);
        setAccountClearIcon(false);
        setIpClearIcon(false);
        etAccout.setText(savedAccount);
        etAccout.setSelection(savedAccount.length());
        // A saved address is filled in with the cursor placed at its end. With no saved address,
        // setIpFieldVisible(false) is called instead.
        if (!TextUtils.isEmpty(savedIp)) {
            etIp.setText(savedIp);
            etIp.setSelection(savedIp.length());
        } else {
            setIpFieldVisible(false);
        }
        PreferenceUtils.clearMessageLock();
        adjustSpacing();
        // keyBoardRelay values are debounced by 200 ms so that rapid resizes settle first. A value
        // of 300 or less counts as keyboard hidden and anything above counts as shown.
        keyBoardRelay.debounce(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                if (integer <= 300) {
                    keyboardRelay.accept(false);
                } else {
                    keyboardRelay.accept(true);
                }
            }
        });
        // debounce emits off the main thread, so observeOn moves the layout animation and
        // visibility change back to the UI thread. When the keyboard is hidden, the large layout
        // and the forgot-password link come back.
        keyboardRelay.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean keyboardVisible) {
                animateLayoutMode(!keyboardVisible);
                setForgotPwdVisible(!keyboardVisible);
            }
        });
        initInputFields();
        bindInputFocusState();
        ThemeManager.applyStatusBarColor(this, ColorUtils.parseColor("#ffffff", Color.WHITE));
        loginHelper.loadShowIpConfig();
        resetAppBadge();
        setForgotPwdVisible(true);
        ivClearPassword.setOnCheckedChangeListener(new CheckedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                setPasswordVisible(isChecked);
            }
        });
        // The hint is blanked while the field has focus and restored on blur. The clear icon shows
        // only when the field is focused and has text; the three listeners below follow the same
        // rule for their own fields.
        etAccout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etAccout.setHint("");
                    setAccountClearIcon(etAccout.getText().toString().length() > 0);
                } else {
                    etAccout.setHint(getString(R.string.kk_account_hint));
                    setAccountClearIcon(false);
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etPassword.setHint("");
                    setPasswordClearIcon(etPassword.getText().toString().length() > 0);
                } else {
                    etPassword.setHint(getString(R.string.kk_password_hint));
                    setPasswordClearIcon(false);
                }
            }
        });
        etIp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etIp.setHint("");
                    setIpClearIcon(etIp.getText().toString().length() > 0);
                } else {
                    etIp.setHint(getString(R.string.login_ip_hint));
                    setIpClearIcon(false);
                }
            }
        });
    }

    /**
     * A running layout animation is cancelled so its update listeners stop resizing views after
     * the screen is gone, and then the presenter is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != titleAnimator && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
        loginPresenter.onDestroy();
    }

    /**
     * Opens the forgot-password screen with the trimmed address and the account text. An empty
     * address stops it with a prompt to configure the server first.
     */
    @OnClick
    public void onForgotPwd() {
        String ipAddr = etIp.getText().toString().trim();
        if (TextUtils.isEmpty(ipAddr)) {
            showErrDialog(getString(R.string.login_ip_config_first));
            return;
        }
        ForgetPwdActivity.start(this, ipAddr, etAccout.getText().toString());
    }

    @OnClick
    public void onIvClearAccountClicked() {
        showAccountDropDown();
    }

    @OnClick
    public void onIvClearIpClicked() {
        showIpDropDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        loginPresenter.onPause();
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus; with no focused view it does
     * nothing.
     */
    @OnClick
    public void onSpaceClick() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * X position of the last ACTION_DOWN on any of the three fields; onTouch compares it on
     * ACTION_UP to tell a tap from a rightward drag.
     */
    public float touchDownX = 0;

    /**
     * On ACTION_UP, a rightward move of more than 4dp since the down event is treated as a drag
     * and passed on. Otherwise, a release within the right drawable's width plus 16dp of the
     * field's right edge clears that field and consumes the event. For example, with a 300px
     * field, a 48px icon and 16dp = 32px, any x of 220 or more clears the field.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() - touchDownX > DensityUtil.dp2px(4)) {
                return false;
            }
            EditText editText = (EditText) v;
            // 获取EditText的DRAWABLE_RIGHT
            Drawable drawableRight = editText.getCompoundDrawables()[2];
            if (drawableRight == null) {
                return false;
            }
            if (event.getX() >= (v.getWidth()
                    - drawableRight.getBounds().width()
                    - DensityUtil.dp2px(16))) {
                if (v.getId() == R.id.et_accout) {
                    clearAccount();
                } else if (v.getId() == R.id.et_ip) {
                    clearIp();
                } else if (v.getId() == R.id.et_password) {
                    clearPassword();
                }
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * Same pattern as the account drop-down, but over ipHistory. A deletion resets the saved
     * address through saveAddress and persists the list with saveAddresses.
     */
    @NonNull
    public final DropDownListView createIpDropDown() {
        final DropDownListView list = new DropDownListView(mContext);
        list.getDropAdapter().setNewData(new ArrayList<>(ipHistory));
        list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                etIp.setText((String) adapter.getItem(position));
                DialogUtils.dismissPopup(dropDownWindow);
            }
        });

        list.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final String item = (String) adapter.getItem(position);
                new AlertDialog.Builder(mContext)
                        .setMessage(getString(R.string.delete_addr_confirm, item))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ipHistory.remove(item);
                                if (TextUtils.equals(item, savedIp)) {
                                    loginPresenter.saveAddress("");
                                }
                                if (TextUtils.equals(item, etIp.getText().toString())) {
                                    etIp.setText("");
                                }
                                loginPresenter.saveAddresses(ipHistory);
                                list.getDropAdapter().setNewData(new ArrayList<>(ipHistory));
                                dropDownWindow.update(dropDownWindow.getWidth(), DensityUtil.dp2px(56) * ipHistory.size());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });
        return list;
    }

    /**
     * The link is shown only when b is true and FeatureSwitches.isForgetPass() is false; otherwise
     * it is GONE.
     */
    public void setForgotPwdVisible(boolean b) {
        boolean visible = !FeatureSwitches.isForgetPass() && b;
        tvForgotPwd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the main screen and asks CorpService for the corp type of the logged-in corp id. It
     * then finishes this activity and resets the gesture lock.
     */
    public void enterMainScreen() {
        MainActivity.start6(this);
        AuthService authService = KKClient.getService(AuthService.class);
        CorpService corpService = KKClient.getService(CorpService.class);
        long corpId = authService.getCid();
        corpService.getCorpType(corpId);
        finish();
        GestureLockManager.getInstance().reset();
    }

    /**
     * Also recomputes the address clear icon: it appears only when the visible argument is false
     * and the field is focused with text.
     */
    public final void setIpFieldVisible(boolean visible) {
        etIp.setVisibility(visible ? View.GONE : View.VISIBLE);
        boolean clearVisible = etIp.isFocused() && etIp.getText().length() > 0;
        setIpClearIcon(!visible && clearVisible);
    }

    /**
     * Tags 0 and 1 mark the account and address fields. All three fields share this activity's
     * onTouch handler, and the one PopupWindow for both drop-downs is created here with its
     * background drawable.
     */
    public final void initInputFields() {
        etAccout.setTag(0);
        etIp.setTag(1);
        etIp.setOnTouchListener(this);
        etAccout.setOnTouchListener(this);
        etPassword.setOnTouchListener(this);
        dropDownWindow = new PopupWindow(mContext);
        Drawable dw = ContextCompat.getDrawable(mContext, R.drawable.common_pop_bg);
        dropDownWindow.setBackgroundDrawable(dw);
    }

    /**
     * For each field, focus and text changes are merged into a single trigger stream. The
     * subscriber ignores the emitted value and recomputes "focused and non-empty" from the view
     * itself. RxBinding emits an initial focus and text value on subscribe; the inner skip(1)
     * drops the initial focus value, and the outer skip(1) drops the first merged emission.
     */
    public final void bindInputFocusState() {
        Observable<Boolean> accountFocus = com.jakewharton.rxbinding2.view.RxView.focusChanges(etAccout);
        Observable<CharSequence> accountInputMap = RxTextView.textChanges(etAccout);
        Observable<Boolean> accountEnable = Observable.merge(
                accountFocus.skip(1),
                accountInputMap.map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        return !TextUtils.isEmpty(charSequence);
                    }
                })
        );
        accountEnable.skip(1).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                boolean enabled = etAccout.isFocused() && etAccout.getText().length() > 0;
                setAccountClearIcon(enabled);
            }
        });

        Observable<Boolean> passwordFocus = com.jakewharton.rxbinding2.view.RxView.focusChanges(etPassword);
        Observable<CharSequence> passwordInputMap = RxTextView.textChanges(etPassword);
        Observable<Boolean> passwordEnable = Observable.merge(
                passwordFocus.skip(1),
                passwordInputMap.map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        return !TextUtils.isEmpty(charSequence);
                    }
                })
        );
        passwordEnable.skip(1).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                boolean enabled = etPassword.isFocused() && etPassword.getText().length() > 0;
                setPasswordClearIcon(enabled);
            }
        });


        // The address focus stream has no inner skip, so only the outer skip(1) removes one of the
        // two initial emissions; the next one still reaches the subscriber.
        Observable<CharSequence> ipInputMap = RxTextView.textChanges(etIp);
        Observable<Boolean> ipEnable = Observable.merge(
                com.jakewharton.rxbinding2.view.RxView.focusChanges(etIp),
                ipInputMap.map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        return !TextUtils.isEmpty(charSequence);
                    }
                })
        );
        ipEnable.skip(1).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                boolean enabled = etIp.isFocused() && etIp.getText().length() > 0;
                setIpClearIcon(enabled);
            }
        });

    }

    /**
     * Scales each spacer and the settings row's bottom margin by screen height over 812dp, so the
     * login form keeps its proportions on taller or shorter screens. The bottom margin is applied
     * only when the settings row's layout params support margins.
     */
    public final void adjustSpacing() {
        //按屏幕高度比例计算各间距
        double rate = 1.0 * DensityUtil.screenHeight / DensityUtil.dp2px(812);
        int topSpace = (int) (getResources().getDimension(R.dimen.login_title_to_top) * rate);
        ViewGroup.LayoutParams layoutParams = marginTopSpace.getLayoutParams();
        layoutParams.height = topSpace;
        marginTopSpace.setLayoutParams(layoutParams);

        topSpace = (int) (getResources().getDimension(R.dimen.login_input_to_btn) * rate);
        layoutParams = marignButtonSpace.getLayoutParams();
        layoutParams.height = topSpace;
        marignButtonSpace.setLayoutParams(layoutParams);

        topSpace = (int) (getResources().getDimension(R.dimen.login_title_to_input) * rate);
        layoutParams = titleSpace.getLayoutParams();
        layoutParams.height = topSpace;
        titleSpace.setLayoutParams(layoutParams);

        topSpace = (int) (getResources().getDimension(R.dimen.login_bottom_parent) * rate);
        layoutParams = llSetting.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = topSpace;
            llSetting.setLayoutParams(layoutParams);
        }
    }

    /**
     * Any open popup is dismissed first, then the popup is sized to the account row's width and
     * made focusable. The height shows at most 4.5 rows of 56dp, so a half row hints at scrolling;
     * for example, 6 accounts give 4.5 × 56dp and 3 accounts give 3 × 56dp.
     */
    public final void showAccountDropDown() {
        if (dropDownWindow.isShowing()) {
            DialogUtils.dismissPopup(dropDownWindow);
        }
        dropDownWindow.setWidth(llAccount.getWidth());
        dropDownWindow.setFocusable(true);
        dropDownWindow.setOutsideTouchable(true);
        float visibleCount = accountHistory.size() > 4 ? 4.5f : accountHistory.size();
        DropDownListView dropList = createAccountDropDown();
        ViewCompat.setElevation(dropList, 1);
        dropDownWindow.setContentView(dropList);
        dropDownWindow.setHeight((int) (DensityUtil.dp2px(56) * visibleCount));
        dropDownWindow.showAsDropDown(etAccout, 0, DensityUtil.dp2px(16));
    }

    /**
     * Caps the visible rows at 4, so 6 addresses give a height of 4 × 56dp, and anchors the popup
     * 16dp below the address row.
     */
    public final void showIpDropDown() {
        float visibleCount = ipHistory.size() > 4 ? 4f : ipHistory.size();
        dropDownWindow.setWidth(llIp.getWidth());
        dropDownWindow.setOutsideTouchable(true);
        DropDownListView dropDownListView = createIpDropDown();
        ViewCompat.setElevation(dropDownListView, 0.1f);
        dropDownWindow.setContentView(dropDownListView);
        dropDownWindow.setHeight((int) (DensityUtil.dp2px(56) * visibleCount));
        dropDownWindow.showAsDropDown(llIp, 0, DensityUtil.dp2px(16));
    }

    /**
     * Calls a badge content provider's setAppBadgeCount method, passing the count both as the
     * string argument and in the app_badge_count extra. Any exception is caught and printed.
     */
    public final void setBadgeCountViaProvider(Context context, int number) {
        try {
            // Oppo
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", number);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", String.valueOf(number), extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkReStartProgram() {
        return false;
    }

    @Override
    public Toolbar createTitleBar() {
        return null;
    }
}
