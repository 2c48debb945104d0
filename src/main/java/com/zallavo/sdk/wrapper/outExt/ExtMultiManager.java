/*
 * Process-wide singleton that broadcasts lifecycle events to every IServiceLifeCycle registered in
 * its listener list. Each callback calls enable() on the list, then dispatches either by method
 * name or, when an argument must be passed, by a reflected Method plus that argument. Any
 * exception from the lookup or the dispatch is printed and swallowed, so the caller never sees it.
 */
package com.zallavo.sdk.wrapper.outExt;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;

import app.core2.ListenerList;

/**
 * 扩展module多进程消息广播管理类
 */
public class ExtMultiManager extends ExtService {
    /**
     * Created eagerly at class load; getInstance returns whatever this public field holds when
     * called.
     */
    public static ExtMultiManager instance = new ExtMultiManager();
    public static ExtMultiManager getInstance() {
        return instance;
    }

    public ListenerList<IServiceLifeCycle> observable = new ListenerList<>();

    public void registerService(IServiceLifeCycle mService) {
        observable.addListener(mService);
    }

    public void unregisterService(IServiceLifeCycle mService) {
        observable.removeListener(mService);
    }

    @Override
    public void bindMPEvent() {
        try {
            observable.enable();
            observable.notifyByName(IServiceLifeCycle.class, "bindMPEvent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadData() {
        try {
            observable.enable();
            observable.notifyByName(IServiceLifeCycle.class, "onLoadData");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginOver(boolean b) {

        try {
            observable.enable();
            // getMethod needs the primitive boolean.class to match the interface signature; a
            // mismatch throws NoSuchMethodException, which the catch below only prints.
            observable.notifyByMethod(IServiceLifeCycle.class.getMethod("onLoginOver", boolean.class), b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout() {

        try {
            observable.enable();
            observable.notifyByName(IServiceLifeCycle.class, "onLogout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTransMsg(FunctionInfoHolder holder) {

        try {
            observable.enable();
            observable.notifyByMethod(IServiceLifeCycle.class.getMethod("onTransMsg", FunctionInfoHolder.class), holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
