/*
 * Lazily created process-wide holder for one optional Interceptor2, which takes a context, an
 * event id and event data and returns a boolean.
 */
package app.core2;

import android.content.Context;

public class InterceptorHolder {
    public Interceptor2 interceptor;

    public static InterceptorHolder instance;

    public static InterceptorHolder getInstance() {
        // Double-checked: the unlocked null test skips locking once the instance exists, and the
        // locked retest stops two threads from each creating one.
        if (instance == null) {
            synchronized (InterceptorHolder.class) {
                if (instance == null) {
                    instance = new InterceptorHolder();
                }
            }
        }

        return instance;
    }

    public interface Interceptor2 {
        boolean intercept(Context context, int evId, String evData);
    }

    public Interceptor2 getInterceptor() {
        return interceptor;
    }

    public boolean hasInterceptor() {
        return interceptor != null;
    }
}
