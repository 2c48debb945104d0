package app.ec.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ExecutionException;

/**
 * The applet container's image loading, through Glide: into a view (the error drawable shown
 * when loading fails), or synchronously as a bitmap or drawable (call those off the main thread).
 */
public class GlideImageEngineDelegator implements ImageEngineDelegator {

    @NotNull
    @Override
    public Bitmap loadBitmap(@NotNull Context context, @Nullable String path) {
        try {
            return Glide.with(context).asBitmap().load(path).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new IllegalStateException("can't load " + path, e);
        }
    }

    @Override
    public void loadImage(@Nullable Context context, @Nullable String url, @Nullable ImageView target,
                          @Nullable Drawable errorRes, @Nullable JsonObject param) {
        into(target, target == null ? null : Glide.with(target).load(url), errorRes);
    }

    @Override
    public void loadImageFromUri(@Nullable Context context, @Nullable Uri uri, @Nullable ImageView target,
                                 @Nullable Drawable errorRes, @Nullable JsonObject param) {
        into(target, target == null ? null : Glide.with(target).load(uri), errorRes);
    }

    @Override
    public void loadImageFromBitmap(@Nullable Context context, @Nullable Bitmap bitmap, @Nullable ImageView target,
                                    @Nullable Drawable errorRes, @Nullable JsonObject param) {
        into(target, target == null ? null : Glide.with(target).load(bitmap), errorRes);
    }

    @Override
    public void loadImageFromResource(@Nullable Context context, @Nullable @DrawableRes Integer res, @Nullable ImageView target,
                                      @Nullable Drawable errorRes, @Nullable JsonObject param) {
        into(target, target == null ? null : Glide.with(target).load(res), errorRes);
    }

    @NotNull
    @Override
    public Drawable loadDrawable(@NotNull Context context, @Nullable String path) {
        try {
            return Glide.with(context).load(path).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new IllegalStateException("can't load " + path, e);
        }
    }

    private static void into(@Nullable ImageView target, @Nullable RequestBuilder<Drawable> request, @Nullable Drawable error) {
        if (target == null || request == null) {
            return;
        }
        request.error(error).into(target);
    }
}
