/*
 * Builds one dynamic proxy per service interface, cached by simple name, whose calls are all
 * forwarded to the global user module's invokeService with the Method and arguments. KKGlobal must
 * be initialized when a proxy method runs, not when the proxy is created.
 */
package app.core2;

import app.common.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ServiceProxyFactory {
    public final HashMap<String, Object> serviceCache = new HashMap<>();

    public <T> T createService(final Class<T> cls) {
        if (!cls.isInterface()) {
            throw new RuntimeException("only interface");
        }

        synchronized (serviceCache) {
            // The lookup and insert share the cache lock, so concurrent callers get the same
            // proxy.
            Object service = serviceCache.get(cls.getSimpleName());
            if (service == null) {
                Logger.debugRaw("init new services #" + cls.getSimpleName());
                service = Proxy.newProxyInstance(cls.getClassLoader(),
                        new Class[]{cls}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Methods declared on Object act on the proxy itself, by identity.
                                if (method.getDeclaringClass() == Object.class) {
                                    // equals compares the proxy's identity with its argument;
                                    // other Object methods run on the handler itself, since this
                                    // is the anonymous handler.
                                    return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
                                }
                                return KKGlobal.requireInstance().getUserModule().invokeService(method, args);
                            }
                        });
                serviceCache.put(cls.getSimpleName(), service);
            }

            @SuppressWarnings("unchecked")
            T retService = (T) service;
            return retService;
        }
    }
}
