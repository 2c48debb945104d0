/*
 * An image view that darkens its drawable with a gray multiply filter while pressed and removes
 * the filter on release. The filter is applied to a mutated copy of the drawable state. Scale type
 * is always forced to center crop, and the image is dropped when the view leaves its window.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quaralia.ccim.R;

public class PressImageView extends AppCompatImageView {
    public PressImageView(Context context) {
        super(context);

    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the view shows nothing until an image is set again, for example when it
        // is reattached in a recycled list.
        setImageDrawable(null);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // mutate() gives this drawable its own state, so the color filter does not tint
                // other views sharing the same image resource.
                drawable = drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.default_text_color_gray), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.clearColorFilter();
            }
        }
        super.setPressed(pressed);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Any requested scale type is ignored; callers cannot choose another one.
        super.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
