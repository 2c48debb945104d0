/*
 * Base screen for the schedule pages: it supplies a ScheduleToolbar as the title bar, a white back
 * arrow, white title icon and back colors, and a title layout. Its onCreate colors the status bar
 * with the schedule title color after the base setup has run.
 */
package com.zallavo.im.schedule;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ui.ScheduleToolbar;
import com.zallavo.im.ui.BaseActivity;

public abstract class BaseScheduleActivity extends BaseActivity {

    /**
     * Set only by this class's createTitleBar; subclasses that override createTitleBar with their
     * own new ScheduleToolbar leave this field unassigned.
     */
    public ScheduleToolbar scheduleToolbar;

    @Override
    public Toolbar createTitleBar() {
        scheduleToolbar = new ScheduleToolbar(mContext);
        return scheduleToolbar;
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_white_24dp;
    }


    @Override
    public int getTitleIconColor() {
        return Color.WHITE;
    }

    @Override
    public int getTitleBackColor() {
        return Color.WHITE;
    }

    @Override
    public int getTitleLayoutResId() {
        return R.layout.title_not_user_skin_base;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that it applies on top of whatever status bar setup the
        // base activity does.
        setStatusBarColor(ContextCompat.getColor(mContext, R.color.scheduleTitleBGColor),false);
        // On API 23 and later, SYSTEM_UI_FLAG_VISIBLE is zero, so this call clears every system UI
        // flag, including the light-status-bar flag, and the status bar icons draw light on the
        // colored bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
