package lib.mobile.ui.page.control;

import app.base.page.PageControl;
import shared.lib.ui.navbar.search.SearchViewHolder;

/**
 * The search pages' navigation bar, under the name the file search page casts it to: the same bar
 * as {@link SearchViewHolder} (searchView is its keyword box), which the search pages install.
 */
public class SearchNbBar extends SearchViewHolder {

    public SearchNbBar(PageControl control, PageControl.NavBarListener listener) {
        super(control, listener);
    }
}
