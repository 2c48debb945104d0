/*
 * Declares the three setup hooks a page implements for listeners, data and views.
 */
package ui.base;

/**
 * 用于控制页面生命周期的接口
 */
public interface PageLifecycle {
    void initListener();

    void initData();

    void initView();
}
