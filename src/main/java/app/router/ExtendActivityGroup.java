/*
 * Route group registered under the lowercase name of RouteType.EXTEND_ACTIVITY; its loadInto adds
 * no routes, so the map passed in stays unchanged.
 */
package app.router;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class ExtendActivityGroup implements IRouteGroup {
    public final static String groupKey = RouteType.EXTEND_ACTIVITY.toString().toLowerCase();

    @Override
    public void loadInto(Map<String, AbsMate> map) {
    }
}
