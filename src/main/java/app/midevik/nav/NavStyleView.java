/*
 * Contract for a view that sets, applies, shows and hides its navigation bar style and exposes its
 * presenter.
 */
package app.midevik.nav;

import com.quaralia.ejs.h5applets.bean.NavStyleConfig;

import midevik.offline.Epth5Provider;

public interface NavStyleView {

    void setNavStyle(NavStyleConfig navStyleConfig);

    void applyNavStyle(NavStyleConfig navStyleConfig, boolean isInit);

    void showNavBar();

    void hideNavBar();

    Epth5Provider getPresenter();

}
