package com.quaralia.core.util.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按类名反射访问可选模块（插件的 BuildConfig、签批等），模块不存在时不在编译期产生依赖。
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * 读取类的静态字段，类或字段不存在时返回 null
     */
    public static Object getField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 调用类的静态方法；方法名与类名相同时调用构造方法。类或方法不存在、调用出错时抛出 IllegalStateException。
     */
    public static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            if (cls.getSimpleName().equals(methodName)) {
                Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException("reflect call failed: " + className + "." + methodName, e);
        }
    }
}
