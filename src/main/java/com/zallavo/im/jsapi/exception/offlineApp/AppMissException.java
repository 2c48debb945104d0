package com.zallavo.im.jsapi.exception.offlineApp;

import com.zallavo.im.jsapi.exception.BaseException;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;

/**
 * Thrown when the offline app is not installed (no profile in its folder).
 */
public class AppMissException extends BaseException {

    public AppMissException() {
        super(ErrCodeUtil.APP_NEED_DOWNLOAD, ErrCodeUtil.getErrMessage(ErrCodeUtil.APP_NEED_DOWNLOAD));
    }
}
