package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the navigation bar (back button, right-hand icons). A page may give it a short
 * text instead of an icon (a "Save" button); the text is drawn in the middle of the button.
 */
public class NbImageView extends AppCompatImageView {

    private CharSequence text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NbImageView(Context context) {
        super(context);
        initText();
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    private void initText() {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
    }

    public void setText(CharSequence text) {
        this.text = text;
        setContentDescription(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text) && getDrawable() == null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, textPaint);
        }
    }
}
