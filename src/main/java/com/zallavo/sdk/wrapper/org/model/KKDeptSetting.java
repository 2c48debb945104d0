/*
 * Shared hide marker and hide check for department and member models.
 */
package com.zallavo.sdk.wrapper.org.model;

public interface KKDeptSetting {


    /**
     * 是否隐藏
     */
    int HIDE_FLAG = 1;
    boolean isHide();
}
