package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路由根节点：valvirio 模块
 */
public class PageRouter_Root_valvirio implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> groupActivitys = routes.get("activity");
        if (groupActivitys == null) {
            groupActivitys = new ArrayList<>();
        }
        groupActivitys.add(PageRouter_Group_valvirio_activity.class);
        routes.put("activity", groupActivitys);

        List<Class<? extends IRouteGroup>> groupFragments = routes.get("fragment");
        if (groupFragments == null) {
            groupFragments = new ArrayList<>();
        }
        groupFragments.add(PageRouter_Group_valvirio_fragment.class);
        routes.put("fragment", groupFragments);
    }
}
