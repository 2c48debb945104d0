package core.lib.ui.frame.nav;

/**
 * The navigation (title) bar of a page, as pages drive it: PageControl.getPageLayout().
 */
public interface PageLayout {

    void show();

    void hide();

    /** Lays the bar out in its default look. */
    void init();

    /** Brings the bar back to its default look. */
    void reset();
}
