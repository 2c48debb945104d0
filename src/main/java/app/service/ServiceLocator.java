package app.service;

import android.content.Context;

import app.base.remote.annotation.Singleton;
import app.kit.core.service.ServiceName;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface by the name both carry (@ServiceName). An
 * implementation is registered with register, or else looked up as the class of that name in the
 * interface's package (INoticeService "KKNoticeService" gives com.zallavo.im.webSdk.KKNoticeService).
 * Its instance comes from its @Singleton method, else its constructor, and is kept.
 */
public class ServiceLocator {

    public static volatile Context appContext;
    public static final Map<String, Class<?>> implementations = new ConcurrentHashMap<>();
    public static final Map<String, Object> instances = new ConcurrentHashMap<>();

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    /**
     * Registers an implementation under its @ServiceName; a class without one is ignored.
     */
    public static void register(Class<?> implementation) {
        String name = nameOf(implementation);
        if (name != null) {
            implementations.put(name, implementation);
        }
    }

    public static <T> T get(Class<T> service) {
        return getService(service);
    }

    /**
     * The implementation of the service, or null when none can be found or made.
     */
    public static <T> T getService(Class<T> service) {
        String name = nameOf(service);
        if (name == null) {
            return null;
        }
        Object instance = instances.get(name);
        if (instance == null) {
            Class<?> implementation = implementations.get(name);
            if (implementation == null) {
                implementation = findByName(service, name);
            }
            if (implementation == null) {
                return null;
            }
            instance = create(implementation);
            if (instance == null) {
                return null;
            }
            Object existing = instances.putIfAbsent(name, instance);
            if (existing != null) {
                instance = existing;
            }
        }
        return service.isInstance(instance) ? service.cast(instance) : null;
    }

    private static String nameOf(Class<?> type) {
        ServiceName serviceName = type == null ? null : type.getAnnotation(ServiceName.class);
        return serviceName == null ? null : serviceName.value();
    }

    private static Class<?> findByName(Class<?> service, String name) {
        Package pkg = service.getPackage();
        String className = pkg == null ? name : pkg.getName() + "." + name;
        try {
            Class<?> type = Class.forName(className, true, service.getClassLoader());
            return service.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object create(Class<?> implementation) {
        try {
            for (Method method : implementation.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Singleton.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 0) {
                    method.setAccessible(true);
                    return method.invoke(null);
                }
            }
            return implementation.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
