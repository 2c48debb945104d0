/*
 * Base for mini-app activities that forwards the create, start, resume, pause, stop, destroy and
 * save-state callbacks to the MiniAppPageManager singleton. Each forward runs after the
 * framework's own handling. On creation it also initialises ScreenUtil before the page manager is
 * told. Subclasses supply a process index, and a helper sets the label and icon shown for the task
 * in the recent-tasks list.
 */
package com.qihoo.miniapp.ui.activity;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.manager.MiniAppPageManager;
import com.qihoo.miniapp.utils.ScreenUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class MABaseActivity extends RxAppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.init(this);
        MiniAppPageManager.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MiniAppPageManager.getInstance().onActivityDestroyed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MiniAppPageManager.getInstance().onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MiniAppPageManager.getInstance().onActivityResumed(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        MiniAppPageManager.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        MiniAppPageManager.getInstance().onActivityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MiniAppPageManager.getInstance().onActivityStopped(this);
    }

    /**
     * Index of the process this activity runs in. Concrete subclasses return a fixed value, which
     * callers use to address per-process services.
     */
    public abstract int getProcessIndex();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setTaskDescription(String label) {
        // Runtime guard on top of the annotation, so below Lollipop the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Any failure here is swallowed and leaves the task description as it was, for example
        // when the drawable is not a BitmapDrawable.
        try {
            // From Pie the description accepts a drawable resource id directly. Older levels need
            // a Bitmap, so it is unwrapped from the BitmapDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setTaskDescription(new ActivityManager.TaskDescription(label, R.drawable.qh_app_icon));
            } else {
                Bitmap appIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.qh_app_icon)).getBitmap();
                setTaskDescription(new ActivityManager.TaskDescription(label, appIcon));
            }
        } catch (Exception ignored) {
        }
    }//setTaskDescription
}
