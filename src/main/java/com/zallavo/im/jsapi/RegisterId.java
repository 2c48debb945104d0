package com.zallavo.im.jsapi;

/**
 * Base of the request objects whose answer may go to a handler that the page registered by name:
 * when appBridgeRegisterId is set, AbsBridgeHandler.doCallBack calls that JS handler instead of
 * answering the call's own callback.
 */
public class RegisterId {
    public String appBridgeRegisterId;
}
