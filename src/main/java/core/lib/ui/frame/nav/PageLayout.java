package core.lib.ui.frame.nav;

import android.view.View;

import app.base.page.PageControl;

/**
 * The navigation (title) bar of a page, as pages drive it: PageControl.getPageLayout().
 */
public interface PageLayout {

    void show();

    void hide();

    /** Lays the page out without the bar: the bar in its default look, hidden until the page shows it. */
    void init();

    /** Brings the bar back to its default look. */
    void reset();

    /** The bar's own view. */
    View getView();

    /** The bar's views: back button, title, right-hand items. */
    PageControl.NbViewHolder getViewHolder();

    void setTitle(String title);

    /** Title text colour, a colour resource id. */
    void setTitleColor(int colorRes);

    /** Bar background, a colour or drawable resource id. */
    void setNavBackground(int res);

    /** Bar background, a colour string such as "#1E90FF". */
    void setNavBackground(String color);

    void showBack();

    void hideBack();

    default void hideTitleBar() {
        hide();
    }

    default void hideNavBar() {
        hide();
    }
}
