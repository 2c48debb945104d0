/*
 * Glide target used by GlideImageLoader.setBackgroundImage to load an image into a view's
 * background instead of an ImageView's content.
 */
package app.image.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts results on the view's background. onLoadFailed applies defaultDrawable as a background
 * resource, and onResourceCleared replaces the background with the given placeholder.
 */
public final class ViewBackgroundTarget extends CustomViewTarget<View, Drawable> {
    @Override
    public void onLoadFailed(@Nullable Drawable placeholder) {
        this.view.setBackgroundResource(this.defaultDrawable);
    }

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The loaded drawable replaces whatever background the view had.
        this.view.setBackground(resource);
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
        this.view.setBackground(placeholder);
    }

    /**
     * Refers to the same View passed to the CustomViewTarget constructor and hides that class's
     * own view field.
     */
    private final View view;
    /**
     * Drawable resource id used only in onLoadFailed; setBackgroundImage sets no placeholder, so
     * the old background stays while loading.
     */
    private final int defaultDrawable;
    public ViewBackgroundTarget(View view, int defaultDrawable) {
        super(view);
        this.view = view;
        this.defaultDrawable = defaultDrawable;
    }
}
