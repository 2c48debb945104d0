/*
 * Base for the conference screens. It uses a fixed title layout, a black status bar and fade
 * transitions on finish, and it ignores back presses and disables slide-back, so a screen is left
 * only through explicit calls. pushActivity hands the given class to the activity tracker's
 * finishActivities.
 */
package com.raldetra.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.activity.tracker.ActivityTracker;

public class ConferenceBaseActivity extends AbsBaseActivity {

    public static void pushActivity(Class cls) {
        ActivityTracker.getInstance().finishActivities(cls);
    }

    @Override
    public int getTitleLayoutResId() {
        return R.layout.title_not_user_skin_base;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean canSlideBack() {
        return false;
    }

    @Override
    public void initFinishAnim() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.BLACK);
    }

}
