package rx.lifecycle.core;

import h.a.b;
import h.a.d_2;
import h.a.f0.f_2;
import h.a.o_2;

import app.rx.lifecycle.LifecycleException;
import app.rx.lifecycle.LifecycleHooks;

import java.util.Comparator;

public final class LifecycleCompletables {

    /**
     * Used only when the boundary event is Comparable. Enum events compare by declaration order.
     */
    public static final Comparator<Comparable<Object>> NATURAL_ORDER =
            (left, right) -> left.compareTo(right);


    public static <E> d_2 untilLifecycleEnd(LifecycleEventSource<E> lifecycleProvider) throws LifecycleException {
        return untilLifecycleEvent(lifecycleProvider, true);
    }


    public static <E> d_2 untilLifecycleEvent(
            LifecycleEventSource<E> lifecycleProvider, boolean completeIfOutOfBounds) throws LifecycleException {
        E currentEvent = lifecycleProvider.lastEvent();
        CorrespondingEventsFunction<E> correspondingEvents = lifecycleProvider.correspondingEvents();
        if (currentEvent == null) {
            throw new LifecycleNotStartedException();
        }

        final E boundaryEvent;
        try {
            boundaryEvent = correspondingEvents.apply(currentEvent);
        } catch (Exception e) {
            // An ended lifecycle completes only if a consumer is set and accepts it. Without a
            // consumer the exception is rethrown. Any other error goes into the returned value
            // instead of being thrown.
            if (completeIfOutOfBounds && e instanceof LifecycleEndedException) {
                f_2<? super LifecycleEndedException> errorConsumer = LifecycleHooks.getErrorConsumer();
                if (errorConsumer != null) {
                    try {
                        errorConsumer.accept((LifecycleEndedException) e);

                        return b.c();
                    } catch (Exception exception) {
                        return b.e(exception);
                    }
                } else {
                    throw e;
                }
            }
            return b.e(e);
        }
        return completeAfterFirst(lifecycleProvider.events(), boundaryEvent);
    }

    public static <E> d_2 completeAfterFirst(o_2<E> lifecycle, E boundaryEvent) {
        // Comparable events use natural order, so any later event also ends the scope. Other
        // events need an exact equals match.
        Comparator<E> comparator = boundaryEvent instanceof Comparable ? (Comparator<E>) NATURAL_ORDER : null;
        return takeUntilMatch(lifecycle, boundaryEvent, comparator);
    }

    /**
     * Completes once an event at or after the boundary event arrives, using {@code equals} when no
     * comparator is given.
     */
    public static <E> d_2 takeUntilMatch(final o_2<E> lifecycle,
                                         final E boundaryEvent,
                                         final Comparator<E> comparator) {
        // Example with the comparator: a boundary of ON_STOP matches ON_STOP and also ON_DESTROY,
        // which comes later in the enum.
        h.a.f0.o_2<E> matcher = comparator != null
                ? (eventValue) -> comparator.compare(eventValue, boundaryEvent) >= 0
                : (eventValue) -> eventValue.equals(boundaryEvent);

        // Skip the first event, then complete once the predicate matches.
        return lifecycle
                .skip(1)
                .takeUntil(matcher)
                .ignoreElements();
    }
}
