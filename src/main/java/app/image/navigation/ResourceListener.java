/*
 * Glide listener added by GlideImageLoader.loadGif, so GIFs loaded there play one time.
 */
package app.image.navigation;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * onLoadFailed does nothing and returns false. onResourceReady sets every delivered GIF to play
 * once and then returns false.
 */
public final class ResourceListener implements RequestListener<GifDrawable> {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @NotNull Object model, @NotNull Target<GifDrawable> target, boolean isFirstResource) {
        // False leaves failure handling to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(@NotNull GifDrawable resource, @NotNull Object model, @NotNull Target<GifDrawable> target, @NotNull DataSource dataSource, boolean isFirstResource) {
        resource.setLoopCount(1);
        // False lets the target receive the drawable, already limited to one loop.
        return false;
    }
}
