/*
 * A BaseView that receives a single integer count to display.
 */
package app.ui.contract;

import app.lifecycle.BaseView;

public interface CountView extends BaseView {
    void showCount(int count);
}
