package com.zallavo.im.jsapi.exception.offlineApp;

import com.zallavo.im.jsapi.exception.BaseException;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;

/**
 * Thrown when the offline app's home page is missing or lies outside its folder.
 */
public class IndexMissException extends BaseException {

    public IndexMissException() {
        super(ErrCodeUtil.APP_INDEX_ERR, ErrCodeUtil.getErrMessage(ErrCodeUtil.APP_INDEX_ERR));
    }
}
