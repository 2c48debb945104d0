package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Weex's BasicComponentData (the Weex SDK is served by no registry; its JS engine and
 * renderer are not rebuilt): a component's reference, type and attributes, as the page gave them.
 */
public class BasicComponentData<T> {

    public final String mRef;
    public final String mComponentType;
    private final Map<String, Object> attrs = new HashMap<>();

    public BasicComponentData(String ref, String componentType, Map<String, Object> attrs) {
        mRef = ref;
        mComponentType = componentType;
        if (attrs != null) {
            this.attrs.putAll(attrs);
        }
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
