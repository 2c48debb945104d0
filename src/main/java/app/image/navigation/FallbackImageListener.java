package app.image.navigation;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import f.g.a.o.n.p_2;
import f.g.a.s.f_2;
import f.g.a.s.k.i_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only g acts: it puts defaultDrawable directly on the held view and returns true. i always
 * returns false.
 */
public final class FallbackImageListener implements f_2<Drawable> {

    @Override
    public boolean g(@Nullable p_2 e, @NotNull Object model, @NotNull i_2<Drawable> target, boolean isFirstResource) {
        this.imageView.setImageResource(this.defaultDrawable);
        return true;
    }

    @Override
    public boolean i(@Nullable Drawable resource, @NotNull Object model, @NotNull i_2<Drawable> target, @NotNull f.g.a.o.a dataSource, boolean isFirstResource) {
        return false;
    }

    private final ImageView imageView;
    private final int defaultDrawable;
    public FallbackImageListener(ImageView imageView, int defaultDrawable) {
        this.imageView = imageView;
        this.defaultDrawable = defaultDrawable;
    }
}
