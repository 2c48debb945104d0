package com.quaralia.app.presenter;

import app.base.page.PageControl;
import app.home.contract.GroupListView;

/**
 * Presenter of the offline contacts page's tabs (OfflineContactTabFragment, "OfflineContactPresenter"):
 * type 0 browses the whole organisation from the top unit, type 1 the user's own unit, as ContactPresenter
 * does; the tab loads at once (start, then updateData) and again after the page's organisation sync.
 */
public class OfflineContactPresenter extends ContactPresenter {

    public OfflineContactPresenter(PageControl control, GroupListView contactView) {
        super(control, contactView);
    }
}
