package frame.lib.core.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks on its own pool and hands their results back on the main thread. The
 * owner shuts the pool down (getExecutorService().shutdownNow()) when it is done with it.
 */
public class TaskExecutor {

    private final ExecutorService executorService;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskExecutor(int threads) {
        executorService = Executors.newFixedThreadPool(threads);
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void execute(Runnable task) {
        executorService.execute(task);
    }

    public void runOnMain(Runnable task) {
        mainHandler.post(task);
    }
}
