/*
 * Implements ImageLoader2 on Glide: each method builds one request from a context or a view, sets
 * options, and delivers the result to an ImageView or a custom target. Methods that take a
 * nullable Context return without loading when it is null, leaving the view as it was. Three
 * methods wrap the path in a GlideUrl carrying an Authorization header from ApiRequests. Behaviour
 * beyond plain loading lives in helpers: ImageTextTarget toggles a label, HeadImageTarget notifies
 * a HeadImageView, ViewBackgroundTarget writes a background, and FallbackImageListener and
 * ResourceListener adjust failure and GIF handling.
 */
package app.image.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quaralia.app.v820.widget.view.head.HeadImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import app.net.api.ApiRequests;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GlideImageLoader extends app.core.bridge.audio.delegate.GlideImageLoader implements ImageLoader2 {

    @Override
    public void loadImage(@Nullable Context context, @Nullable String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;
        // The same resource serves as placeholder while loading and as error drawable on failure.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultDrawable)
                .error(defaultDrawable);

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(path);
        builder.apply(options);

        builder.into(imageView);
    }

    @Override
    public void loadImageWithAuth(@Nullable Context context, @NotNull String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;

        LazyHeaders.Builder builderH = new LazyHeaders.Builder();
        // The header value is read from ApiRequests at call time, so each request carries the
        // authorization current when it was made.
        builderH.addHeader("Authorization", ApiRequests.getAuthorizationHeader());
        LazyHeaders hearder = builderH.build();
        GlideUrl glideUrl = new GlideUrl(path, hearder);

        RequestBuilder<Drawable> builder = Glide.with(context).load(glideUrl);
        // No error drawable is set here; the listener puts defaultDrawable on the view itself.
        builder.addListener(new FallbackImageListener(imageView, defaultDrawable));

        builder.into(imageView);
    }

    @Override
    public void loadBitmap(@NotNull Context context, @DrawableRes @Nullable Integer resId, @NotNull ImageView imageView) {
        // Decodes as a Bitmap and centre-crops it, with no placeholder, error drawable or
        // null-context check, since the context is declared non-null.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.apply(RequestOptions.centerCropTransform());
        builder.load(resId);
        builder.into(imageView);
    }

    @Override
    public void loadDrawableRes(@Nullable Context context, @DrawableRes @Nullable Integer resId, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultDrawable)
                .error(defaultDrawable);

        // Same options as loadImage, but the model is a resource id instead of a path.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resId);
        builder.apply(options);

        builder.into(imageView);
    }

    @Override
    public void loadViewImage(@NotNull View view, @Nullable Object path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        // Glide.with(view) ties the request to the lifecycle of the fragment or activity holding
        // the view; noTransformation keeps Glide from cropping or fitting by the ImageView's scale
        // type.
        RequestBuilder<Drawable> builder = Glide.with(view)
                .load(path);
        // Only the placeholder takes the default here, while loadImage also uses it on error.
        builder.apply(RequestOptions.noTransformation()
                .placeholder(defaultDrawable));
        builder.into(imageView);
    }

    @Override
    public void loadHeadImage(@Nullable Context context, @NotNull String path, @NotNull HeadImageView imageView) {
        if (context == null) return;
        LazyHeaders.Builder builderH = new LazyHeaders.Builder();
        builderH.addHeader("Authorization", ApiRequests.getAuthorizationHeader());
        LazyHeaders hearder = builderH.build();
        GlideUrl glideUrl = new GlideUrl(path, hearder);
        // No placeholder or error drawable: HeadImageTarget changes the view only when an image
        // arrives.
        Glide.with(context)
                .load(glideUrl)
                .into(new HeadImageTarget(imageView));
    }

    @Override
    public void loadImageWithError(@Nullable Context context, @Nullable String path, int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(path);
        // errorOf sets only the error drawable, so nothing is shown as placeholder while loading.
        builder.apply(RequestOptions.errorOf(defaultDrawable));
        builder.into(imageView);
    }

    /**
     * Pairs an image with a text label. onLoadFailed shows the label and onResourceReady hides it
     * before showing the drawable, so the label is visible only until a drawable arrives.
     * onResourceCleared does nothing.
     */
    public static final class ImageTextTarget extends CustomViewTarget<ImageView, Drawable> {

        /**
         * Label shown on failure and hidden on success; it is declared nullable, so both callbacks
         * check it before use.
         */
        @Nullable
        public final TextView headText;

        @Override
        public void onLoadFailed(@Nullable Drawable placeholder) {
            TextView textView = this.headText;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResourceReady(@NotNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            TextView textView = this.headText;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            // view is the ImageView handed to the CustomViewTarget constructor.
            this.view.setImageDrawable(resource);
        }

        @Override
        public void onResourceCleared(@Nullable Drawable placeholder) {
        }

        public ImageTextTarget(@NotNull ImageView ivPic, @NotNull TextView tvFont) {
            super(ivPic);
            this.headText = tvFont;
        }
    }

    @Override
    public void loadImageWithText(@Nullable Context context, @NotNull String path, int defaultDrawable, @NotNull ImageView imageView, @NotNull TextView headText) {
        if (context == null) return;
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultDrawable);
        // For paths starting with "file" (case-sensitive), a signature keyed on the file's
        // last-modified time makes a rewritten file at the same path load afresh instead of
        // reusing the cached image: a file changed at time 200 gets a different key than it had at
        // time 100.
        if (StringsKt.startsWith(path, "file", false)) {
            try {
                File file = new File(new URI(path));
                if (file.exists()) {
                    requestOptions = requestOptions.signature(new ObjectKey(file.lastModified()));
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(path);
        builder.apply(requestOptions);

        // The placeholder shows while loading; the target then shows headText on failure and hides
        // it on success.
        builder.into(new ImageTextTarget(imageView, headText));
    }

    @Override
    public void loadViewImageDirect(@NotNull View view, @Nullable Object path, @NotNull ImageView imageView) {
        // No options at all: no placeholder, error drawable or transformation setting.
        Glide.with(view)
                .load(path)
                .into(imageView);
    }

    @Override
    public void setBackgroundImage(@Nullable Context context, @NotNull String path, int defaultDrawable, @NotNull View view) {
        if (context == null) return;
        // ViewBackgroundTarget applies defaultDrawable only on failure; no placeholder is set.
        Glide.with(context)
                .load(path)
                .into(new ViewBackgroundTarget(view, defaultDrawable));
    }

    @Override
    public void loadHeadWithText(@Nullable Context context, @NotNull String path, @NotNull ImageView imageView, @NotNull TextView headText) {
        if (context == null) return;
        LazyHeaders.Builder builderH = new LazyHeaders.Builder();
        builderH.addHeader("Authorization", ApiRequests.getAuthorizationHeader());
        LazyHeaders hearder = builderH.build();
        GlideUrl glideUrl = new GlideUrl(path, hearder);

        // Authorized like loadImageWithAuth, but with ImageTextTarget and no placeholder, so only
        // the label marks a failed load.
        Glide.with(context)
                .load(glideUrl)
                .into(new ImageTextTarget(imageView, headText));
    }

    @Override
    public void loadGif(@NotNull Context context, @NotNull String path, @NotNull ImageView imageView) {
        RequestBuilder<GifDrawable> builder = Glide.with(context).asGif();
        builder.load(path);
        // ResourceListener sets each loaded GIF to play once before Glide hands it to the view.
        builder.addListener(new ResourceListener());
        builder.into(imageView);
    }
}
