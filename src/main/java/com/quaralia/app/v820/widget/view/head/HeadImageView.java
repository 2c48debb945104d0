package com.quaralia.app.v820.widget.view.head;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A person's head picture: the photo once it is loaded, else a coloured circle with (part of) the
 * person's name.
 */
public class HeadImageView extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String avatarText;
    private boolean textMode;

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the text on a circle of the colour, until a photo is shown. */
    public void setTextAvatar(int color, String text) {
        circlePaint.setColor(color);
        avatarText = text == null ? "" : text;
        textMode = true;
        setImageDrawable(null);
        invalidate();
    }

    /** Shows the image set on this view instead of the text avatar. */
    public void showImage() {
        textMode = false;
        invalidate();
    }

    /** Called when a photo has been loaded into this view. */
    public void onImageLoaded() {
        showImage();
    }

    public boolean isTextAvatarShown() {
        return textMode;
    }

    public String getAvatarText() {
        return avatarText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!textMode) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (!TextUtils.isEmpty(avatarText)) {
            textPaint.setTextSize(radius * (avatarText.length() > 2 ? 0.6f : 0.8f));
            textPaint.getTextBounds(avatarText, 0, avatarText.length(), textBounds);
            canvas.drawText(avatarText, cx, cy + textBounds.height() / 2f, textPaint);
        }
    }
}
