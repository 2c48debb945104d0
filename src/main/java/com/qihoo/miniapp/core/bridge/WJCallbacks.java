package com.qihoo.miniapp.core.bridge;

/**********************************************************************************************
 * 回调接口
 *
 **********************************************************************************************/
public interface WJCallbacks {
    /**
     * 回调
     *
     * @param callbackDataString 回调数据
     */
    void onCallback(String callbackDataString);
}
