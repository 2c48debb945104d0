package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compressor (not served by Maven Central), only the members the app
 * calls: Luban.with(context).get(path) writes a smaller JPEG copy (long side at most 1280 px,
 * quality 60) into the app's cache and returns it; the builder form (load, filter,
 * setCompressListener, launch) does the same on a worker thread and reports on the main thread,
 * handing an unfiltered path back as it is.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private String path;
    private CompressionPredicate predicate;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public File get(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        final String source = path;
        final OnCompressListener callback = listener;
        if (callback != null) {
            callback.onStart();
        }
        new Thread(() -> {
            try {
                final File result = predicate != null && !predicate.apply(source) ? new File(source) : get(source);
                if (callback != null) {
                    main.post(() -> callback.onSuccess(result));
                }
            } catch (final IOException | RuntimeException e) {
                if (callback != null) {
                    main.post(() -> callback.onError(e));
                }
            }
        }, "luban").start();
    }
}
