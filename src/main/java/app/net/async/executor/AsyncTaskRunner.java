package app.net.async.executor;

import android.os.Handler;
import android.os.Looper;

import app.net.async.callback.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a background thread and hands its result, or what it threw, to the callback on
 * the main thread. A task may return null.
 */
public class AsyncTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void execute(final Callable<T> task, final ResultCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Throwable throwable) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(throwable);
                        }
                    });
                }
            }
        });
    }
}
