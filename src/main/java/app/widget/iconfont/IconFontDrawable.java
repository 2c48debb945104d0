/*
 * Draws one text glyph from the iconfont/iconfont.ttf asset as a square Drawable, colored by the
 * theme's navigation title color unless that color is changed. The icon size in pixels sets both
 * the bounds and the intrinsic size, and draw scales the glyph to the current bounds height. As a
 * stateful drawable, it draws at full alpha when its state includes enabled and at half alpha
 * otherwise.
 */
package app.widget.iconfont;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.theme.ThemeStore;

public class IconFontDrawable extends Drawable {
  public Context context;
  public String text;
  public TextPaint paint;
  /**
   * Stays -1 until a size is set, which Drawable treats as having no intrinsic width or height.
   */
  public int iconSize = -1;
  /**
   * Base alpha stored by setAlpha, from which setState derives the paint's actual alpha.
   */
  public int alpha    = 255;

  public IconFontDrawable(@NonNull Context context, @StringRes int textResId) {
    this(context, context.getString(textResId));
    // Only this constructor applies the default size; the other two leave iconSize at -1 until a
    // size is set.
    this.useDefaultSize();
  }

  public IconFontDrawable(@NonNull Context context, String text) {
    // The typeface is created from the asset again for every drawable built through this
    // constructor.
    this(context, text, Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
  }
  public IconFontDrawable(@NonNull Context context, String text, Typeface typeface) {
    this.context = context;
    this.text    = text;
    paint = new TextPaint();
    paint.setTypeface(typeface);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setUnderlineText(false);
    paint.setColor(ThemeStore.getNavTitleTextColor(context));
    paint.setAntiAlias(true);
  }

  /**
   * 使用24sp作为默认的显示尺寸
   */
  public IconFontDrawable useDefaultSize() {
    setIconSizeDp(24);
    return this;
  }

  /** 设置图标大小，单位像素 */
  public IconFontDrawable setIconSize(int px) {
    iconSize = px;
    // Bounds are square, with their origin at 0, 0.
    setBounds(0, 0, iconSize, iconSize);
    invalidateSelf();
    return this;
  }

  public IconFontDrawable setIconSizeDp(int dp) {
    setIconSize(spToPx(context, dp));
    return this;
  }

  /** 设置图标颜色 */
  public IconFontDrawable setColor(int color) {
    paint.setColor(color);
    invalidateSelf();
    return this;
  }

  /** 设置图标颜色 */
  public IconFontDrawable setColorRes(int colorRes) {
    paint.setColor(context.getResources().getColor(colorRes));
    invalidateSelf();
    return this;
  }

  @Override
  public int getIntrinsicHeight() {
    return iconSize;
  }

  @Override
  public int getIntrinsicWidth() {
    return iconSize;
  }

  @Override
  public void clearColorFilter() {
    paint.setColorFilter(null);
  }

  public final int spToPx(Context context, float spValue) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // The conversion uses the display's scaled density, so the result follows the user's font size
    // setting.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, dm);
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    int w = bounds.height();
    // Text size equals the bounds height, so the glyph scales with whatever bounds the host sets.
    paint.setTextSize(w);

    Rect curRect = new Rect();
    String letter = String.valueOf(text);
    // Only the first character is measured, so text needs at least one character.
    paint.getTextBounds(letter, 0, 1, curRect);
    int curH = curRect.height();
    float top  = (w - curH) / 2.0F;
    float xPos = bounds.exactCenterX();
    // Places the baseline so the measured glyph is centered vertically. With height 48 and glyph
    // bounds from -40 to 4, curH is 44, top is 2 and yPos is 2 + 40 = 42, so the glyph covers 2 to
    // 46.
    float yPos = bounds.top + top + (curH - curRect.bottom);
    canvas.drawText(letter, xPos, yPos, paint);
  }

  @SuppressLint("WrongConstant")
  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean isStateful() {
    return true;
  }

  @Override
  public boolean setState(int[] state) {
    // These hold alpha values. With base alpha 255, a state without enabled gives 127, and the
    // return value tells the framework whether a redraw is needed.
    int oldColor = paint.getAlpha();
    int newColor;
    if (hasEnabledState(state)) {
      newColor = this.alpha;
    } else {
      newColor = this.alpha / 2;
    }
    paint.setAlpha(newColor);
    return oldColor != newColor;
  }

  public final boolean hasEnabledState(int[] state) {
    for (int attr : state) {
      if (attr == android.R.attr.state_enabled) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  public String getText() {
    return this.text;
  }

  public void setText(int charCode, int themeColor) {
    // charCode is used as a string resource id.
    this.text = context.getString(charCode);
    this.paint.setColor(themeColor);
    this.invalidateSelf();
  }

}
