/*
 * Fills the ExtService lifecycle with empty hooks; onTransMsg returns early for data that is not
 * online and otherwise also does nothing.
 */
package com.zallavo.im.manager;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

/**
 * 消息置顶
 */
public class MsgTopManager extends ExtService {

    @Override
    public void bindMPEvent() {

    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onLoginOver(boolean isLoginSuc) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onTransMsg(FunctionInfo data) {
        if (!data.isbOnLine()) {
            return;
        }
    }
}
