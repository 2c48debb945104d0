package app.image.navigation;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaralia.app.v820.widget.view.head.HeadImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * onResourceReady sets the drawable before calling onImageLoaded, so the view already holds the
 * image when it is notified. onLoadFailed and onResourceCleared leave it unchanged.
 */
public final class HeadImageTarget extends CustomViewTarget<HeadImageView, Drawable> {

    @Override
    public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        this.view.setImageDrawable(resource);
        this.view.onImageLoaded();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
    }

    private final HeadImageView headImageView;
    public HeadImageTarget(HeadImageView headImageView) {
        super(headImageView);
        this.headImageView = headImageView;
    }

}
