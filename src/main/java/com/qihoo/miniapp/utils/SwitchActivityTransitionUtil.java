package com.qihoo.miniapp.utils;

import android.app.Activity;

import com.quaralia.ccim.R;

public class SwitchActivityTransitionUtil {

    /** The new page slides in from the right while the old one stays still. */
    public static void transitionHorizontalIn(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.overridePendingTransition(R.anim.qh_anim_right_in, R.anim.qh_anim_bottom_silent);
    }
}
