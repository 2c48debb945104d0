package app.delegate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Opens the workbench's pages for the shell: web and H5 addresses, applets by id, the app
 * center and search, and builds the fragments of web tabs. The platform hands its implementation
 * (app.image.navigation.DefaultPageNavigator) out through IWplDelegatorServiceProvider.
 */
public interface WplDelegator extends app.image.navigation.PageNavigator {

    void openSearch(LifecycleOwner owner, String keyword, boolean showNavigation);
}
