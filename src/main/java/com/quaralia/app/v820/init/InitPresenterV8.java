package com.quaralia.app.v820.init;

import app.base.page.PageControl;
import app.home.contract.LoginView;

import com.quaralia.app.presenter.InitPresenter;

/**
 * The launch screen's presenter (InitActivity): InitPresenter's start, and the pause of the jump while the user
 * looks at the launch advert in the browser.
 */
public class InitPresenterV8 extends InitPresenter {

    public InitPresenterV8(LoginView initView, PageControl pageControl) {
        super(initView, pageControl);
    }

    /** The advert opened: no jump while the user is away. */
    public void jumpAdvertiseDeal() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Back from the advert (event 3270): the jump goes on. */
    public void recoverJumpAdvertiseDeal() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
