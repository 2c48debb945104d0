package framework.lib.app.model;

import app.home.contract.ActionCallback;
import app.launch.AppStartManager;
import app.net.api.ApiCallback;

/**
 * Model of the start status page (the launch ended with -2: no tab list could be had). Its refresh
 * runs the two requests of the launch again: the app's start params first ({@link #onFailure}),
 * then the signed-in user's tab list ({@link #onSuccess}), both cached as the launch caches them.
 */
public class StatusRepository implements ActionCallback {

    private final AppStartManager startManager = new AppStartManager();

    /**
     * Step 2: the tab list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ApiCallback callback) {
        startManager.requestTabList(callback);
    }

    /**
     * Step 1: the start params.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(ApiCallback callback) {
        startManager.requestAppParams(callback);
    }
}
