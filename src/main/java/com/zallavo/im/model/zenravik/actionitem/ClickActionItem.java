package com.zallavo.im.model.zenravik.actionitem;

/**
 * Implemented by items that open a url when tapped, each tagged with the id of the app it belongs
 * to.
 */
public interface ClickActionItem {
    /**
     * @return 点击跳转地址
     */
    String getUrl();

    /**
     * @return 应用id
     */
    long getAppId();
}
