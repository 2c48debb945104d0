package app.ui.style;

import android.view.View;

import framework.core.ui.page.control.ViewBinder;

/** Look of the search bar that list pages put below their navigation bar. */
public final class ViewUtils2 {
    private ViewUtils2() {
    }

    /** Back to an empty bar without its side button. */
    public static void resetView(ViewBinder searchBar) {
        searchBar.etSearch.setText("");
        searchBar.searchButton.setVisibility(View.GONE);
        searchBar.refresh();
    }

    /** The bar's background colour and the colour of its rounded box. */
    public static void applyBackground(ViewBinder searchBar, int backgroundColor, int boxColor) {
        searchBar.rootView.setBackgroundColor(backgroundColor);
        searchBar.setTintColor(boxColor);
        searchBar.refresh();
    }
}
