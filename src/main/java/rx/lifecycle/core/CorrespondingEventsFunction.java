package rx.lifecycle.core;

import io.reactivex.functions.Function;

import app.rx.lifecycle.LifecycleException;

/**
 * Maps an event to the event that ends its scope, and throws once nothing can.
 */
public interface CorrespondingEventsFunction<E> extends Function<E, E> {

    /** @throws LifecycleException when the lifecycle has ended */
    @Override
    E apply(E lastEvent) throws LifecycleException;
}
