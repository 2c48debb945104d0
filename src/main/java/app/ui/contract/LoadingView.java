/*
 * Three callbacks signalling loading display, load start and load finish.
 */
package app.ui.contract;

public interface LoadingView {
    void showLoading();
    void onLoadStart();
    void onLoadFinish();
}
