/*
 * Full-screen activity that hosts MessageVideoPreviewFragment, passing the intent extras to it as
 * arguments and following the device sensor for orientation. It finishes at once when no extras
 * were given. A drag-to-close gesture reaches onClose, which finishes the activity, and every
 * finish slides the screen out toward the bottom.
 */
package com.zallavo.im.view.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.view.dragable.DragablePanel;
import com.zallavo.view.kitActivity.KitBaseFragment;

public class VideoPlayerActivity extends BaseActivity implements DragablePanel.DragListener {

    public KitBaseFragment contentFragment;

    @Override
    public void finish() {
        super.finish();
        // Runs after finish: no enter animation for the screen underneath, and this one slides
        // from top to bottom.
        overridePendingTransition(0, R.anim.slide_top_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean canSlideBack() {
        // Swipe-back is turned off for this activity.
        return false;
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragSettled() {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why these calls
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        hideTitle();
        lockSlider();
        // Created before the extras are checked; when there are none it is never attached.
        contentFragment = new MessageVideoPreviewFragment();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Bundle bundle = getIntent().getExtras();
        // Without extras the fragment has no arguments to show, so the activity closes and returns
        // early.
        if (bundle == null) {
            finish();
            return;
        }
        setContentFragment(contentFragment, bundle);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


}
