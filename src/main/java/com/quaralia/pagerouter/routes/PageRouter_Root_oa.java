/*
 * Appends the oa activity and fragment group classes to the lists under "activity" and "fragment".
 * Each key is the same string those groups pass as the group of their entries, and a list is
 * created when the map has none.
 */
package com.quaralia.pagerouter.routes;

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
        List<Class<? extends IRouteGroup>> groupActivitys = routes.get("activity");
        if (groupActivitys == null) {
            groupActivitys = new ArrayList<>();
        }
        // Nothing checks whether the class is already present, so a second loadInto on the same
        // map lists it twice.
        groupActivitys.add(PageRouter_Group_oa_activity.class);
        routes.put("activity", groupActivitys);

        List<Class<? extends IRouteGroup>> groupFragments = routes.get("fragment");
        if (groupFragments == null) {
            groupFragments = new ArrayList<>();
        }
        groupFragments.add(PageRouter_Group_oa_fragment.class);
        routes.put("fragment", groupFragments);
    }
}
