/*
 * Turns a LifecycleEventSource into a CompletableSource that completes when the current scope
 * ends. untilLifecycleEvent reads the last event and maps it to a boundary, then
 * completeAfterFirst waits on events for that boundary. A null last event throws
 * LifecycleNotStartedException. A failed mapping becomes an error Completable, except that
 * LifecycleEndedException with completeIfOutOfBounds set is handed to the LifecycleHooks error
 * consumer.
 */
package rx.lifecycle.core;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import app.rx.lifecycle.LifecycleException;
import app.rx.lifecycle.LifecycleHooks;

import java.util.Comparator;

public final class LifecycleCompletables {

    /**
     * This unchecked comparator serves any Comparable event type, so enum events compare by
     * declaration order.
     */
    public static final Comparator<Comparable<Object>> NATURAL_ORDER =
            (left, right) -> left.compareTo(right);


    public static <E> CompletableSource untilLifecycleEnd(LifecycleEventSource<E> lifecycleProvider) throws LifecycleException {
        return untilLifecycleEvent(lifecycleProvider, true);
    }


    public static <E> CompletableSource untilLifecycleEvent(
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
            // Only an ended lifecycle with completeIfOutOfBounds set reaches the hook. If the
            // consumer returns normally the scope completes at once, if it throws then that
            // exception becomes the error, and with no consumer the original exception is thrown
            // to the caller.
            if (completeIfOutOfBounds && e instanceof LifecycleEndedException) {
                Consumer<? super LifecycleEndedException> errorConsumer = LifecycleHooks.getErrorConsumer();
                if (errorConsumer != null) {
                    try {
                        errorConsumer.accept((LifecycleEndedException) e);

                        return Completable.complete();
                    } catch (Exception exception) {
                        return Completable.error(exception);
                    }
                } else {
                    throw e;
                }
            }
            // Every other failure, including LifecycleEndedException when completeIfOutOfBounds is
            // false, is delivered as an error rather than thrown.
            return Completable.error(e);
        }
        return completeAfterFirst(lifecycleProvider.events(), boundaryEvent);
    }

    public static <E> CompletableSource completeAfterFirst(Observable<E> lifecycle, E boundaryEvent) {
        // Lifecycle.Event is an enum, so it gets NATURAL_ORDER. For example, a boundary of
        // ON_PAUSE is also met by a later ON_STOP or ON_DESTROY.
        Comparator<E> comparator = boundaryEvent instanceof Comparable ? (Comparator<E>) NATURAL_ORDER : null;
        return takeUntilMatch(lifecycle, boundaryEvent, comparator);
    }

    /**
     * Completes once an event at or after the boundary event arrives, using {@code equals} when no
     * comparator is given.
     */
    public static <E> CompletableSource takeUntilMatch(final Observable<E> lifecycle,
                                         final E boundaryEvent,
                                         final Comparator<E> comparator) {
        // takeUntil completes right after the first event that matches, and ignoreElements
        // discards the values, so subscribers see only completion or an error.
        io.reactivex.functions.Predicate<E> matcher = comparator != null
                ? (eventValue) -> comparator.compare(eventValue, boundaryEvent) >= 0
                : (eventValue) -> eventValue.equals(boundaryEvent);

        // Skip the first event, then complete once the predicate matches.
        return lifecycle
                .skip(1)
                .takeUntil(matcher)
                .ignoreElements();
    }
}
