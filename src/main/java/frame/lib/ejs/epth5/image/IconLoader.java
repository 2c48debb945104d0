package frame.lib.ejs.epth5.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import app.common.AppContext;
import frame.lib.core.util.task.ImageCallback;
import frame.lib.core.util.task.TaskExecutor;

/**
 * Loads an applet's icon (a url or a local path) as a bitmap on its own small pool, for the task
 * description in recents. The pool is made on first use; the page that used it shuts it down and
 * clears {@link #executor}.
 */
public class IconLoader {

    public static TaskExecutor executor;

    public static synchronized TaskExecutor getExecutor() {
        if (executor == null) {
            executor = new TaskExecutor(2);
        }
        return executor;
    }

    /** The callback runs on the main thread: onSuccess with the bitmap, or onFailed. */
    public static void load(String url, ImageCallback<Bitmap> callback) {
        final TaskExecutor taskExecutor = getExecutor();
        if (TextUtils.isEmpty(url)) {
            taskExecutor.runOnMain(() -> callback.onFailed(new IllegalArgumentException("empty icon url")));
            return;
        }
        taskExecutor.execute(() -> {
            FutureTarget<Bitmap> target = Glide.with(AppContext.getContext()).asBitmap().load(url).submit();
            try {
                Bitmap cached = target.get();
                // The page recycles the icon it gets; Glide keeps its own bitmap for its cache.
                return cached.copy(cached.getConfig() != null ? cached.getConfig() : Bitmap.Config.ARGB_8888, false);
            } finally {
                Glide.with(AppContext.getContext()).clear(target);
            }
        }, callback);
    }
}
