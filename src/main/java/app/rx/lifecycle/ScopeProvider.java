package app.rx.lifecycle;

import io.reactivex.CompletableSource;

/**
 * Something with a scope that ends: subscriptions bound to it are disposed when the returned
 * source completes.
 */
public interface ScopeProvider {

    CompletableSource untilLifecycleEnd();
}
