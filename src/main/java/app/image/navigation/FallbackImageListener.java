/*
 * Glide listener for GlideImageLoader.loadImageWithAuth, whose request sets no error drawable, so
 * this listener is what puts the default image on the view when an authorized load fails.
 */
package app.image.navigation;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only onLoadFailed acts: it puts defaultDrawable directly on the held view and returns true.
 * onResourceReady always returns false.
 */
public final class FallbackImageListener implements RequestListener<Drawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @NotNull Object model, @NotNull Target<Drawable> target, boolean isFirstResource) {
        this.imageView.setImageResource(this.defaultDrawable);
        // Returning true marks the failure as handled, so Glide does not call the target's own
        // onLoadFailed.
        return true;
    }

    @Override
    public boolean onResourceReady(@Nullable Drawable resource, @NotNull Object model, @NotNull Target<Drawable> target, @NotNull DataSource dataSource, boolean isFirstResource) {
        // False lets Glide deliver the image to the target as usual.
        return false;
    }

    /**
     * Captured per request; the listener writes to this view directly, not through the target it
     * is given.
     */
    private final ImageView imageView;
    private final int defaultDrawable;
    public FallbackImageListener(ImageView imageView, int defaultDrawable) {
        this.imageView = imageView;
        this.defaultDrawable = defaultDrawable;
    }
}
