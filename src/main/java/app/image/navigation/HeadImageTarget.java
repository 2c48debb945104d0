package app.image.navigation;

import android.graphics.drawable.Drawable;

import com.quaralia.app.v820.widget.view.head.HeadImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * e sets the drawable before calling onImageLoaded, so the view already holds the image when it is
 * notified. h and l leave it unchanged.
 */
public final class HeadImageTarget extends f.g.a.s.k.c_2<HeadImageView, Drawable> {

    @Override
    public void e(@NotNull Drawable resource, @Nullable f.g.a.s.l.b<? super Drawable> transition) {
        this.b.setImageDrawable(resource);
        this.b.onImageLoaded();
    }

    @Override
    public void h(@Nullable Drawable placeholder) {
    }

    @Override
    public void l(@Nullable Drawable placeholder) {
    }

    private final HeadImageView headImageView;
    public HeadImageTarget(HeadImageView headImageView) {
        super(headImageView);
        this.headImageView = headImageView;
    }

}
