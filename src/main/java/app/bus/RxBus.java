/*
 * Process-wide event bus: each post wraps its payload and a string tag in an Event2 and pushes it
 * onto one PublishRelay, and each observer gets a Flowable filtered by tag and by payload class.
 * post and observe share one fixed default tag, so untagged posts reach only untagged observers,
 * and tagged posts reach only observers of the same tag. Because the relay only publishes, a
 * subscriber sees only events posted after it subscribed; nothing is replayed.
 */
package app.bus;

import android.text.TextUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.reactivestreams.Publisher;

public class RxBus {

    public final PublishRelay<Event2> subject = PublishRelay.create();
    public static volatile RxBus instance;

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
     * built bus, and the locked second check stops two threads from each creating one.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    // the same bus, in the short form some callers use
    public static RxBus get() {
        return getInstance();
    }

    /**
     * Returns a Consumer that reposts every value it receives under the given tag, so it can be
     * passed straight to an Rx subscribe call.
     */
    public <T> Consumer<T> tagConsumer(final String tag) {
        return new Consumer<T>() {
            @Override
            public void accept(T value) {
                postTagged(tag, value);
            }
        };
    }

    public void post(Object event) {
        postTagged("__DEFAULT_TAG", event);
    }

    public void postTagged(String tag, Object event) {
        // Any exception raised while the relay accepts the event is printed and not rethrown, so
        // the caller of post never sees it.
        try {
            subject.accept(new Event2(tag, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> Flowable<T> observe(Class<T> eventType) {
        return observeTagged("__DEFAULT_TAG", eventType);
    }

    public <T> Flowable<T> observeTagged(final String tag, final Class<T> eventType) {
        // BUFFER keeps every event for a slow subscriber rather than dropping any, so memory grows
        // while a subscriber lags.
        return subject.toFlowable(BackpressureStrategy.BUFFER)
                      .filter(new Predicate<Event2>() {
                          @Override
                          public boolean test(Event2 event2) throws Exception {
                              // Null payloads are dropped here; TextUtils.equals treats two null
                              // tags as equal, so a null tag matches only a null tag.
                              return TextUtils.equals(event2.tag, tag) && event2.data != null;
                          }
                      })
                      .map(new Function<Event2, Object>() {
                          @Override
                          public Object apply(Event2 event) throws Exception {
                              return event.data;
                          }
                      })
                      .flatMap(new Function<Object, Publisher<T>>() {
                          @Override
                          public Publisher<T> apply(Object event) throws Exception {
                              // ofType emits the payload only when it is an instance of eventType,
                              // so subclasses pass and other types are skipped without error.
                              return Flowable.just(event).ofType(eventType);
                          }
                      });
    }

    /**
     * Tag and payload pair carried through the relay; both fields may be null.
     */
    public static class Event2 {
        public String tag;
        public Object data;

        public Event2(String tag, Object data) {
            this.tag = tag;
            this.data = data;
        }
    }

}
