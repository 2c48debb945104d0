/*
 * Wraps a cause with a numeric code; the constructor leaves message unset.
 */
package com.qihoo.miniapp.http;

public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
