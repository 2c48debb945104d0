package com.taobao.weex.common;

/**
 * Stand-in for Weex's CustomTypeModuleFactory (the Weex SDK is served by no registry): builds the
 * module of one class for the page instance it is registered for.
 */
public class CustomTypeModuleFactory<T extends WXModule> {

    private final Class<T> clazz;
    private final String instanceId;

    public CustomTypeModuleFactory(Class<T> clazz, String instanceId) {
        this.clazz = clazz;
        this.instanceId = instanceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public T buildInstance() {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build module " + clazz.getName(), e);
        }
    }
}
