/*
 * Shows an inline image in a TextView that Fresco's image pipeline downloads and decodes the first
 * time the span is asked for its drawable. Until a result arrives, the span draws the drawable
 * given to the ImageSpan constructor, sized to width by height. The subscriber callbacks swap in
 * either the decoded bitmap or a placeholder by writing the platform span's private drawable
 * fields through reflection. They then post a re-set of the TextView's text so the span is
 * measured and drawn again.
 */
package app.text.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.reflect.Field;

import app.common.FileCopier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AsyncImageSpan extends ImageSpan {
  public boolean             loaded;
  /**
   * Set by the first getDrawable call, so later calls return the current drawable instead of
   * starting another fetch. Those later calls include the ones caused by the posted text refresh.
   */
  private boolean            fetched;
  @NotNull
  public final Context       context;
  @NotNull
  public final TextView      textView;
  @NotNull
  public       Uri           uri;
  public final int           width;
  public final int           height;

  /**
   * The resource drawable passed to super is what the span draws while the request is pending.
   * Width and height are the pixel bounds applied to every drawable that getDrawable returns.
   */
  public AsyncImageSpan(@NotNull Context context, @NotNull TextView textView, @NotNull Uri uri,
                        int width, int height, int verticalAlignment) {
    // The five-argument constructor passes DynamicDrawableSpan.ALIGN_BOTTOM.
    super(context, R.drawable.ic_img_placehoder_white, verticalAlignment);
    this.context = context;
    this.textView = textView;
    this.uri = uri;
    this.width = width;
    this.height = height;
  }

  public AsyncImageSpan(@NotNull Context context, @NotNull TextView textView, @NotNull Uri uri,
                        int width, int height) {
    this(context, textView, uri, width, height, DynamicDrawableSpan.ALIGN_BOTTOM);
  }

  @NotNull
  public final Context getContext() {
    return this.context;
  }

  @NotNull
  public final TextView getTextView() {
    return this.textView;
  }

  public final Drawable createPlaceholder() {
    // Context.getDrawable exists only from API 21, so older devices fall back to the Resources
    // call.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? this.context.getDrawable(R.drawable.icon_image_unload) : this.context.getResources().getDrawable(R.drawable.icon_image_unload);
  }

  /** 通过反射替换 ImageSpan 持有的图片，并清除 DynamicDrawableSpan 的缓存 */
  public final void injectDrawable(Drawable d) {
    // If either private field is missing or not accessible, the exception is only printed and the
    // span may keep drawing its earlier drawable.
    try {
      Field field = ImageSpan.class.getDeclaredField("mDrawable");
      field.setAccessible(true);
      field.set(this, d);
      // Clearing the cached reference makes DynamicDrawableSpan ask getDrawable again on its next
      // draw, which then returns the injected drawable.
      Field drawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
      drawableRef.setAccessible(true);
      drawableRef.set(this, null);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
  }

  public final boolean isLoaded() {
    return this.loaded;
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }


  @Override
  @NotNull
  public Drawable getDrawable() {
    // Once the fetch has started, super.getDrawable returns whatever injectDrawable last set, or
    // the constructor resource while waiting. Bounds are reset to width by height on each call,
    // which replaces the bounds set in the callbacks.
    if (this.fetched) {
      Drawable current = super.getDrawable();
      current.setBounds(0, 0, this.width, this.height);
      return current;
    }
    this.fetched = true;
    // Only the first call starts a fetch. FULL_FETCH allows loading from the network, not only from
    // caches.
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(this.uri)
        .setProgressiveRenderingEnabled(true)
        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
        .build();
    // With progressive rendering enabled, the pipeline may deliver several results for one
    // request, and each of them calls onNewResultImpl.
    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this.context);
    // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so TextView
    // work is not done here but posted through postRefresh.
    dataSource.subscribe(new BaseBitmapDataSubscriber() {
      @Override
      public void onFailureImpl(@NotNull DataSource<CloseableReference<CloseableImage>> dataSource) {
        // On failure the placeholder replaces the pending image. If the placeholder cannot be
        // loaded, nothing is injected and no refresh is posted.
        Drawable d = createPlaceholder();
        if (d != null) {
          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
          injectDrawable(d);
          postRefresh(getTextView());
        }
      }

      @Override
      public void onNewResultImpl(@Nullable Bitmap bitmap) {
        Bitmap bitmapTmp;
        // A null bitmap, or a null result from FileCopier.scaleBitmap with the span's width and
        // height, falls through to the placeholder branch.
        if (bitmap != null) {
          bitmapTmp = FileCopier.scaleBitmap(bitmap, getWidth(), getHeight());
        } else {
          bitmapTmp = null;
        }

        if (bitmapTmp != null) {
          Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmapTmp);
          drawable.setBounds(0, 0, bitmapTmp.getWidth(), bitmapTmp.getHeight());
          injectDrawable(drawable);
        } else {
          Drawable drawable = createPlaceholder();
          if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            injectDrawable(drawable);
          }
        }
        // Posted even when no placeholder could be created, so every delivered result leads to a
        // re-layout.
        postRefresh(getTextView());
      }
    }, CallerThreadExecutor.getInstance());

    Drawable drawable = super.getDrawable();
    drawable.setBounds(0, 0, this.width, this.height);
    return drawable;
  }

  /**
   * post runs the refresh on the view's UI thread, which lets the pipeline's delivery thread call
   * this.
   */
  public final void postRefresh(TextView tv) {
    tv.post(new TextRefresher(tv));
  }

  private static final class TextRefresher implements Runnable {
    private final TextView textView;

    @Override
    public final void run() {
      TextView tv = textView;
      // Setting the same text again makes the TextView lay out and draw its spans anew, which
      // calls getDrawable and picks up the injected drawable.
      tv.setText(tv.getText());
    }

    TextRefresher(TextView tv) {
      textView = tv;
    }
  }
}
