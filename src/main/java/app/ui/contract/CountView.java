package app.ui.contract;

import app.base.BaseView;

/**
 * A view that displays a single count value.
 */
public interface CountView extends BaseView {
    void showCount(int count);
}
