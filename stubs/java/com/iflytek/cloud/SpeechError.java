// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served by any registry): only the
// members the app calls. A failed session: its code and a readable description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The description, with the error code appended when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (错误码:" + errorCode + ")" : getMessage();
    }
}
