package com.zallavo.sdk.api;

/**
 * Progress and result of a file upload or download (IHttpTransService), by transfer id.
 */
public abstract class IHttpTransCallBack {
    public abstract void OnHttpTrans(String transId, HttpTransInfo info);
}
