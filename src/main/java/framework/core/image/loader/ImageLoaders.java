package framework.core.image.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into image views (urls, files or resources, animated gifs too) through Glide.
 * Nothing is loaded for a view whose activity is gone.
 */
public class ImageLoaders {

    private static final ImageLoaders INSTANCE = new ImageLoaders();

    /** The shared loader: {@code ImageLoaders.loader.get()}. */
    public static final Holder loader = new Holder();

    public static final Companion Companion = new Companion();

    /** Hands out the shared loader. */
    public static final class Holder {
        public ImageLoaders get() {
            return INSTANCE;
        }
    }

    /** Hands out the shared loader: {@code ImageLoaders.Companion.getInstance()}. */
    public static final class Companion {
        public ImageLoaders getInstance() {
            return INSTANCE;
        }
    }

    private static RequestManager with(Context context, ImageView imageView) {
        Context c = context != null ? context : imageView.getContext();
        if (c instanceof Activity && ((Activity) c).isDestroyed()) {
            return null;
        }
        return Glide.with(c);
    }

    /** Loads a url, file path, Uri or resource id. */
    public void load(Context context, Object model, ImageView imageView) {
        load(context, model, imageView, null, null);
    }

    /** Loads with a placeholder while loading and a picture for a failure (either may be null). */
    public void load(Context context, Object model, ImageView imageView, Drawable placeholder, Drawable error) {
        RequestManager manager = with(context, imageView);
        if (manager == null) {
            return;
        }
        RequestBuilder<Drawable> request = manager.load(model);
        RequestOptions options = new RequestOptions();
        if (placeholder != null) {
            options = options.placeholder(placeholder);
        }
        if (error != null) {
            options = options.error(error);
        }
        request.apply(options).into(imageView);
    }

    /** Loads a url or file path, showing the default picture while loading and on failure. */
    public void loadImage(Context context, String path, int defaultRes, ImageView imageView) {
        RequestManager manager = with(context, imageView);
        if (manager == null) {
            return;
        }
        manager.load(path).apply(new RequestOptions().placeholder(defaultRes).error(defaultRes)).into(imageView);
    }

    public void loadImage(Context context, Object model, ImageView imageView, Drawable placeholder, Drawable error) {
        load(context, model, imageView, placeholder, error);
    }

    public void display(Context context, Object model, ImageView imageView) {
        load(context, model, imageView, null, null);
    }

    /** Loads an animated gif from a url or file path. */
    public void loadGif(Context context, String path, ImageView imageView) {
        RequestManager manager = with(context, imageView);
        if (manager == null) {
            return;
        }
        manager.asGif().load(path).into(imageView);
    }
}
