/*
 * Screen for first-time registration against a server the user enters. Tapping send calls
 * AuthRepository.requestRegister with the device IMEI and account, keeps the returned sessionId
 * and starts a 60-second countdown that blocks another send. Tapping accept calls confirmRegister
 * with the account, the SMS code and the MD5 of sessionId. On success it saves the token through
 * UserVerifyService and finishes. Accept is meaningful only after a successful send has filled
 * sessionId. The accept button is enabled only while both the account and code fields hold text.
 */
package com.zallavo.im.ui.verify;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.zallavo.im.ui.verify.net.TokenResponse;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.helper.DialogUtils;
import app.common.density.DeviceId;
import app.common.density.DensityUtil;
import app.theme.ThemeStore;

import app.lifecycle.BaseObserver;
import app.auth4.AuthRepository;
import app.hash.Md5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 登录流程， 首次登录，用户验证
 * 验证后台 获取验证码 完成用户注册
 */

public class RegisterVerifyActivity extends AbsBaseActivity {

    @BindView(R.id.textAuthDesc)
    public TextView textAuthDesc;
    @BindView(R.id.editTextAccount)
    public EditText editTextAccount;
    @BindView(R.id.editTextCode)
    public EditText editTextCode;
    @BindView(R.id.buttonSendSMS)
    public TextView buttonSendSMS;
    @BindView(R.id.buttonAccept)
    public TextView buttonAccept;
    @BindView(R.id.textViewServerIp)
    public TextView textViewServerIp;
    @BindView(R.id.editTextServerIp)
    public EditText editTextServerIp;

    /**
     * Set only by a successful send. Used in hashed form for confirmation and in raw form when the
     * token is saved.
     */
    public String sessionId;
    public String imei;
    /**
     * Seconds left before another send is allowed; any value above 0 blocks the send handler. It
     * is written by the timer subscriber on the main thread.
     */
    public volatile long countdown = 0L;
    /**
     * Kept so a restart or onDestroy can cancel the running timer.
     */
    private Disposable countdownDisposable;

    /**
     * Builds the large themed heading used instead of the hidden title bar. The top padding equals
     * the status bar height, so the text sits below it.
     */
    @NonNull
    public final TextView createTitleView() {

        TextView titleView = new TextView(mContext);
        titleView.setText(R.string.kk_user_verify);
        titleView.setTextColor(ThemeStore.getTextColor(this));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(ThemeStore.getBackgroundColor(this));
        titleView.setTextSize(26);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(DensityUtil.dip2px(15), DensityUtil.statusBarHeight, 0, 0);

        return titleView;
    }

    @NonNull
    public final String getServerUrl() {
        String serverIps = editTextServerIp.getText().toString();
        if (TextUtils.isEmpty(serverIps))
            return "";

        if (!serverIps.startsWith("http"))
            serverIps = "http://" + serverIps;
        return serverIps;
    }

