/*
 * Draws the current image cropped to a circle centred in the view. Every way of setting an image
 * converts it to a bitmap and rebuilds the BitmapShader and paint. At draw time, the shader matrix
 * scales and centres that bitmap in the view, and a circle with a radius of half the shorter side
 * is filled with it.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public class CircleImageView extends ImageView {
    public final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public Paint paint;
    public Bitmap bitmap;
    public BitmapShader shader;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShader();
    }

    /**
     * BitmapDrawables hand back their own bitmap. A ColorDrawable is drawn into a 2x2 bitmap,
     * since any size shows the same colour. Other drawables are drawn at their intrinsic size, and
     * a failure such as a non-positive size is caught and returns null.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {

            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when there is no bitmap. onDraw checks the bitmap before the shader, so a
     * leftover shader is not drawn.
     */
    public final void initShader() {
        if (bitmap == null) {
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public final void updateShaderMatrix() {
        if (bitmap == null) {
            return;
        }
        int smallest = Math.min(getWidth(), getHeight());
        if (smallest == 0) {
            return;
        }
        // Skips the matrix when the view is square and the bitmap already matches its side.
        if (smallest == bitmap.getWidth() && smallest == bitmap.getHeight() && getWidth() == getHeight()) {
            return;
        }
        // shader matrix
        Matrix matrix = new Matrix();
        // The scale comes from the bitmap width only and is applied to both axes, which keeps the
        // aspect ratio. For example, a 200x100 bitmap in a 100x150 view gets scale 0.5, becomes
        // 100x50, and is then translated by (0, 50) to centre it.
        float scale = (float)smallest / (float) bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2.0f, (getHeight() - bitmap.getHeight() * scale) / 2.0f);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null || shader == null) {
            return;
        }
        if (bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }

        updateShaderMatrix();
        paint.setShader(shader);
        // The radius is half the shorter side, so the circle always fits inside the view.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, Math.min(getWidth() / 2.0f, getHeight() / 2.0f), paint);
    }

    // Override image resource

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super runs first so that getDrawable, which the resource and URI variants use, already
        // reflects the new image.
        super.setImageBitmap(bm);
        bitmap = bm;
        initShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        initShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        initShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap, so onDraw draws nothing.
        if (uri != null) {
            bitmap = drawableToBitmap(getDrawable());
        } else {
            bitmap = null;
        }
        initShader();
    }
}
