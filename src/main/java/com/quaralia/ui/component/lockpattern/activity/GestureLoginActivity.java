package com.quaralia.ui.component.lockpattern.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

import shared.lib.ui.component.lockpattern.util.LockPatternUtil;
import shared.lib.ui.component.lockpattern.util.constant.GestureMode;

/**
 * Gesture unlock: the user draws the gesture saved on this device. A match opens the page of the
 * "nextPageBuild" extra (LOGIN mode), or turns the gesture off (CLOSE mode, from "loginMode").
 * After five mismatches, or with "forgot gesture", the gesture is dropped and the user logs in
 * again. Subclasses check the gesture elsewhere by overriding verifyGesture.
 */
@Route(path = "/activity/gestureLoginActivity")
public class GestureLoginActivity extends FrmBaseActivity {

    public enum Status {
        DEFAULT, CORRECT, ERROR
    }

    public int loginMode = GestureMode.LOGIN;
    /** Tries left before the gesture is dropped. */
    public int retryCount = 5;
    public LockPatternView lockPatternView;
    public TextView tvMessage;
    public String nextPageBuild;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_login);
        loginMode = getIntent().getIntExtra("loginMode", GestureMode.LOGIN);
        nextPageBuild = getIntent().getStringExtra("nextPageBuild");
        tvMessage = findViewById(R.id.tv_gesture_desc);
        lockPatternView = findViewById(R.id.gesture_view);
        tvMessage.setText(R.string.kk_gesture_draw);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                tvMessage.setText(R.string.kk_gesture_draw);
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                verifyGesture(pattern);
            }
        });
        findViewById(R.id.tv_gesture_forget).setOnClickListener(v -> onForgetGesture());
    }

    /** Checks the drawn gesture against the one saved on this device. */
    public void verifyGesture(List<LockPatternView.Cell> pattern) {
        if (LockPatternUtil.checkLocalGesture(pattern)) {
            applyResult(Status.CORRECT);
            return;
        }
        retryCount--;
        if (retryCount <= 0) {
            LockPatternUtil.clearLocalGesture();
            EpointAppManager.getInstance().relogin();
            finish();
        } else {
            showErrorMessage(getString(R.string.gesture_pwd_error_desc, String.valueOf(retryCount)));
        }
    }

    public void showErrorMessage(String message) {
        tvMessage.setText(message);
        lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
    }

    public void applyResult(Status status) {
        if (status != Status.CORRECT) {
            lockPatternView.setPattern(status == Status.ERROR ? LockPatternView.DisplayMode.ERROR
                    : LockPatternView.DisplayMode.DEFAULT);
            return;
        }
        lockPatternView.setPattern(LockPatternView.DisplayMode.RIGHT);
        if (loginMode == GestureMode.CLOSE) {
            LockPatternUtil.clearLocalGesture();
            setResult(RESULT_OK);
        } else if (!TextUtils.isEmpty(nextPageBuild)) {
            PageRouter.getsInstance().build(nextPageBuild).navigation(this);
        }
        finish();
    }

    /** Drops the gesture and sends the user to log in again. */
    public void onForgetGesture() {
        LockPatternUtil.clearLocalGesture();
        EpointAppManager.getInstance().relogin();
        finish();
    }
}
