/*
 * Callbacks a screen offers for showing and hiding loading state, reporting an error code with its
 * message, and exposing its Context.
 */
package app.ui;

import android.content.Context;

public interface LoadingView {
    void showLoadingDialog(CharSequence message, boolean indicator, boolean cancelable);
    void showLoading(boolean updateView);
    void hideLoading();

    void showMessage(int errCode, String errMsg);

    Context getContext();
}
