/*
 * Supplies display text for an error code, given whether it is an HTTP error.
 */
package com.qihoo.miniapp.http;

public interface ErrorMsgProvider {

    String getErrorMsg(int errorCode, boolean isHttpErr);

}
