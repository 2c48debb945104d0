package app.applets.host;

import app.applets.AppletsPageController;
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
}
