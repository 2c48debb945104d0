package app.auth.manager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the subscriptions of requests by tag, so that all requests of one page can be cancelled
 * together. A subscription without a tag is not kept.
 */
public final class DisposableManager {
    private static final DisposableManager instance = new DisposableManager();

    private final Map<String, CompositeDisposable> disposables = new HashMap<>();

    private DisposableManager() {
    }

    public static DisposableManager getInstance() {
        return instance;
    }

    public synchronized void add(String tag, Disposable disposable) {
        if (tag == null || disposable == null) {
            return;
        }
        CompositeDisposable group = disposables.get(tag);
        if (group == null || group.isDisposed()) {
            group = new CompositeDisposable();
            disposables.put(tag, group);
        }
        group.add(disposable);
    }
}
