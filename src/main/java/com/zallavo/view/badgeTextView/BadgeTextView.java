/*
 * Draws a badge either as a small silent dot or as a filled circle or pill with centred text. The
 * constructor reads the styled attributes into fields and configures the two paints. Those paints
 * are created lazily through `PaintFactory` and `TextPaintFactory` and reused on every draw.
 * `onMeasure` sizes the view from dp defaults, exact specs and the text width. `setText` and
 * `setSilent` request a new layout because both change the measured size.
 */
package com.zallavo.view.badgeTextView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quaralia.ccim.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BadgeTextView extends View {

    /**
     * Converts dp to pixels and truncates toward zero, e.g. 18 dp at density 2.75 is 49.5, which
     * becomes 49.
     */
    public final int dpToPx(float dp) {
        Resources r = this.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @NotNull
    public final Paint getMBgPaint() {
        // The first call creates the paint and later calls return that same instance.
        Lazy paintLazy = this.bgPaint;
        return (Paint) paintLazy.getValue();
    }

    @NotNull
    public final TextPaint getMTextPaint() {
        Lazy paintLazy = this.textPaint;
        return (TextPaint) paintLazy.getValue();
    }

    public final float spToPx(float sp) {
        Resources r = this.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    public final int getBgColor() {
        return this.bgColor;
    }

    public final float getRoundCorner() {
        return this.roundCorner;
    }

    public final float getSIZE_DEFAULT_HEIGHT() {
        return this.sizeDefaultHeight;
    }

    public final float getSIZE_DEFAULT_WIDTH() {
        return this.sizeDefaultWidth;
    }

    public final float getSIZE_SILENT() {
        return this.sizeSilent;
    }

    @NotNull
    public final String getText() {
        return this.text;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            float radius;
            if (this.silent) {
                // Silent dot: the diameter is the larger side, and `onMeasure` makes the view a
                // `sizeSilent`-dp square.
                radius = (float) Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
                canvas.drawCircle((float) this.getMeasuredWidth() / 2.0F, (float) this.getMeasuredHeight() / 2.0F, radius / 2.0F, this.getMBgPaint());
            } else {
                // A square view gets a circle; any other shape gets a rounded rectangle.
                if (this.getMeasuredWidth() == this.getMeasuredHeight()) {
                    radius = (float) Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
                    canvas.drawCircle((float) this.getMeasuredWidth() / 2.0F, (float) this.getMeasuredHeight() / 2.0F, radius / 2.0F, this.getMBgPaint());
                } else {
                    RectF r1 = new RectF(0.0F, 0.0F, (float) this.getMeasuredWidth(), (float) this.getMeasuredHeight());
                    float corner;
                    // -1 means the corner defaults to half the height
                    if (this.roundCorner == -1.0F) {
                        corner = (float) this.getMeasuredHeight() / 2.0F;
                        // The computed corner is written back, so later height changes keep it;
                        // e.g. a 60 px height gives a 30 px corner.
                        this.roundCorner = corner;
                    }

                    corner = this.roundCorner;
                    canvas.drawRoundRect(r1, corner, corner, this.getMBgPaint());
                }

                android.graphics.Paint.FontMetrics fontMetrics = this.getMTextPaint().getFontMetrics();
                // Baseline that centres the glyph box vertically: half the height plus half of
                // (bottom − top), minus bottom. Example: height 60, top −30, bottom 8 gives 30 +
                // 19 − 8 = 41. X is the centre because the paint is centre-aligned.
                canvas.drawText(this.text, (float) this.getMeasuredWidth() / 2.0F, (float) (this.getMeasuredHeight() / 2) + (fontMetrics.bottom - fontMetrics.top) / (float) 2 - fontMetrics.bottom, this.getMTextPaint());
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives the default measurement, which the branches below replace.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.silent) {
            // Silent mode ignores the parent's specs.
            this.setMeasuredDimension(this.dpToPx(this.sizeSilent), this.dpToPx(this.sizeSilent));
        } else {
            int w = this.dpToPx(this.sizeDefaultWidth);
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            // Only an exact spec overrides the dp default;
            // AT_MOST and UNSPECIFIED keep it.
            if (wMode == MeasureSpec.EXACTLY) {
                w = wSize;
            }

            int h = this.dpToPx(this.sizeDefaultHeight);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            if (hMode == MeasureSpec.EXACTLY) {
                h = hSize;
            }

            // Width is at least the text width plus horizontal padding, e.g. text 40 px with 6 px
            // padding on each side gives 52, beating a 49 px default. Height does not depend on
            // the text.
            this.setMeasuredDimension(Math.max((int) ((float) this.getPaddingStart() + this.getMTextPaint().measureText(this.text) + (float) this.getPaddingEnd()), w), h);
        }

    }

    public final void setBgColor(int bgColor) {
        // Stores the value only; the background paint took its colour in the constructor.
        this.bgColor = bgColor;
    }

    public final void setRoundCorner(float roundCorner) {
        this.roundCorner = roundCorner;
    }

    public final void setSilent(boolean value) {
        this.silent = value;
        // The measured size depends on the mode, so a new layout is requested.
        this.requestLayout();
    }

    public final void setText(@NotNull String value) {
        this.text = value;
        // Width depends on the text, so a new measure is requested.
        this.requestLayout();
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public BadgeTextView(@NotNull Context context) {
        this(context, null);
    }

    public BadgeTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Falls back to the platform text view style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are in dp: an 18 dp default badge and an 8 dp silent dot.
        this.sizeDefaultWidth = 18.0F;
        this.sizeDefaultHeight = 18.0F;
        this.sizeSilent = 8.0F;
        this.textPaint = LazyKt.lazy(TextPaintFactory.INSTANCE);
        this.bgPaint = LazyKt.lazy(PaintFactory.INSTANCE);
        // White text (-1) and red background (-65536) as ARGB ints; 14 is in sp and converted
        // below.
        this.textColor = -1;
        this.bgColor = -65536;
        this.textSize = 14.0F;
        // -1 means the corner is derived from the height at first draw.
        this.roundCorner = -1.0F;
        this.text = "";
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
        // `silent` is still false here, so the attribute defaults to a normal badge.
        this.setSilent(typedArray.getBoolean(R.styleable.BadgeTextView_btv_silent, this.silent));
        this.bgColor = typedArray.getColor(R.styleable.BadgeTextView_btv_bg, this.bgColor);
        // The background paint colour is set only here.
        this.getMBgPaint().setColor(this.bgColor);
        this.roundCorner = typedArray.getDimension(R.styleable.BadgeTextView_btv_roundCorner, this.roundCorner);
        // `getDimension` gives pixels; the fallback converts 14 sp the same way.
        this.textSize = typedArray.getDimension(R.styleable.BadgeTextView_btv_textSize, this.spToPx(this.textSize));
        this.textColor = typedArray.getColor(R.styleable.BadgeTextView_btv_textColor, this.textColor);
        this.getMTextPaint().setTextSize(this.textSize);
        this.getMTextPaint().setColor(this.textColor);
        TextPaint mTextPaint = this.getMTextPaint();
        Resources resources = this.getResources();
        mTextPaint.density = resources.getDisplayMetrics().density;
        // Centre alignment lets `onDraw` pass the horizontal middle as x.
        this.getMTextPaint().setTextAlign(Paint.Align.CENTER);
        String text = typedArray.getString(R.styleable.BadgeTextView_btv_text);
        if (text == null) {
            text = "";
        }

        this.setText(text);
        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    public final float sizeDefaultWidth;
    public final float sizeDefaultHeight;
    public final float sizeSilent;
    @NotNull
    public final Lazy textPaint;
    @NotNull
    public final Lazy bgPaint;
    public int textColor;
    public int bgColor;
    public float textSize;
    public float roundCorner;
    public boolean silent;
    @NotNull
    public String text;

}
