/*
 * Contact screen that keeps all of the parent's setup and then hides the first right-hand
 * navigation bar button.
 */
package com.quaralia.dzt.view;

import android.view.View;

import com.quaralia.app.view.ContactActivity;
import com.quaralia.pagerouter.annotation.Route;

@Route(path = "/activity/contact/new")
public class EpointContactActivity extends ContactActivity {
    @Override
    public void initView() {
        super.initView();
        pageControl.getNbBar().getViewHolder().nbRight[0].setVisibility(View.GONE);
    }
}
