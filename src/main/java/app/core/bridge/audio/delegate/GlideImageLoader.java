package app.core.bridge.audio.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;

import app.ec.delegate.ImageEngineDelegator;

import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The EC engine's image loading (ImageEngineDelegator) on Glide. A view load with no Context or no
 * view does nothing; errorRes is shown while loading and when the load fails. The blocking loads
 * (loadBitmap, loadDrawable) must not run on the main thread.
 */
public class GlideImageLoader implements ImageEngineDelegator {

    @NotNull
    @Override
    public Bitmap loadBitmap(@NotNull Context context, @Nullable String path) {
        try {
            return Glide.with(context).asBitmap().load(path).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new IllegalStateException("cannot load bitmap " + path, e);
        }
    }

    @NotNull
    @Override
    public Drawable loadDrawable(@NotNull Context context, @Nullable String path) {
        try {
            return Glide.with(context).load(path).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new IllegalStateException("cannot load drawable " + path, e);
        }
    }

    @Override
    public void loadImage(@Nullable Context context, @Nullable String url, @Nullable ImageView target,
                          @Nullable Drawable errorRes, @Nullable JsonObject param) {
        if (context == null || target == null) {
            return;
        }
        into(Glide.with(context).load(url), target, errorRes);
    }

    @Override
    public void loadImageFromUri(@Nullable Context context, @Nullable Uri uri, @Nullable ImageView target,
                                 @Nullable Drawable errorRes, @Nullable JsonObject param) {
        if (context == null || target == null) {
            return;
        }
        into(Glide.with(context).load(uri), target, errorRes);
    }

    @Override
    public void loadImageFromBitmap(@Nullable Context context, @Nullable Bitmap bitmap, @Nullable ImageView target,
                                    @Nullable Drawable errorRes, @Nullable JsonObject param) {
        if (context == null || target == null) {
            return;
        }
        into(Glide.with(context).load(bitmap), target, errorRes);
    }

    @Override
    public void loadImageFromResource(@Nullable Context context, @Nullable @DrawableRes Integer res, @Nullable ImageView target,
                                      @Nullable Drawable errorRes, @Nullable JsonObject param) {
        if (context == null || target == null) {
            return;
        }
        into(Glide.with(context).load(res), target, errorRes);
    }

    private static void into(RequestBuilder<Drawable> request, ImageView target, @Nullable Drawable errorRes) {
        if (errorRes != null) {
            request = request.placeholder(errorRes).error(errorRes);
        }
        request.into(target);
    }
}
