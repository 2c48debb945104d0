/*
 * Adds four function routes to the atlas map passed in, each keyed by its own path and built as a
 * FUNC entry whose group string is "func", the same group the oa function routes use.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import app.router.func.CreateGroupFunc;
import app.router.func.SearchFunc;
import app.modules.portal.router.func.AuthFunc;
import app.modules.portal.router.func.ScanFunc;

import java.util.Map;

/**
 * 路由组
 */
public class PageRouter_Group_valvirio_func implements IRouteGroup {


    /**
     * Map.put replaces any earlier entry under the same key, so if another group later puts one of
     * these paths into the same atlas, that later entry is the one kept.
     */
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/func/createGroup", FuncMate.build(RouteType.FUNC, CreateGroupFunc.class, "/func/createGroup", "func"));
        // This is the valvirio SearchFunc. Its path differs from "/func/search/new" only by
        // the suffix, so both can be registered.
        atlas.put("/func/search", FuncMate.build(RouteType.FUNC, SearchFunc.class, "/func/search", "func"));
        // AuthFunc and ScanFunc come from the portal module's router package, while the two
        // entries above come from app.router.func.
        atlas.put("/func/auth", FuncMate.build(RouteType.FUNC, AuthFunc.class, "/func/auth", "func"));
        atlas.put("/func/scan", FuncMate.build(RouteType.FUNC, ScanFunc.class, "/func/scan", "func"));
    }
}
