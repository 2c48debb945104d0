/*
 * Choose command that reports a user cancel to its bridge handler as failure -1; the handler can
 * be swapped through setBridgeHandler.
 */
package com.zallavo.im.jsapi.tool;

import com.zallavo.im.jsapi.AbsBridgeHandler;

import app.choose.command.BaseChooseCommand;

public  class JsChooseBaseCommand extends BaseChooseCommand {
    public AbsBridgeHandler bridgeHandler;

    public JsChooseBaseCommand(AbsBridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }

    @Override
    public void cancel() {
        // With no handler set, cancel does nothing.
        if(bridgeHandler!=null){
            bridgeHandler.doCallBackFailed(-1," onChoose user cancel ");
        }
    }

    public void setBridgeHandler(AbsBridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }
}
