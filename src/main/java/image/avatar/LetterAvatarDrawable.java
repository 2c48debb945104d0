/*
 * Shape drawable that fills an oval, rounded rectangle or plain rectangle with a solid color, adds
 * an optional border in a darkened copy of that color, and draws one line of centered text on top.
 * The nested Builder holds every setting. builder() returns a fresh Builder, buildOval or
 * buildRoundRect picks the shape, and the constructor copies the Builder's fields into final
 * fields and two Paints. The background uses the ShapeDrawable's own paint, so super.draw fills
 * the shape before the border and text are drawn.
 */
package image.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import app.common.density.DensityUtil;

public class LetterAvatarDrawable extends ShapeDrawable{
    /**
     * -1 (the Builder default) means the bounds supply the size at draw time; intrinsic width and
     * height report this value too, and Drawable reads -1 as having no intrinsic size.
     */
    public final int height;
    public final int width;
    /**
     * Set only for rounded rectangles, so that the border follows the same corners as the fill.
     */
    public final float radius;
    public final String text;
    public final int backgroundColor;
    public final int borderWidth;
    public final Paint textPaint;
    public final Paint borderPaint;
    public final RectShape shape;

    public static Factory builder(){
        return new Builder();
    }

    /**
     * The rectangle is inset by half the stroke, because a stroke is centered on its path and
     * would otherwise spill outside the bounds; integer division means a border width of 3 insets
     * by 1.
     */
    public final void drawBorder(Canvas canvas){
        RectF rect = new RectF(getBounds());
        rect.inset(borderWidth/2, borderWidth/2);
        if (shape instanceof OvalShape){
            canvas.drawOval(rect, borderPaint);
        } else if (shape instanceof RoundRectShape){
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }
    /**
     * Scales each RGB channel by 0.9 and drops alpha, so the result is always opaque; e.g.
     * channels 50, 134, 255 become 45, 120 (120.6 truncated), 229.
     */
    public final int darken(int color){
        return  Color.rgb((int)(Color.red(color) * 0.9f),
                (int)(Color.green(color) * 0.9f),
                (int)(Color.blue(color) * 0.9f));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (this.borderWidth > 0) {
            drawBorder(canvas);
        }
        int count = canvas.save();
        // After this translate, the text coordinates below are relative to the bounds' top-left
        // corner; restoreToCount undoes the translate.
        canvas.translate(bounds.left, bounds.top);
        int width = this.width < 0 ? bounds.width() : this.width;
        int height = this.height < 0 ? bounds.height() : this.height;
        // The size is reset on every draw, which overrides any size set on textPaint elsewhere.
        textPaint.setTextSize(DensityUtil.sp(14.0f));
        // ascent is negative and descent positive, so subtracting half their sum from the middle
        // places the baseline where the glyphs sit vertically centered; e.g. ascent -13 and
        // descent 3 sum to -10, putting the baseline at height/2 + 5.
        float fontHeight = textPaint.descent() + textPaint.ascent();
        canvas.drawText(text, width / 2, height / 2 -  fontHeight / 2.0f, textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, and the color filter below, reach only the text paint; the background and border
        // are unaffected.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public LetterAvatarDrawable(Builder builder){
        super(Builder.getShape(builder));
        shape = Builder.getShape(builder);
        height = Builder.getHeight(builder);
        width = Builder.getWidth(builder);
        radius = builder.cornerRadius;
        // Uppercasing happens once here, so later changes to the Builder do not affect this
        // drawable.
        text = Builder.isUppercase(builder) ? Builder.getText(builder).toUpperCase() : Builder.getText(builder);
        backgroundColor = Builder.getBackgroundColor(builder);
        Builder.getBorderColor(builder);
        textPaint = new Paint();
        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(Builder.isBold(builder));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Builder.getTypeface(builder));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(Builder.getBorderWidth(builder));
        borderWidth = Builder.getBorderWidth(builder);
        borderPaint = new Paint();
        // The border color is derived from the background through darken.
        borderPaint.setColor(darken(backgroundColor));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // Setting the ShapeDrawable paint's color is what makes super.draw fill the shape with
        // backgroundColor.
        getPaint().setColor(backgroundColor);
    }

    public interface BuilderResult{}

    public interface Factory {
        LetterAvatarDrawable buildRoundRect(String text, int backgroundColor, int borderRadius);
        LetterAvatarDrawable buildOval(String text, int backgroundColor);
    }

    /**
     * Mutable settings holder that starts with a gray background, white text, no border, size -1
     * and a plain rectangle. Only the text, the background color and the shape are set through the
     * Factory methods.
     */
    public static class Builder implements Factory, BuilderResult {
        public String text = "";
        public int backgroundColor = Color.GRAY;
        public int textColor = Color.WHITE;
        public int borderWidth = 0;
        public int width = -1;
        public int height = -1;
        public float cornerRadius;
        public RectShape shape = new RectShape();
        public Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        public int borderColor = Color.WHITE;
        public boolean bold = false;
        public boolean uppercase = false;

        /**
         * Static accessors through which the drawable's constructor reads the fields.
         */
        public static RectShape getShape(Builder builder) {
            return builder.shape;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static boolean isUppercase(Builder builder) {
            return builder.uppercase;
        }

        public static String getText(Builder builder) {
            return builder.text;
        }

        public static int getBackgroundColor(Builder builder) {
            return builder.backgroundColor;
        }

        public static int getBorderColor(Builder builder) {
            return builder.borderColor;
        }

        public static boolean isBold(Builder builder) {
            return builder.bold;
        }

        public static Typeface getTypeface(Builder builder) {
            return builder.typeface;
        }

        public static int getBorderWidth(Builder builder) {
            return builder.borderWidth;
        }

        @Override
        public LetterAvatarDrawable buildRoundRect(String text, int backgroundColor, int borderRadius) {
            asRoundRect(borderRadius);
            return buildDrawable(text, backgroundColor);
        }

        @Override
        public LetterAvatarDrawable buildOval(String text, int backgroundColor) {
            asCircle();
            return buildDrawable(text, backgroundColor);
        }

        public LetterAvatarDrawable buildDrawable(String text, int backgroundColor) {
            this.backgroundColor = backgroundColor;
            this.text = text;
            return new LetterAvatarDrawable(this);
        }

        public Builder() {
        }

        public BuilderResult asCircle(){
            shape = new OvalShape();
            return this;
        }

        public BuilderResult asRoundRect(int radius){
            cornerRadius = radius;
            // Eight values give an x and a y radius for each of the four corners; passing null for
            // the inner rectangle and its radii makes the shape solid.
            float[] radii = new float[] { radius, radius, radius,
                    radius, radius, radius,
                    radius, radius};
            shape = new RoundRectShape(radii, null, null);
            return this;
        }
    }
}
