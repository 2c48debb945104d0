package com.quaralia.pagerouter.core.template;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

import java.util.Map;

/**
 * 路由组：把本组的地址和路由项放入路由表
 */
public interface IRouteGroup {
    void loadInto(Map<String, AbsMate> atlas);
}
