package com.quaralia.app.v820.openbox.guide;

/** Named in the presenter pool (PresenterPool_0); no page of the tree uses it yet. */
public class GuidePresenter {
}
