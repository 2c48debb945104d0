package com.zallavo.sdk.wrapper.outExt;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import java.util.List;

/**
 * Base of the app's extension modules (the IM managers): each registers with ExtMultiManager when
 * it is created and from then on hears the SDK lifecycle (bind events, load data, login over,
 * logout) and each transparent message.
 */
public abstract class ExtService implements IServiceLifeCycle {

    public ExtService() {
        // ExtMultiManager is the dispatcher itself and is not registered with itself.
        if (!(this instanceof ExtMultiManager)) {
            ExtMultiManager.getInstance().registerService(this);
        }
    }

    @Override
    public abstract void bindMPEvent();

    @Override
    public abstract void onLoadData();

    @Override
    public void onLoginOver(boolean b) {
    }

    @Override
    public abstract void onLogout();

    /**
     * Hands each message of the holder to onTransMsg(FunctionInfo).
     */
    @Override
    public void onTransMsg(FunctionInfoHolder holder) {
        if (holder == null) {
            return;
        }
        List<FunctionInfo> infos = holder.getFunctionInfos();
        if (infos == null) {
            return;
        }
        for (FunctionInfo info : infos) {
            onTransMsg(info);
        }
    }

    public void onTransMsg(FunctionInfo info) {
    }
}
