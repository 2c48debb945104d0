package com.framework.app.v820.main.message.swipe;

import android.view.View;

/**
 * A tap on one button of a swiped message row's menu: the button, the row's position and the button's index in
 * the menu.
 */
public interface MenuClickListener {
    void onMenuClick(View menu, int position, int direction);
}