    /**
     * Dialog shown when no IMEI can be read; OK only closes it.
     */
    public final void showImeiHint() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.kk_verfify_imei_hint)
                .setPositiveButton(R.string.ok, (dialog, which) -> DialogUtils.dismissDialog(dialog)).show();
    }

    // 60 秒倒计时，期间不可重发验证码
    public final void startCountdown() {
        // Disposes any earlier timer so two timers never write countdown at once.
        if (countdownDisposable != null)
            countdownDisposable.dispose();
        // Emits 0..60 at one-second steps, the first after 1s, and maps them to 60..0. The button
        // shows 60 on the first tick and is restored on the final 0, about 61 seconds after the
        // start.
        countdownDisposable = Observable.intervalRange(0, 61, 1, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        countdown = aLong;
                        // Any positive value locks the button and shows the remaining seconds; 0
                        // unlocks it and restores the label.
                        if (countdown > 0) {
                            buttonSendSMS.setClickable(false);
                            buttonSendSMS.setText(getString(R.string.kk_retry_count, countdown));
                        } else {
                            buttonSendSMS.setClickable(true);
                            buttonSendSMS.setText(R.string.kk_get_sms_code);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen cannot
        // be dismissed that way.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it does not update views after destroy.
        if (countdownDisposable != null)
            countdownDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_activity_user_verify);


        ButterKnife.bind(this);

        // The default title bar is hidden because createTitleView's heading replaces it.
        setBackIconVisible(false);
        mTitleBar.setVisibility(View.GONE);
        // The server field is prefilled. It is forced visible only if it is still empty after
        // that; otherwise textViewServerIp toggles it.
        editTextServerIp.setText("https://im.example:8282");
        if (TextUtils.isEmpty(editTextServerIp.getText()))
            editTextServerIp.setVisibility(View.VISIBLE);
        insertTitleView(createTitleView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Read once here; the send handler tries again if this gave nothing.
        imei = DeviceId.getImei(this);

        Observable<CharSequence> accountTextChanges = RxTextView.textChanges(editTextAccount);
        Observable<CharSequence> codeTextChanges = RxTextView.textChanges(editTextCode);
        // combineLatest emits only after both fields have emitted. RxTextView emits the current
        // text on subscription, so accept starts disabled when either field is empty.
        Observable.combineLatest(accountTextChanges, codeTextChanges, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence account, CharSequence code) throws Exception {
                return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(code);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                buttonAccept.setEnabled(aBoolean);
            }
        });
    }

    @OnClick({R.id.buttonSendSMS})
    public void onButtonSendSMSClicked() {
        if (TextUtils.isEmpty(imei))
            imei = DeviceId.getImei(RegisterVerifyActivity.this);

        if (TextUtils.isEmpty(getServerUrl()))//尚不存在
        {
            showErrDialog(getString(R.string.kk_verfify_server_hint));
            return;
        }

        if (TextUtils.isEmpty(editTextAccount.getText())) {
            return;
        }

        // Blocks a resend while the countdown is still running.
        if (countdown > 0) {
            return;
        }


        if (TextUtils.isEmpty(imei)) {
            showImeiHint();
            return;
        }


        // The countdown starts before the request, so repeated taps are ignored while it is in
        // flight. A failed request leaves the countdown running.
        startCountdown();

        if (TextUtils.isEmpty(imei)) {
            showImeiHint();
            return;
        }

        String account = editTextAccount.getText().toString();


        // The server URL is read again from the field, so an edit made after the checks is not
        // possible here.
        AuthRepository.requestRegister(getServerUrl(), imei, account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TokenResponse>(this) {
                    @Override
                    public void onFailure(Throwable e) {
                        showErrDialog(getString(R.string.kk_send_fail));
                    }

                    @Override
                    public void onSuccess(TokenResponse data) {
                        // Kept for onButtonAcceptClicked, which sends its MD5 and saves it raw as
                        // the token.
                        sessionId = data.getDatas().getSessionId();
                        Toast.makeText(mContext, R.string.kk_verify_sms_hint, Toast.LENGTH_SHORT).show();
                        // Restarts the countdown from 60, counting from the moment the SMS request
                        // succeeded.
                        startCountdown();
                    }
                });

    }

    /**
     * Validates the account, code and server, in that order, showing a specific error for each
     * before any request.
     */
    @OnClick(R.id.buttonAccept)
    public void onButtonAcceptClicked() {

        if (TextUtils.isEmpty(editTextAccount.getText())) {
            showErrDialog(getString(R.string.kk_empty_account_hint));
            return;
        }

        if (TextUtils.isEmpty(editTextCode.getText())) {
            showErrDialog(getString(R.string.kk_sms_empty_code));
            return;
        }

        final String serverIps = getServerUrl();
        if (TextUtils.isEmpty(serverIps))//尚不存在
        {
            showErrDialog(getString(R.string.kk_server_empty_hint));
            return;
        }


        // Sends the MD5 of sessionId rather than the raw value; imei is the value fetched earlier.
        AuthRepository.confirmRegister(serverIps, imei,
                editTextAccount.getText().toString(),
                editTextCode.getText().toString(),
                Md5Util.stringMd5(sessionId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TokenResponse>(this, getString(R.string.kk_verifying)) {
                    @Override
                    public void onFailure(Throwable e) {
                        showErrDialog(getString(R.string.kk_sms_code_err));
                    }

                    @Override
                    public void onSuccess(TokenResponse data) {

                        // Saves the raw sessionId as the token together with the server URL, IMEI
                        // and account. UserVerifyService.checkToken later reads this data back.
                        com.zallavo.im.ui.verify.UserVerifyService.getIns().saveToken(getServerUrl(), imei, editTextAccount.getText().toString(), sessionId);
                        RegisterVerifyActivity.this.finish();
                    }
                });
    }

    @OnClick(R.id.textViewServerIp)
    public void onServerIpClick() {
        // Toggles the server field only between GONE and VISIBLE; an INVISIBLE field becomes GONE.
        editTextServerIp.setVisibility(editTextServerIp.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

}
