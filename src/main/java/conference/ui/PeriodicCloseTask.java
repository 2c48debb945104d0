package conference.ui;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Hops to the main thread and closes the conference when the timeout interval fires.
 */
public class PeriodicCloseTask implements Consumer<Long> {
    /**
     * Only the listener is kept, and ConnectionCloser reaches it through this field.
     */
    public final ConferenceListener listener;

    public PeriodicCloseTask(ConferenceMonitor office, ConferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // The emitted value is unused; it only moves acceptConferenceTimeOut and close onto the
        // main thread.
        Observable.just("").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConnectionCloser(this));
    }
}
