package com.zallavo.im.jsapi.exception.offlineApp;

import com.zallavo.im.jsapi.exception.BaseException;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;

/**
 * Thrown when the offline app's config is missing or unreadable.
 */
public class ConfigMissException extends BaseException {

    public ConfigMissException() {
        super(ErrCodeUtil.APP_CONFIG_ERR, ErrCodeUtil.getErrMessage(ErrCodeUtil.APP_CONFIG_ERR));
    }
}
