/*
 * A text view that draws with the icon font from the app assets. Its helpers set the text together
 * with a size: a pixel size given by the caller, the font_icon_size dimension for icon glyphs, or
 * a fixed 15sp for titles.
 */
package com.zallavo.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaralia.ccim.R;

public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconFont(context);
    }

    public void applyIconFont(Context context){
        // Every constructor calls this, so each instance loads the typeface from assets again.
        setTypeface(Typeface.createFromAsset(context.getAssets(),"iconfont/iconfont.ttf"));
    }

    /**
     * 设置文本和文本字号
     *
     * @param text 文本
     * @param textSize 字号（px）
     */
    public void setTextAndSize(CharSequence text, float textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
    }

    /**
     * 设置图标字符
     * @param iconText 图标字符
     */
    public void setIcon(CharSequence iconText) {
        float size = getContext().getResources().getDimensionPixelSize(R.dimen.font_icon_size);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setText(iconText);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        float size = 15;
        // Unlike the other two setters, this size is in sp, so it scales with the user's font
        // setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        setText(title);
    }
}
