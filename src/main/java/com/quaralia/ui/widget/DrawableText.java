package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose compound drawables sit beside its text (the contact detail's name and
 * department rows).
 */
public class DrawableText extends AppCompatTextView {

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text with the drawable at a side (0 left, 1 top, 2 right, 3 bottom), drawn width x height. */
    public DrawableText(Context context, String text, int drawableId, int position, int width, int height) {
        super(context);
        setText(text);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(position == 0 ? drawable : null, position == 1 ? drawable : null,
                position == 2 ? drawable : null, position == 3 ? drawable : null);
    }

    /** Its layout params in a row, made (wrap content) if it has none yet. */
    public ViewGroup.MarginLayoutParams getMyLayoutParams() {
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return (ViewGroup.MarginLayoutParams) getLayoutParams();
    }
}
