package rx.lifecycle.core;

import h.a.f0.n_2;

import app.rx.lifecycle.LifecycleException;

/**
 * Maps an event to the event that ends its scope, and throws once nothing can.
 */
public interface CorrespondingEventsFunction<E> extends n_2<E, E> {

    /** @throws LifecycleException when the lifecycle has ended */
    @Override
    E apply(E lastEvent) throws LifecycleException;
}
