package com.zallavo.im.jsapi.exception.offlineApp;

import com.zallavo.im.jsapi.exception.BaseException;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;

/**
 * Thrown when the installed offline app is not the version asked for.
 */
public class VersionLowException extends BaseException {

    public VersionLowException() {
        super(ErrCodeUtil.APP_NEED_UPDATE, ErrCodeUtil.getErrMessage(ErrCodeUtil.APP_NEED_UPDATE));
    }
}
