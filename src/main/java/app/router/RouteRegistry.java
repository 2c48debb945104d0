/*
 * Root route table that files the two extend groups into the framework's group map, each under its
 * own lowercase group key.
 */
package app.router;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteRegistry implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> activityList = routes.get(ExtendActivityGroup.groupKey);
        // A list already stored under this key is kept and appended to, so groups that others
        // filed under the same key are not dropped.
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(ExtendActivityGroup.class);
        // The put is needed when the list was just created; a second loadInto on the same map adds
        // the class twice.
        routes.put(ExtendActivityGroup.groupKey, activityList);
        List<Class<? extends IRouteGroup>> fragmentList = routes.get(ExtendFragmentGroup.groupKey);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        fragmentList.add(ExtendFragmentGroup.class);
        routes.put(ExtendFragmentGroup.groupKey, fragmentList);
    }
}
