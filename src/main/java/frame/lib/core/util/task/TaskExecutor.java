package frame.lib.core.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.lib.core.util.callback.TaskCallback;

/**
 * Runs background tasks on its own pool and hands their results back on the main thread. The
 * owner shuts the pool down (getExecutorService().shutdownNow()) when it is done with it.
 */
public class TaskExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ExecutorService executorService;

    public TaskExecutor() {
        this(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    public TaskExecutor(int threads) {
        executorService = Executors.newFixedThreadPool(threads);
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void execute(Runnable task) {
        executorService.execute(task);
    }

    /** Runs the task; its result, or what it threw, goes to the callback on the main thread. */
    public <T> void execute(Callable<T> task, TaskCallback<T> callback) {
        submit(task, callback);
    }

    public <T> Future<?> submit(Callable<T> task, TaskCallback<T> callback) {
        return executorService.submit(() -> {
            try {
                T result = task.call();
                runOnMain(() -> callback.onSuccess(result));
            } catch (Throwable e) {
                runOnMain(() -> callback.onFailed(e));
            }
        });
    }

    public void runOnMain(Runnable task) {
        MAIN.post(task);
    }
}
