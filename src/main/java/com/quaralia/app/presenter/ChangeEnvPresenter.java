package com.quaralia.app.presenter;

/** Named in the presenter pool (PresenterPool_0); no page of the tree uses it yet. */
public class ChangeEnvPresenter {
}
