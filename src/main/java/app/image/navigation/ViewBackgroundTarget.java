package app.image.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts results on the view's background. h applies defaultDrawable as a background resource, and l
 * leaves the background unchanged.
 */
public final class ViewBackgroundTarget extends f.g.a.s.k.c_2<View, Drawable> {
    @Override
    public void h(@Nullable Drawable placeholder) {
        this.view.setBackgroundResource(this.defaultDrawable);
    }

    @Override
    public void e(@NotNull Drawable resource, @Nullable f.g.a.s.l.b<? super Drawable> transition) {
        this.view.setBackground(resource);
    }

    @Override
    public void l(@Nullable Drawable placeholder) {
    }

    private final View view;
    private final int defaultDrawable;
    public ViewBackgroundTarget(View view, int defaultDrawable) {
        super(view);
        this.view = view;
        this.defaultDrawable = defaultDrawable;
    }
}
