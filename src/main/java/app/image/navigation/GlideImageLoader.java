package app.image.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quaralia.app.v820.widget.view.head.HeadImageView;

import f.g.a.c_2;
import f.g.a.i_2;
import f.g.a.o.o.j_2;
import f.g.a.s.g_2;

import app.net.api.ApiRequests;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method that takes a nullable Context returns before building a request when the Context is
 * null, so the view keeps whatever it showed.
 */
public class GlideImageLoader extends app.core.bridge.audio.delegate.GlideImageLoader implements ImageLoader2 {

    @Override
    public void loadImage(@Nullable Context context, @Nullable String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;
        g_2 options = new g_2()
                .a0(defaultDrawable)
                .m(defaultDrawable);

        i_2<Drawable> builder = c_2.x(context)
                .v(path);
        builder.b(options);

        builder.l(imageView);
    }

    @Override
    public void loadImageWithAuth(@Nullable Context context, @NotNull String path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;

        // The authenticated loaders here, loadHeadImage and loadHeadWithText build the header the
        // same way. It is read from ApiRequests on each call, so a changed token affects only
        // later calls.
        j_2.a builderH = new j_2.a();
        builderH.b("Authorization", ApiRequests.getAuthorizationHeader());
        j_2 hearder = builderH.c();
        f.g.a.o.o.g_2 glideUrl = new f.g.a.o.o.g_2(path, hearder);

        i_2<Drawable> builder = c_2.x(context).u(glideUrl);
        // No default is set in options here. On failure the listener puts defaultDrawable on the
        // view itself.
        builder.a(new FallbackImageListener(imageView, defaultDrawable));

        builder.l(imageView);
    }

    @Override
    public void loadBitmap(@NotNull Context context, @DrawableRes @Nullable Integer resId, @NotNull ImageView imageView) {
        // There is no null-context guard here, so context must be non-null.
        i_2<Bitmap> builder = c_2.x(context).i();
        builder.b(g_2.d());
        builder.q(resId);
        builder.l(imageView);
    }

    @Override
    public void loadDrawableRes(@Nullable Context context, @DrawableRes @Nullable Integer resId, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;
        g_2 options = new g_2()
                .a0(defaultDrawable)
                .m(defaultDrawable);

        i_2<Drawable> builder = c_2.x(context)
                .t(resId);
        builder.b(options);

        builder.l(imageView);
    }

    @Override
    public void loadViewImage(@NotNull View view, @Nullable Object path, @DrawableRes int defaultDrawable, @NotNull ImageView imageView) {
        i_2<Drawable> builder = c_2.y(view)
                .u(path);
        // Only a0 takes the default here, while loadImage also passes it to m.
        builder.b(g_2.T()
                .a0(defaultDrawable));
        builder.l(imageView);
    }

    @Override
    public void loadHeadImage(@Nullable Context context, @NotNull String path, @NotNull HeadImageView imageView) {
        if (context == null) return;
        j_2.a builderH = new j_2.a();
        builderH.b("Authorization", ApiRequests.getAuthorizationHeader());
        j_2 hearder = builderH.c();
        f.g.a.o.o.g_2 glideUrl = new f.g.a.o.o.g_2(path, hearder);
        c_2.x(context)
                .u(glideUrl)
                .i(new HeadImageTarget(imageView));
    }

    @Override
    public void loadImageWithError(@Nullable Context context, @Nullable String path, int defaultDrawable, @NotNull ImageView imageView) {
        if (context == null) return;
        i_2<Drawable> builder = c_2.x(context)
                .v(path);
        builder.b(g_2.n(defaultDrawable));
        builder.l(imageView);
    }

    /**
     * Pairs an image with a text label. h shows the label and e hides it before showing the
     * drawable, so the label is visible only until a drawable arrives. l does nothing.
     */
    public static final class ImageTextTarget extends f.g.a.s.k.c_2<ImageView, Drawable> {

        @Nullable
        public final TextView headText;

        @Override
        public void h(@Nullable Drawable placeholder) {
            TextView textView = this.headText;
            // headText comes from a non-null constructor argument, but the null check still guards
            // every use.
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void e(@NotNull Drawable resource, @Nullable f.g.a.s.l.b<? super Drawable> transition) {
            TextView textView = this.headText;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            this.b.setImageDrawable(resource);
        }

        @Override
        public void l(@Nullable Drawable placeholder) {
        }

        public ImageTextTarget(@NotNull ImageView ivPic, @NotNull TextView tvFont) {
            super(ivPic);
            this.headText = tvFont;
        }
    }

    @Override
    public void loadImageWithText(@Nullable Context context, @NotNull String path, int defaultDrawable, @NotNull ImageView imageView, @NotNull TextView headText) {
        if (context == null) return;
        g_2 requestOptions = new g_2()
                .a0(defaultDrawable);
        if (StringsKt.startsWith(path, "file", false)) {
            try {
                File file = new File(new URI(path));
                if (file.exists()) {
                    // The last-modified time goes into the options only when the file exists, so
                    // rewriting the file at the same path changes the value.
                    requestOptions = requestOptions.i0(new f.g.a.t.c_2(file.lastModified()));
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        i_2<Drawable> builder = c_2.x(context)
                .v(path);
        builder.b(requestOptions);

        builder.i(new ImageTextTarget(imageView, headText));
    }

    @Override
    public void loadViewImageDirect(@NotNull View view, @Nullable Object path, @NotNull ImageView imageView) {
        // Sets no default drawable and no options, so nothing replaces the image on failure.
        c_2.y(view)
                .u(path)
                .l(imageView);
    }

    @Override
    public void setBackgroundImage(@Nullable Context context, @NotNull String path, int defaultDrawable, @NotNull View view) {
        if (context == null) return;
        c_2.x(context)
                .v(path)
                .i(new ViewBackgroundTarget(view, defaultDrawable));
    }

    @Override
    public void loadHeadWithText(@Nullable Context context, @NotNull String path, @NotNull ImageView imageView, @NotNull TextView headText) {
        if (context == null) return;
        j_2.a builderH = new j_2.a();
        builderH.b("Authorization", ApiRequests.getAuthorizationHeader());
        j_2 hearder = builderH.c();
        f.g.a.o.o.g_2 glideUrl = new f.g.a.o.o.g_2(path, hearder);

        c_2.x(context)
                .u(glideUrl)
                .i(new ImageTextTarget(imageView, headText));
    }

    @Override
    public void loadGif(@NotNull Context context, @NotNull String path, @NotNull ImageView imageView) {
        i_2<f.g.a.o.p.g.c_2> builder = c_2.x(context).l();
        builder.s(path);
        builder.a(new ResourceListener());
        builder.l(imageView);
    }
}
