package app.home.contract;

import app.lifecycle.BaseView;

/**
 * Adds only showSearchHint to what BaseView declares.
 */
public interface SearchView extends BaseView {

    /**
     * 显示搜索提示文本。
     *
     * @param hint 提示文本
     */
    void showSearchHint(String hint);
}
