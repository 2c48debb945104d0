package com.quaralia.pagerouter.annotation.bean;

/**
 * 页面路由项（Activity、Fragment）
 */
public class RouteMeta extends AbsMate {
    private RouteMeta(RouteType type, Class<?> destination, String path, String group) {
        super(type, destination, path, group);
    }

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group) {
        return new RouteMeta(type, destination, path, group);
    }
}
