package app.applets.host;

import app.applets.AppletsPageController;
import app.base.page.PageControl;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.midevik.nav.NavStyleView;

/**
 * Fragment side of an applet page, driven by the controller: readiness, nav styling and local-load
 * notice.
 */
public interface AppletsHost extends AppletsLifecycle, NavStyleView {

    AppletsPageController getController();

    boolean isReady();

    void onLocalPageLoaded();

    /** Finds or creates the page's nav bar and reads the style parameters of the page address. */
    void initNavBar();

    /** Puts the page's nav bar back to its plain look before a style is applied. */
    default void resetNavBar() {
        PageControl pageControl = getPageControl();
        if (pageControl != null && pageControl.getNavBar() != null) {
            pageControl.getNavBar().reset();
        }
    }
}
