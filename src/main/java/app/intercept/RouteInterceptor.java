package app.intercept;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lets a component take over a route before PageNavigator resolves it. A blank route is taken
 * over too: there is nothing to open.
 */
public final class RouteInterceptor {

    public interface Handler {
        /**
         * True when this handler has dealt with the route.
         */
        boolean handle(Context context, String router, Map<String, ?> params);
    }

    public static final List<Handler> handlers = new ArrayList<>();

    private RouteInterceptor() {
    }

    public static void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public static boolean intercept(Context context, String router, Map<String, ?> params) {
        if (TextUtils.isEmpty(router) || TextUtils.isEmpty(router.trim())) {
            return true;
        }
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.handle(context, router, params)) {
                return true;
            }
        }
        return false;
    }
}
