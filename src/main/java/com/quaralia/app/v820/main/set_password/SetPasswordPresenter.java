package com.quaralia.app.v820.main.set_password;

/** Named in the presenter pool (PresenterPool_0); no page of the tree uses it yet. */
public class SetPasswordPresenter {
}
