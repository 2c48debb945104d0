package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路由根节点：valvirio 模块的功能路由
 */
public class PageRouter_Root_valvirio implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> groupFuncs = routes.get("func");
        if (groupFuncs == null) {
            groupFuncs = new ArrayList<>();
        }
        groupFuncs.add(PageRouter_Group_valvirio_func.class);
        routes.put("func", groupFuncs);
    }
}
