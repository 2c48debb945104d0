/*
 * View contract for sync results, messages, progress given as two long counts with text, and
 * hiding the sync display.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface SyncView extends BaseView {

    void showSyncSuccess();

    void showSyncFailure();

    void showSyncMessage(String title, String message);

    void showProgress(long current, long loca, String msg);

    void hideSync();

}
