/*
 * Shows a screenshot bitmap while holding it only through a weak reference, and falls back to a
 * placeholder background when given a null or recycled bitmap. setImageBitmap keeps showing the
 * previous bitmap when the new one is unusable. When a different, valid bitmap replaces the
 * previous one, it recycles the previous one.
 */
package com.raldetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quaralia.ccim.R;

import java.lang.ref.WeakReference;

public class ScreenShotView extends AppCompatImageView {

    /**
     * Last bitmap shown; weak, so get() may return null once it has been collected.
     */
    public WeakReference<Bitmap> reference;


    public WeakReference<Bitmap> getReference() {
        return reference;
    }

    public ScreenShotView(Context context) {
        super(context);
    }

    public ScreenShotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // No live previous bitmap: a usable one is shown and remembered, otherwise the placeholder
        // is shown.
        if (reference == null || reference.get() == null) {
            if (bm == null || bm.isRecycled()) {
                setBackgroundResource(R.drawable.bg_screenshot);
                super.setImageBitmap(null);
            } else {
                reference = new WeakReference<>(bm);
                super.setImageBitmap(bm);
            }
        } else {
            // A recycled previous bitmap is treated the same as having none.
            if (reference.get().isRecycled()) {
                reference.clear();
                if (bm == null || bm.isRecycled()) {
                    setBackgroundResource(R.drawable.bg_screenshot);
                    super.setImageBitmap(null);
                } else {
                    reference = new WeakReference<>(bm);
                    super.setImageBitmap(bm);
                }
            } else {
                // An unusable new bitmap leaves the previous one on screen.
                if (bm == null || bm.isRecycled()) {
                    if (!reference.get().isRecycled()) {
                        super.setImageBitmap(reference.get());
                    }
                } else {
                    // Shows the new bitmap before recycling the old one, so the view never draws a
                    // recycled bitmap; passing the same bitmap again skips the recycle.
                    super.setImageBitmap(bm);
                    if (reference.get() != bm) {
                        reference.get().recycle();
                    }
                    reference.clear();
                    reference = new WeakReference<>(bm);
                }

            }
        }
    }
}
