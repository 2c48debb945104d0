package com.zallavo.im.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.NewBaseActivity;

/**
 * Home of the IM module, opened once sign-in (password, code, web or reset) has finished. It is
 * the root of the task: starting it clears the login screens above it, and FataNoticeActivity
 * trims the stack back to it. UserVerifyService waits for it to resume before it checks the token.
 */
public class MainActivity extends NewBaseActivity {

    /**
     * Opens the home screen on a fresh task, as the login screens do when sign-in succeeds.
     */
    public static void start6(Context context) {
        startWithBundle(context, null);
    }

    /**
     * Opens the home screen and hands on the extras the login page was opened with (a push or
     * deep link that was waiting for sign-in).
     */
    public static void startWithBundle(Context context, @Nullable Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isBackButtonVisible() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_main);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
