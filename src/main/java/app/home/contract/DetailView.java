/*
 * View contract for a detail page: it shows content, empty or error states and toasts, refreshes,
 * or finishes the page.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface DetailView extends BaseView {

    void finishPage();

    void hideLoading2();

    void refreshPage();

    void showDetail(String data);

    void showEmptyView();

    void showError();

    void showToast(String error);

}
