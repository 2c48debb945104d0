package com.quaralia.pagerouter.annotation.bean;

/**
 * 路由表中的一项：类型、目标类、地址和所在分组
 */
public abstract class AbsMate {
    private final RouteType type;
    private final Class<?> destination;
    private final String path;
    private final String group;

    protected AbsMate(RouteType type, Class<?> destination, String path, String group) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
