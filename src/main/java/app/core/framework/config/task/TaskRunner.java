package app.core.framework.config.task;

import android.os.Handler;
import android.os.Looper;

import app.lib.core.util.callback.TaskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on its own background thread and hands each result (or failure)
 * to the callback on the main thread. The callback may be null.
 */
public class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(final Callable callable, final TaskCallback callback) {
        executor.execute(() -> {
            try {
                final Object result = callable.call();
                if (callback != null) {
                    handler.post(() -> callback.onSuccess(result));
                }
            } catch (final Exception e) {
                if (callback != null) {
                    handler.post(() -> callback.onFailed(e));
                }
            }
        });
    }
}
