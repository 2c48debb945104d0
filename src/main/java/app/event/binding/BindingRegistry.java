/*
 * Static registry of data providers keyed by class. bindAndRegister asks the provider for a type
 * for data, pushes it to the listener once, then registers the listener with DataBindRegistry
 * under the listener's own key.
 */
package app.event.binding;

import app.databind.DataBindListener;
import app.databind.DataBindRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BindingRegistry {
    public static interface DataProvider{
        Object provide(Object key);
    }
    public static Map<Class<?>, DataProvider> providers = new ConcurrentHashMap<>();

    public static void bindAndRegister(Class<?> type, DataBindListener listener, Object args){
        Object data = provideData(type, args);
        // A missing provider or a null result skips the initial push, but the listener is still
        // registered.
        if (data != null) {
            listener.onBindData(data);
        }
        register(listener);
    }

    public static void unregister(Object listener) {
        DataBindRegistry.getInstance().dispatchBindData(listener);
    }

    public static Object provideData(Class<?> type, Object args) {
        DataProvider provider = providers.get(type);
        if (provider == null) {
            return null;
        }
        return provider.provide(args);
    }

    public static void register(DataBindListener listener) {
        DataBindRegistry.getInstance().register(listener, listener.getKey());
    }

    /**
     * A second provider for the same class replaces the first; the map is a ConcurrentHashMap, so
     * a null type or provider throws NullPointerException.
     */
    public static void addProvider(Class<?> type, DataProvider provider){
        providers.put(type, provider);
    }
}
