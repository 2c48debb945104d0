/*
 * Adapts an androidx Lifecycle into a LifecycleEventSource. Events come from a
 * LifecycleEventsObservable that wraps the lifecycle, and a mapper turns the latest event into the
 * event that closes the current scope. untilLifecycleEnd passes this object to
 * LifecycleCompletables, which reads lastEvent, maps it through correspondingEvents and then
 * watches events for that boundary. fromOwner calls fromLifecycle, which calls create with the
 * default mapper, and create calls the constructor.
 */
package app.rx.lifecycle.guard.android;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;


import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import rx.lifecycle.core.CorrespondingEventsFunction;
import rx.lifecycle.core.LifecycleCompletables;
import rx.lifecycle.core.LifecycleEndedException;
import rx.lifecycle.core.LifecycleEventSource;

public final class AndroidLifecycleEventSource implements LifecycleEventSource<Lifecycle.Event> {

    /**
     * Pairs each opening event with the event that closes it, and ON_PAUSE also maps to ON_STOP.
     * ON_STOP, ON_DESTROY and ON_ANY reach the default branch and throw LifecycleEndedException,
     * which untilLifecycleEnd can turn into immediate completion. For example, a last event of
     * ON_RESUME gives the boundary ON_PAUSE, so the scope ends at the next ON_PAUSE or any later
     * event.
     */
    public static final CorrespondingEventsFunction<Lifecycle.Event> CORRESPONDING_EVENT_MAPPER = lastEvent -> {
        switch (lastEvent) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            default:
                throw new LifecycleEndedException("Lifecycle has ended! Last event was " + lastEvent);
        }
    };

    public final LifecycleEventsObservable eventsObservable;
    public final CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents;

    public AndroidLifecycleEventSource(Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> correspondingEventsFunction) {
        this.eventsObservable = new LifecycleEventsObservable(lifecycle);
        this.correspondingEvents = correspondingEventsFunction;
    }

    public static AndroidLifecycleEventSource fromLifecycle(Lifecycle lifecycle) {
        return create(lifecycle, CORRESPONDING_EVENT_MAPPER);
    }


    public static AndroidLifecycleEventSource create(Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> correspondingEventsFunction) {
        return new AndroidLifecycleEventSource(lifecycle, correspondingEventsFunction);
    }


    public static AndroidLifecycleEventSource fromOwner(LifecycleOwner owner) {
        return fromLifecycle(owner.getLifecycle());
    }


    @Override
    public Observable<Lifecycle.Event> events() {
        return eventsObservable;
    }

    @Override
    public CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents() {
        return correspondingEvents;
    }

    @Override
    public CompletableSource untilLifecycleEnd() {
        return LifecycleCompletables.untilLifecycleEnd(this);
    }

    @Override
    public Lifecycle.Event lastEvent() {
        // getValue is read only after backfillEvents has run. The result may still be null, and
        // LifecycleCompletables rejects a null with LifecycleNotStartedException.
        eventsObservable.backfillEvents();
        return eventsObservable.getValue();
    }
}
