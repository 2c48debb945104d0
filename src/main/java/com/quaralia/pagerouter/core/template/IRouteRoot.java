package com.quaralia.pagerouter.core.template;

import java.util.List;
import java.util.Map;

/**
 * 路由根节点：按分组键登记各路由组
 */
public interface IRouteRoot {
    void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes);
}
