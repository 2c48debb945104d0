package base.fragment.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaralia.app.v820.widget.view.head.HeadImageView;

/**
 * Loads avatars and pictures (Glide) over a text avatar: the text stays until the picture has
 * arrived, and stays when it cannot be loaded.
 */
public final class ImageLoader2 {
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void loadHead(Context context, String url, HeadImageView view) {
        Glide.with(context).load(url).into(new CustomViewTarget<HeadImageView, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
                view.onImageLoaded();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        });
    }

    public void loadImage(Context context, String url, ImageView imageView, TextView textView) {
        into(Glide.with(context).load(url), imageView, textView);
    }

    public void loadImageWithPlaceholder(Context context, String url, @DrawableRes int placeholder, ImageView imageView,
                                         TextView textView) {
        into(Glide.with(context).load(url).placeholder(placeholder), imageView, textView);
    }

    private static void into(RequestBuilder<Drawable> request, ImageView imageView, TextView textView) {
        request.into(new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        });
    }
}
