/*
 * Paints a tiled, tilted text watermark inside its bounds. The texts are drawn in rows rotated by
 * -15 degrees, each row stepping through the array in turn, and setStyle picks the paint colour.
 * The mixed style draws each text twice: once in the front colour and again 1dp lower in the back
 * colour. When the canvas is narrower than the screen, spacing and text size shrink by the same
 * ratio for one draw and are then restored.
 */
package app.watermark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WatermarkDrawable extends Drawable {
    @NotNull
    public final Resources resources;
    public Paint paint;
    public DisplayMetrics displayMetrics;
    @ColorInt
    public int backgroundColor;
    public final int lightColor;
    public final int deepColor;
    public final int frontMixColor;
    public final int backMixColor;
    @Nullable
    public String[] texts;
    @NotNull
    public WatermarkStyle style;
    /**
     * True only for MIX_FRONT; drawWatermark reads it to add the second, offset pass.
     */
    public boolean mixed;

    @Nullable
    public String[] getTexts() {
        return this.texts;
    }

    public void setTexts(@Nullable String[] texts) {
        this.texts = texts;
    }

    public final void setStyle(@NotNull WatermarkStyle value) {
        this.style = value;
        // Cleared first so that switching away from MIX_FRONT stops the double pass; MIX_BACK uses
        // the back colour alone.
        this.mixed = false;
        switch (value) {
            case DEEP:
                this.paint.setColor(this.deepColor);
                break;
            case MIX_FRONT:
                this.paint.setColor(this.frontMixColor);
                this.mixed = true;
                break;
            case MIX_BACK:
                this.paint.setColor(this.backMixColor);
                break;
            default:
                this.paint.setColor(this.lightColor);
        }

    }

    public final float spToPx(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.resources.getDisplayMetrics());
        return px;
    }

    public final int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5
        // and becomes 28.
        float px = (float) dp * this.resources.getDisplayMetrics().density + 0.5F;
        return (int) px;
    }

    public final void drawWatermark(@NotNull Canvas canvas) {
        String[] currentTexts = this.getTexts();
        int textCount;
        if (currentTexts != null) {
            textCount = currentTexts.length;
        } else {
            textCount = 0;
        }

        // With null or empty texts nothing is drawn, not even the background.
        if (textCount != 0) {
            if (this.backgroundColor != -1) {
                canvas.drawColor(this.backgroundColor);
            }

            canvas.save();
            float baseTextSize = this.paint.getTextSize();
            int firstTop = this.getBounds().top + this.dpToPx(10);
            int left = this.getBounds().left;
            int widthDelta = this.dpToPx(70);
            int heightDelta = this.dpToPx(108);
            // displayMetrics is captured once in the constructor, so this compares against the
            // screen width at that moment.
            if (canvas.getWidth() < this.displayMetrics.widthPixels) {
                // 画布比屏幕窄时按比例缩小间距和字号
                double scale = (1.0D * (double) this.displayMetrics.widthPixels) / (double) canvas.getWidth();
                // Example: a 540px canvas on a 1080px screen gives a scale of 2, which halves both
                // gaps and the text size. The size is floored at 8px and restored from
                // baseTextSize after drawing.
                widthDelta = (int) (widthDelta * 1.0D / scale);
                heightDelta = (int) (heightDelta * 1.0D / scale);
                float text = (float) ((double) this.paint.getTextSize() / scale);
                if (text < 8.0F) {
                    text = 8.0F;
                }

                this.paint.setTextSize(text);
            }

            // Bounds too small for two gaps get a gap of a third of their size, but at least 16dp.
            // A width of 300 with a 210px gap becomes max(100, 16dp).
            if (this.getBounds().width() < widthDelta * 2) {
                widthDelta = Math.max(this.getBounds().width() / 3, this.dpToPx(16));
            }

            if (this.getBounds().height() < heightDelta * 2) {
                heightDelta = Math.max(this.getBounds().height() / 3, this.dpToPx(16));
            }

            int row = 0;

            // Runs at least once, and continues until firstTop passes the bottom plus one row gap,
            // which draws one extra row below the bounds.
            do {
                ++row;
                // Rows above the canvas top, as after scrolling, are skipped but still advance
                // firstTop.
                if (firstTop >= 0) {
                    // row is incremented first, so the first row is odd. Odd rows start
                    // heightDelta left of the bounds and one text later in the array than even
                    // rows, which staggers neighbouring rows.
                    int index = row % 2;
                    int offset = left + (-heightDelta) * index;
                    canvas.save();
                    // Each row rotates about its own start point on the left edge, and the paired
                    // save and restore keep one row's rotation from carrying into the next.
                    canvas.rotate(-15.0F, (float) this.getBounds().left, (float) firstTop);
                    int c = 0;

                    do {
                        if (offset > this.getBounds().right) {
                            break;
                        }

                        String[] rowTexts = this.getTexts();
                        int textIndex = c + index;
                        String[] lengthTexts = this.getTexts();

                        // The modulo wraps around the texts: with three texts, a row with index 1
                        // draws texts 1, 2, 0, 1, and so on.
                        String showText = rowTexts[textIndex % lengthTexts.length];
                        float numberX = (float) offset;
                        canvas.drawText(showText, numberX, (float) firstTop, this.paint);
                        if (this.mixed) {
                            // The paint goes back to the front colour after the lower pass, ready
                            // for the next text.
                            this.paint.setColor(this.backMixColor);
                            canvas.drawText(showText, numberX, (float) this.dpToPx(1) + (float) firstTop, this.paint);
                            this.paint.setColor(this.frontMixColor);
                        }

                        // Each step is the text's measured width plus the gap, so texts of
                        // different lengths do not overlap.
                        offset += (int) (this.paint.measureText(showText) + widthDelta);
                        ++c;
                    } while (true);

                    canvas.restore();
                }

                firstTop += heightDelta;
            } while (firstTop <= this.getBounds().bottom + heightDelta);

            this.paint.setTextSize(baseTextSize);
            canvas.restore();
        }
    }

    @Override
    public void draw(@NotNull Canvas canvas) {
        this.drawWatermark(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // This replaces the alpha of the current paint colour; a later setStyle sets a colour that
        // carries its own alpha again.
        this.paint.setAlpha(alpha);
        this.invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Every preset colour is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    /**
     * Stores the screen metrics used for later width checks, and starts in the LIGHT style at 12sp
     * with anti-aliasing on.
     */
    public WatermarkDrawable(@NotNull Resources res) {
        super();

        this.resources = res;
        this.paint = new Paint();
        this.backgroundColor = -1;
        this.lightColor = Color.parseColor("#26888888");
        this.deepColor = Color.parseColor("#4C888888");
        this.frontMixColor = Color.parseColor("#26000000");
        this.backMixColor = Color.parseColor("#26ffffff");
        this.style = WatermarkDrawable.WatermarkStyle.LIGHT;
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(this.spToPx(12.0F));
        this.paint.setColor(this.lightColor);
        DisplayMetrics metrics = this.resources.getDisplayMetrics();

        this.displayMetrics = metrics;
    }

    /** A watermark of one line of text (an applet page's), in the light style. */
    public WatermarkDrawable(@Nullable String text) {
        this(Resources.getSystem());
        this.texts = text == null ? null : new String[]{text};
    }

    /**
     * 各类水印预设样式
     */
    public static enum WatermarkStyle {
        LIGHT,
        DEEP,
        MIX_FRONT,
        MIX_BACK;

        private WatermarkStyle() {
        }
    }
}
