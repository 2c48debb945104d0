package com.taobao.weex;

import com.taobao.weex.common.CustomTypeModuleFactory;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Weex's WXSDKEngine (the Weex SDK is served by no registry; its JS engine is not
 * rebuilt): keeps the registered module factories by name.
 */
public final class WXSDKEngine {

    private static final Map<String, CustomTypeModuleFactory<? extends WXModule>> MODULES = new HashMap<>();

    private WXSDKEngine() {
    }

    public static synchronized boolean registerModule(String moduleName, CustomTypeModuleFactory<? extends WXModule> factory, boolean global) {
        if (moduleName == null || factory == null) {
            return false;
        }
        MODULES.put(moduleName, factory);
        return true;
    }

    /**
     * Drops the module only when it was registered for the given instance (any instance when
     * instanceId is null).
     */
    public static synchronized void unregisterModule(String moduleName, String instanceId, boolean global) {
        CustomTypeModuleFactory<? extends WXModule> factory = MODULES.get(moduleName);
        if (factory != null && (instanceId == null || instanceId.equals(factory.getInstanceId()))) {
            MODULES.remove(moduleName);
        }
    }

    public static synchronized CustomTypeModuleFactory<? extends WXModule> getModuleFactory(String moduleName) {
        return MODULES.get(moduleName);
    }

    /** A module that releases what it holds when its page instance goes away. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
