package app.rx.lifecycle.guard.android;

import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The events of an Android Lifecycle as an Observable; the last one is kept, and before the first
 * subscription it is filled in from the lifecycle's current state.
 */
public class LifecycleEventsObservable extends Observable<Lifecycle.Event> {

    private final Lifecycle lifecycle;
    private final BehaviorSubject<Lifecycle.Event> events = BehaviorSubject.create();

    public LifecycleEventsObservable(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Nullable
    public Lifecycle.Event getValue() {
        return events.getValue();
    }

    /**
     * Sets the last event from the current state, so that a late binding knows where the lifecycle
     * is: INITIALIZED counts as before ON_CREATE, CREATED as ON_CREATE, STARTED as ON_START,
     * RESUMED as ON_RESUME and DESTROYED as ON_DESTROY.
     */
    public void backfillEvents() {
        Lifecycle.Event event;
        switch (lifecycle.getCurrentState()) {
            case INITIALIZED:
                event = Lifecycle.Event.ON_CREATE;
                break;
            case CREATED:
                event = Lifecycle.Event.ON_START;
                break;
            case STARTED:
            case RESUMED:
                event = Lifecycle.Event.ON_RESUME;
                break;
            case DESTROYED:
            default:
                event = Lifecycle.Event.ON_DESTROY;
                break;
        }
        events.onNext(event);
    }

    @Override
    protected void subscribeActual(Observer<? super Lifecycle.Event> observer) {
        EventsObserver archObserver = new EventsObserver(lifecycle, observer, events);
        observer.onSubscribe(archObserver);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(new IllegalStateException("Lifecycles can only be bound to on the main thread!"));
            return;
        }
        lifecycle.addObserver(archObserver);
        if (archObserver.isDisposed()) {
            lifecycle.removeObserver(archObserver);
        }
    }

    static final class EventsObserver extends MainThreadDisposable implements LifecycleObserver {
        private final Lifecycle lifecycle;
        private final Observer<? super Lifecycle.Event> observer;
        private final BehaviorSubject<Lifecycle.Event> events;

        EventsObserver(Lifecycle lifecycle, Observer<? super Lifecycle.Event> observer, BehaviorSubject<Lifecycle.Event> events) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            this.events = events;
        }

        @Override
        protected void onDispose() {
            lifecycle.removeObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onStateChange(LifecycleOwner owner, Lifecycle.Event event) {
            if (!isDisposed()) {
                events.onNext(event);
                observer.onNext(event);
            }
        }
    }
}
