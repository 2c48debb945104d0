/*
 * Registers one handler object per bridge name, so each request for localOperation,
 * serverOperation or openNewPage reaches its own action.
 */
package app.jsbridge.action;

import app.router.ActionProvider2;

/**
 * 注册并分发 IM 相关的 JS bridge 动作.
 */
public class JsBridgeActions extends ActionProvider2 {


    @Override
    public void registerActions() {
        registerAction("localOperation", new MessageSettingAction());
        registerAction("serverOperation", new GroupBridge());
        registerAction("openNewPage", new NavigationAction());
    }

}
