package rx.lifecycle.core;

import io.reactivex.Observable;

import app.rx.lifecycle.ScopeProvider;

/**
 * Scope source: a stream of events plus a mapping that tells which event closes the current scope.
 */
public interface LifecycleEventSource<E> extends ScopeProvider {

    /** @return the life-cycle events the source emits */
    Observable<E> events();

    /** @return the last observed event or {@code null} if the lifecycle hasn't started */
    E lastEvent();

    /** @return the mapper from an event to its corresponding end event */
    CorrespondingEventsFunction<E> correspondingEvents();
}
