/*
 * Receives the web page's load outcome as {errcode, errmsg} and passes it to the hosting activity:
 * a timeout calls onPageTimeOut and a failure calls onPageFailed. No reply is sent to the
 * JavaScript side.
 */
package com.zallavo.im.jsapi.torlaren.utility;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

/**
 * Description: 网页加载结果回调
 */
public class PageLoadResult extends AbsBridgeHandler {
    /**
     * These match the errcode values: 0 success, 1 failure, 2 timeout, 3 page not found.
     */
    public static final int r_success = 0;
    public static final int r_fail = 1;
    public static final int r_timeout = 2;
    public static final int r_page404 = 3;

    public PageLoadResult(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        Data resultData = jsBridgeWrapper.parseJsonString(data,Data.class);
        // Data that cannot be parsed is dropped without a callback.
        if (resultData == null) {
            return;
        }
        switch (resultData.errcode){
            case r_timeout:
                jsBridgeWrapper.getActivity().onPageTimeOut();
                break;
            case r_fail:
                jsBridgeWrapper.getActivity().onPageFailed();
                break;
            // Code 3, success and any unlisted code all leave the activity untouched.
            case r_page404:
                break;
            case r_success:
            default:
                break;
        }
    }

    public class Data{
        // 错误码，0：接口成功,1:接口失败,2:接口请求超时,3:接口404
        public int errcode;
        //错误描述
        public String errmsg;
    }
}
