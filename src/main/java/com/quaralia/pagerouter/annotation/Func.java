package com.quaralia.pagerouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能路由：标注 IFunc 实现的路由地址
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Func {
    String path();
}
