package com.zallavo.im.jsapi.exception;

/**
 * A failure of a JS API that the page is told about by its error code (ErrCodeUtil).
 */
public class BaseException extends Exception {

    public final int errCode;

    public BaseException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
