package com.quaralia.app.view;

import android.app.Activity;

import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.home.contract.DrawerController;

/**
 * Base of the main screen's tab pages (messages, workbench, contacts, me): a titled page whose
 * host activity may hold a side drawer.
 */
public class BaseMainFragment extends FrmBaseFragment {

    /** Sets up the page's views; the tab pages call it once their binding is made. */
    public void initView() {
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /** The side drawer of the host activity, or null when it has none. */
    public DrawerController getDrawerController() {
        Activity activity = getActivity();
        return activity instanceof DrawerController ? (DrawerController) activity : null;
    }
}
