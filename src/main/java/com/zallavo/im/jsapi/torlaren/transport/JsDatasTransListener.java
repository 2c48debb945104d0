package com.zallavo.im.jsapi.torlaren.transport;

/**
 * A page that receives the data other pages send through torlaren.transport.send.
 */
public interface JsDatasTransListener {

    /**
     * Id of the page, so that a sender does not receive its own data.
     */
    String getJsWebId();

    void onDataTrans(String data);
}
