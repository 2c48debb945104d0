package com.quaralia.app.widget.sendto;

/** Named in the presenter pool (PresenterPool_0); no page of the tree uses it yet. */
public class SendToPresenter {
}
