/*
 * Appends the oa function group class to the list kept under the "func" key, creating that list
 * when the map has none.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路由根节点
 */
public class PageRouter_Root_oa implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        // Reusing an existing list keeps groups that other roots already added under "func"; the
        // put below matters only when the list was just created.
        List<Class<? extends IRouteGroup>> groupFuncs = routes.get("func");
        if (groupFuncs == null) {
            groupFuncs = new ArrayList<>();
        }
        groupFuncs.add(PageRouter_Group_oa_func.class);
        routes.put("func", groupFuncs);
    }
}
