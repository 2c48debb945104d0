/*
 * Names the screen states a page can show, including a custom one.
 */
package ui.state;

/**
 * 页面状态
 */

public enum PageState {
    CONTENT,
    LOADING,
    /**
     * 空界面
     */
    EMPTY,
    /**
     * 网络错误界面
     */
    NETWORK_ERROR,
    /**
     * 未知错误界面
     */
    UNKNOWN_ERROR,
    CUSTOM
}
