/*
 * Main settings screen that links to account, general, notification, privacy and ZTC settings,
 * shows version and update status, and runs logout. onCreate binds the views, fills the version
 * row, sets the ZTC row's visibility and starts updatePrivacyVisibility, whose asynchronous answer
 * shows or hides the privacy row. onResume refreshes the update label each time the screen comes
 * back. Taps go through onClick, which filters double clicks and then starts an activity, checks
 * for updates or asks to confirm logout. Confirming leads to logout, which always ends by clearing
 * the session, closing every tracked activity and opening the login screen.
 */
package com.zallavo.im.ui.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.UpdaterResponse;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.common.UserPrivacySettingActivity;
import com.zallavo.im.ui.login.LoginActivity;
import com.zallavo.im.ui.ztc.MessageZTCSettingActivity;
import com.zallavo.im.updater.UpdaterManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.BaseItemView;
import com.tencent.smtt.sdk.QbSdk;

import app.plugin.base.LoadingObserver;
import app.activity.tracker.ActivityTracker;
import app.recall.FeatureSwitches;
import app.net.error.ErrorHelper;
import app.cloud.service.CloudService;
import app.dialog2.DialogUtils;
import app.common.ClickGuard;
import app.common.TimeFormatUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.siv_account)
    public BaseItemView sivAccount;
    @BindView(R.id.siv_general)
    public BaseItemView sivGeneral;
    @BindView(R.id.siv_notification)
    public BaseItemView sivNotification;
    @BindView(R.id.btn_logout)
    public TextView btnLogout;
    @BindView(R.id.siv_about)
    public BaseItemView sivAbout;
    @BindView(R.id.siv_privacy)
    public BaseItemView sivPrivacy;
    /**
     * Row shown only while the ZTC feature switch is off; see onCreate.
     */
    @BindView(R.id.siv_ztc)
    public BaseItemView sivZtc;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        ButterKnife.bind(this);
        setTitle(getString(R.string.setting));
        // Stores the updater's latest newer version code under the global key lastShownVersion
        // each time the screen is created.
        PreferenceManager.saveGlobal("lastShownVersion", UpdaterManager.getIns().getLastNewerVersionCode());
        // Fills the placeholder in the localized version string with a fixed version text.
        sivAbout.setLeftText(String.format(getString(R.string.version), "1.0.0.001"));
        // Starts an asynchronous check; the privacy row keeps its layout visibility until that
        // check answers.
        updatePrivacyVisibility();
        // Visible only when FeatureSwitches.isZtcEnabled() returns false; otherwise the row is
        // removed from the layout.
        sivZtc.setVisibility(!FeatureSwitches.isZtcEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the about row reflects an update found elsewhere.
        // A pending update shows red text; otherwise the row shows the latest-version text and is
        // made not editable.
        if (UpdaterManager.getIns().hasNewVersion()) {
            sivAbout.setRightText(getString(R.string.version_has_new));
            sivAbout.setRightTextColor(ContextCompat.getColor(mContext, R.color.btn_red));
        } else {
            sivAbout.setRightText(getString(R.string.version_new));
            sivAbout.setCanEdit(false);
        }
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @OnLongClick(R.id.siv_about)
    public boolean aboutLongClick(View v) {
        // Formats a fixed build timestamp in milliseconds to minute precision for the dialog text.
        String buildTime = TimeFormatUtils.formatDateTimeMinute(1686737050931L);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("版本")
                .setMessage("版本:1.0.0.001\ngit 版本号:9a9b16d5e3\n编译时间:" + buildTime
                        + "\nBranch:\nSdkVersion:d9948852")
                .create();
        // clickCount lives in this listener object, so it lasts for this dialog only. Each long
        // press builds a new dialog, so counting starts from zero.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            int clickCount = 0;

            @Override
            public void onShow(DialogInterface dialogInterface) {
                View decorView = dialog.getWindow().getDecorView();
                if (decorView != null) {
                    // ten taps on the dialog open the debug page
                    decorView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_UP counts, so one tap adds one however many move events
                            // it has. On the tenth tap the route opens and the count resets, so
                            // reaching the route again needs ten more taps.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                clickCount++;
                                if (clickCount >= 10) {
                                    ARouter.getInstance().build("/torlaren/debug").navigation();
                                    clickCount = 0;
                                }
                            }
                            // Every touch is reported as handled, whether or not it was counted.
                            return true;
                        }
                    });
                }
            }
        });
        dialog.show();
        // Returns true, so the long press is consumed and no click follows.
        return true;
    }

    @OnClick({R.id.siv_account, R.id.siv_general, R.id.siv_notification, R.id.btn_logout, R.id.siv_about, R.id.siv_privacy})
    public void onClick(View view) {
        // Drops a click that ClickGuard judges a double click. This check comes on top of the
        // debouncing set up in the binding.
        if (ClickGuard.isDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.siv_account) {
            startActivity(new Intent(this, AccountSettingActivity.class));
        } else if (view.getId() == R.id.siv_general) {
            startActivity(new Intent(this, CommonSettingActivity.class));
        } else if (view.getId() == R.id.siv_notification) {
            startActivity(new Intent(this, NotifySettingActivity.class));
        } else if (view.getId() == R.id.btn_logout) {
            showLogoutConfirm();
        } else if (view.getId() == R.id.siv_about) {
            // An already known update is shown at once; otherwise a check runs and its outcome
            // decides the row text.
            if (UpdaterManager.getIns().hasNewVersion()) {
                UpdaterManager.getIns().showUpdater(mContext);
            } else {
                // Results are observed on the main thread because both handlers change views and
                // show the updater or a toast.
                UpdaterManager.getIns().checkUpdater(false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoadingObserver<UpdaterResponse>() {
                            @Override
                            public void onNext(UpdaterResponse response) {
                                // The LoadingObserver base handling runs first; then the row turns
                                // red and the updater is shown.
                                super.onNext(response);
                                sivAbout.setRightText(getString(R.string.version_has_new));
                                sivAbout.setRightTextColor(ContextCompat.getColor(mContext, R.color.btn_red));
                                UpdaterManager.getIns().showUpdater(mContext);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Starts empty, so any error other than the two recognised codes
                                // falls back to the generic failure message below. For example,
                                // code 10002007 yields the latest-version text instead.
                                String toastMsg = "";
                                if (e instanceof ErrorHelper.ResponseThrowable) {
                                    int errorCode = ((ErrorHelper.ResponseThrowable) e).code;
                                    if (errorCode == 10002007 || errorCode == 10002008) {
                                        toastMsg = getString(R.string.kk_check_update_latest_version);
                                    }
                                }
                                toastMsg = TextUtils.isEmpty(toastMsg) ? getString(R.string.kk_check_update_fail) : toastMsg;
                                Toast.makeText(SettingActivity.this, toastMsg, Toast.LENGTH_SHORT).show();

                                // After any error the row goes back to the latest-version text in
                                // the primary color, undoing a red color set earlier.
                                sivAbout.setRightText(getString(R.string.version_new));
                                sivAbout.setRightTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
                            }
                        });
            }
        } else if (view.getId() == R.id.siv_privacy) {
            startActivity(new Intent(this, UserPrivacySettingActivity.class));
        }
    }

    /**
     * Shows the privacy row when the local senior-executive flag equals 1 or the cloud is
     * connected, and hides it otherwise. The outer stream lives until the activity is destroyed,
     * and each connection status it emits starts a fresh lookup.
     */
    public void updatePrivacyVisibility() {
        KKClient
                .getService(CloudService.class)
                .getCloudConnectStatus()
                .compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean isConnected) {
                        // Requests the user's info by uid, gives up after 30 seconds and takes
                        // only the first result.
                        KKClient.getService(CloudService.class)
                                .GetSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid())
                                .timeout(30, TimeUnit.SECONDS)
                                .take(1)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<KKResult>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(KKResult kkResult) {
                                        // The emitted KKResult is not read; the decision uses the
                                        // locally stored info fetched once the request answers.
                                        // For example, flag 0 with isConnected false hides the
                                        // row, while isConnected true shows it whatever the flag.
                                        KKSeniorExecutiveInfo info = KKClient.
                                                getService(CloudService.class)
                                                .GetLocalSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid());
                                        if (info.getSenior_executive() == 1 || isConnected) {
                                            sivPrivacy.setVisibility(View.VISIBLE);
                                        } else {
                                            sivPrivacy.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                });
    }

    /**
     * Ends the session on the server, then clears local state and returns to the login screen
     * whether or not the server call succeeded.
     */
    @SuppressLint("CheckResult")
    public final void logout() {
        // Only the first result is taken, and bindToLifecycle ties the call to the activity's
        // lifecycle.
        KKClient.getService(AuthService.class)
                .strictLogout()
                .timeout(30, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        // Any failure, including the 30-second timeout, becomes true, so the
                        // success consumer still runs and the user is logged out locally.
                        return true;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Local login state is reset before the activity stack is closed. The
                        // login screen is started from the application context, which is why
                        // FLAG_ACTIVITY_NEW_TASK is passed.
                        KKClient.getService(AuthService.class).resetLoginStatus();
                        QbSdk.clearAllWebViewCache(getApplicationContext(), true);
                        ActivityTracker.getInstance().finishAll();
                        LoginActivity.startLoginWithFlags(getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Same cleanup as the success path, for an error that reaches the
                        // subscriber despite onErrorReturn, so logout completes locally in both
                        // cases.
                        KKClient.getService(AuthService.class).resetLoginStatus();
                        QbSdk.clearAllWebViewCache(getApplicationContext(), true);
                        ActivityTracker.getInstance().finishAll();
                        LoginActivity.startLoginWithFlags(getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
    }

    public final void showLogoutConfirm() {
        // Null is passed as the dialog's second text. Cancel only closes the dialog, while OK
        // closes it, shows loading and runs logout.
        DialogUtils.showConfirmDialog(mContext,
                getString(R.string.log_out_ask),
                null,
                getString(R.string.cancel),
                getString(R.string.ok),
                new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dlg) {
                        dlg.cancel();
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dlg) {
                        dlg.dismiss();
                        showLoading(false);
                        logout();
                    }
                }, true)
                .show();
    }

    @OnClick(R.id.siv_ztc)
    public void onZTCClicked() {
        // This row is bound separately from onClick and skips the ClickGuard check, leaving only
        // the binding's debouncing.
        MessageZTCSettingActivity.companion.start(getContext());
    }
}
