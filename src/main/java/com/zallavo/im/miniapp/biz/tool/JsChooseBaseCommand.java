/*
 * Choose command that reports a user's cancel back to the mini app as a failure with code -1
 * through the bridge handler it holds.
 */
package com.zallavo.im.miniapp.biz.tool;

import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;

import app.choose.command.BaseChooseCommand;

public class JsChooseBaseCommand extends BaseChooseCommand {

    public MiniAppAbsBridgeHandler bridgeHandler;

    public JsChooseBaseCommand(MiniAppAbsBridgeHandler bridgeHandler){
        this.bridgeHandler = bridgeHandler;
    }

    /**
     * Lets the command be bound to another handler, or to null so that a later cancel sends
     * nothing.
     */
    public void setBridgeHandler(MiniAppAbsBridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }

    @Override
    public void cancel() {
        // With no handler bound, a cancel is ignored.
        if (bridgeHandler != null) {
            bridgeHandler.doCallBackFailed( -1, " onChoose user cancel ");
        }
    }
}
