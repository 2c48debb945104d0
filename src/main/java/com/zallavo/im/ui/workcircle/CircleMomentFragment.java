/*
 * Replaces the inherited circle fragment's options menu with one always-visible icon item that
 * opens the current user's own work circle. The uid comes from the auth service when the item is
 * tapped.
 */
package com.zallavo.im.ui.workcircle;

import android.view.Menu;
import android.view.MenuItem;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.ui.CircleFragment;
import com.zallavo.im.ui.common.UserWorkCircleActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.widget.iconfont.IconFontDrawable;

public class CircleMomentFragment extends CircleFragment {


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is shown, so clearing first keeps the icon
        // from being added again.
        menu.clear();
        // Without a context no item is added, but the base class is still called below.
        if (getContext() != null) {
            menu.add("").setIcon(new IconFontDrawable(getContext(), R.string.icon_bt_my)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    //点击我的工作圈
                    UserWorkCircleActivity.start(getContext(), KKClient.getService(AuthService.class).getUid());
                    return true;
                }
            }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Called after the item is added, so the base class sees the rebuilt menu.
        super.onPrepareOptionsMenu(menu);
    }


}
