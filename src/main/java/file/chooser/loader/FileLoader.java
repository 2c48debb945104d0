package file.chooser.loader;

import android.os.Handler;
import android.os.Looper;

import app.filechooser.model.FileItem2;
import file.chooser.FileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists folders for the file chooser off the main thread: start() loads the top of external
 * storage, open(dir) a folder (listed once, then kept). Results go to the listener on the main
 * thread.
 */
public class FileLoader {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FileLoadListener listener;

    public FileLoader(FileLoadListener listener) {
        this.listener = listener;
    }

    public void start() {
        EXECUTOR.execute(() -> deliver(FileUtils.rootFileItem()));
    }

    public void open(final FileItem2 dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        if (dir.isLoaded()) {
            listener.onDirectoryLoaded(dir);
            return;
        }
        EXECUTOR.execute(() -> deliver(FileUtils.loadChildren(dir)));
    }

    private void deliver(final FileItem2 dir) {
        mainHandler.post(() -> listener.onDirectoryLoaded(dir));
    }
}
