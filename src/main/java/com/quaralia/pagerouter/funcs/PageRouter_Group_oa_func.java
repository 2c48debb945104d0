package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import app.route.search.SearchFunc;

import java.util.Map;

/**
 * 路由组
 */
public class PageRouter_Group_oa_func implements IRouteGroup {


    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // This is the search module's SearchFunc, a different class from the one the valvirio
        // group registers under "/func/search". The map key and the path argument must stay the
        // same string.
        atlas.put("/func/search/new", FuncMate.build(RouteType.FUNC, SearchFunc.class, "/func/search/new", "func"));
    }
}
