/*
 * Displays chat images through Fresco with 12dp rounded corners and a thin border, and reports
 * download state to a listener the caller supplies. loadImage sizes the view and builds a resized,
 * progressive request with an optional low-resolution placeholder. It installs a new controller
 * that reuses the old one, and it separately starts an encoded fetch whose state codes go to the
 * listener. When the view holds a drawable with a real intrinsic size, onDraw replaces the default
 * drawing with a bitmap that is scaled and clipped to a rounded rectangle.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.view.fresco.FilterLoadSimpleDraweeView;

import app.media3.FrescoUtils2;
import app.media3.ImageCutter;
import app.common.density.DensityUtil;

public class ChatImageView extends FilterLoadSimpleDraweeView {
    /**
     * Receives the state codes produced by FrescoUtils2's encoded fetch; the meaning of each long
     * value is defined there.
     */
    public interface OnImageDownLoadStateListener {
        void onImageDownLoadStateListener(long downloadState);
    }

    public Paint maskPaint;
    public Paint borderPaint;
    public Paint paint;
    /**
     * Background resource id passed to ImageCutter in the postprocessor below; it stays 0 until
     * setChatImageBgResId is called.
     */
    public int chatBgResId;
    public OnImageDownLoadStateListener downLoadStateListener;

    // The cutting postprocessor is built but not attached to any request.
    {
        new BasePostprocessor() {
            @Override
            public String getName() {
                return "cutimage";
            }

            @Override
            public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
                Bitmap temp =  ImageCutter.cut(sourceBitmap, chatBgResId, ChatImageView.this.getContext());
                Bitmaps.copyBitmap(destBitmap, temp);
            }

            @Override
            public void process(Bitmap bitmap) {
            }
        };
    }

    public ChatImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Runs from every constructor. The first corner radius of 5 is overwritten by 12dp before the
     * rounding params reach the hierarchy, so the first call contributes only the border colour
     * and the border width of 1.
     */
    public final void initView(Context context, Object attrs) {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#f2f2f3"));
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#f2f2f3"));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint = new Paint();


        int defaultStrokeColor = getResources().getColor(R.color.img_border);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(defaultStrokeColor, 1.0f);
        roundingParams.setCornersRadius(DensityUtil.dpToPx(12.0F));
        getHierarchy().setRoundingParams(roundingParams);

    }

    public void setChatImageBgResId(int resId) {
        chatBgResId = resId;
    }

    public void setChat_bg(int chatBg) {
    }

    public void setClipImage(boolean clip) {
    }

    public void setImageDownLoadStateListener(OnImageDownLoadStateListener downLoadStateListener) {
        this.downLoadStateListener = downLoadStateListener;
    }


    /**
     * Renders a drawable at its intrinsic size into a new bitmap. It uses RGB_565 when the
     * drawable reports itself opaque and ARGB_8888 otherwise. The drawable's bounds are saved and
     * restored, so drawing here does not change where it draws on screen. Intrinsic width and
     * height must be positive, because createBitmap rejects zero or negative sizes.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Falls back to the parent's drawing when there is no drawable or it reports no intrinsic
        // size, such as -1 or 0. Otherwise, every frame rasterises the drawable, rounds it at the
        // view's size and draws it one-to-one into the view bounds.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = createRoundedBitmap(drawableToBitmap(drawable),
                getWidth(), getHeight(), DensityUtil.dpToPx(12.0F), 0);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        // reset clears any shader or xfermode left on the shared paint, so the bitmap is drawn
        // plainly.
        paint.reset();
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    /**
     * Scales src on each axis separately to exactly w by h, so the aspect ratio is not kept. For
     * example, a 200x100 source drawn at 100x100 gets scaleWidth 0.5 and scaleHeight 1.0. The
     * shader fills a rounded rectangle inset by differ on every side. When differ is positive, a
     * light grey stroke of that width is drawn over the same outline as a border. A null source
     * returns null.
     */
    public static Bitmap createRoundedBitmap(Bitmap src, int w, int h, int radius, int differ) {
        if (src == null) {
            return null;
        }
        int width = w;
        int height = h;
        float scaleWidth = ((float) width) / src.getWidth();
        float scaleHeight = ((float) height) / src.getHeight();
        // 缩放图片动作
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(src, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // With differ 0 the rectangle covers the whole output; with differ 4 on a 100x100 output
        // it spans 4 to 96 on both axes.
        RectF rect = new RectF(differ, differ, width - differ, height - differ);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (differ > 0) {
            Paint modePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            modePaint.setColor(Color.parseColor("#f2f2f3"));
            modePaint.setStyle(Paint.Style.STROKE);
            modePaint.setStrokeWidth(differ);
            canvas.drawRoundRect(rect, radius, radius, modePaint);
        }

        return output;

    }

    /**
     * Records the URL as the view's tag and stops if canLoad rejects it. Width and height become
     * both the layout size and the ResizeOptions target, so the pipeline can decode near the
     * view's size. getLayoutParams must return non-null params, so the view needs params before
     * this call.
     */
    public void loadImage(Uri uri, String urlPlaceHoder, int width, int height) {
        String url = uri.toString();
        setUriPathTag(url);
        if(!canLoad(url))
            return;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        //  发送 ImageRequest 的过程， 同时也是创建 DraweeController 的过程。 这个 controller 包含了 ImageRequest  和 oldController。
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        // Passing the current controller lets Fresco reuse it instead of building a fresh one;
        // controllerListener comes from the parent class.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(getController()).setControllerListener(controllerListener);
        // A non-null placeholder URL is requested as a low-resolution image, shown until the full
        // request arrives.
        if (urlPlaceHoder !=null) {
            builder.setLowResImageRequest(ImageRequest.fromUri(urlPlaceHoder));
        }


        setController(builder.build());

        // Runs alongside the controller's own load and serves only to report download state.
        // downLoadStateListener is read when the callback fires, so a listener set after this call
        // still receives the state.
        FrescoUtils2.fetchEncodedWithErrorCode(request, getContext(), new FrescoUtils2.DownloadStateListener() {
            @Override
            public void onImageDownLoadStateListener(long state) {
                if (downLoadStateListener != null)
                    downLoadStateListener.onImageDownLoadStateListener(state);
            }
        });
        // Forces a square aspect ratio, which the drawee applies on its next layout.
        setAspectRatio(1.0f);
    }
}
