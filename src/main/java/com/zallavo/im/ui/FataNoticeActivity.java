/*
 * Full-screen notice for unrecoverable errors such as an expired login. launchNotice decides
 * whether to show the notice or go straight to login, then starts it after a 500 ms delay. The
 * static isShowing and pendingMessage record a shown or pending notice and are reset in onDestroy.
 * Later launches reach the visible notice through onNewIntent and may replace its text depending
 * on canByReplaced. Back is ignored; OK finishes every tracked activity and then runs the static
 * confirmCallback, and stopping the notice logs the user out.
 */
package com.zallavo.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.im.ui.login.LoginActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.activity.tracker.ActivityTracker;
import app.common.LocaleUtils;
import app.common.Logger;
import app.common.ProcessUtil2;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 用于遇到不可挽回错误后的弹框提示
 */

@SuppressLint("CheckResult")
public class FataNoticeActivity extends AppCompatActivity {
    public static volatile boolean isShowing = false;
    public static volatile String pendingMessage = "";
    public static Callback2 confirmCallback = null;


    public static void showLoginOverdue(Context context) {
        // A message that is already pending takes priority over the login-overdue text.
        if (TextUtils.isEmpty(pendingMessage)) {
            pendingMessage = context.getString(R.string.kk_login_overdue);

        }
        showMessage(context, pendingMessage);
    }


    /**
     * show fatal error message
     */
    public static void showMessage(Context context, String message) {
        launchNotice(context, message, false);
    }

    public static void launchNotice(Context context, String message, boolean canByReplaced) {
        Intent intent = new Intent(context, FataNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", message);
        intent.putExtra("canByReplaced", canByReplaced);
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();

        if (activity != null) {
            // When the app is in the background on a screen other than MainActivity, the other
            // tracked activities are finished first, so only MainActivity remains under the
            // notice.
            if (ProcessUtil2.isAppInBackground(context) && !(activity instanceof MainActivity)) {
                ActivityTracker.getInstance().finishActivitiesExcept(MainActivity.class);
            }
        } else if (!ProcessUtil2.isAppInBackground(context)) {
            Logger.debugWithTag("LoginActivity", "FLAG_ACTIVITY_NEW_TASK LoginActivity.launch 80");
            LoginActivity.startLoginWithFlags(context, Intent.FLAG_ACTIVITY_NEW_TASK);
            return;
        }
        isShowing = true;
        pendingMessage = message;
        // isShowing and pendingMessage are set at once, but the activity starts only after a 500
        // ms delay; timer errors are only printed.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                context.startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }


    @BindView(R.id.content)
    public AppCompatTextView content;
    @BindView(R.id.ok)
    public AppCompatButton ok;


    public String message;
    public boolean canByReplaced;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LocaleUtils.refreshResources(this);
        message = getIntent().getStringExtra("msg");
        // An empty or missing message falls back to the generic server error text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.server_err);
        }
        canByReplaced = getIntent().getBooleanExtra("canByReplaced", false);

        setContentView(R.layout.fata_notice_activity);
        ButterKnife.bind(this);

        content.setText(message);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        pendingMessage = "";
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.errorRaw("on onNewIntent");
        String msg = intent.getStringExtra("msg");
        boolean replace = intent.getBooleanExtra("canByReplaced", false);
        // A non-replaceable notice is overwritten only by another non-replaceable one and stays
        // non-replaceable. A replaceable notice takes any new message along with its flag. E.g. a
        // replaceable text followed by a showMessage call (replace false) is overwritten and
        // becomes locked.
        if (!canByReplaced) {
            if (!replace) {
                message = msg;
                content.setText(msg);
            }
        } else {
            message = msg;
            canByReplaced = replace;
            content.setText(msg);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs out whenever the notice stops, even if OK was never pressed.
        KKClient.getService(AuthService.class).logout();
    }

    /**
     * Left empty so the back key cannot dismiss the notice.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Hook run by onViewClicked after all tracked activities are finished.
     */
    public interface Callback2 {
        public void call();
    }

    @OnClick(R.id.ok)
    public void onViewClicked() {
        finish();
        ActivityTracker.getInstance().finishAll();
        if (confirmCallback != null) {
            confirmCallback.call();
        }
    }
}
