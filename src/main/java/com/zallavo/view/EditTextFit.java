/*
 * An AppCompatEditText that multiplies its paint's text size by FontScaleUtil.getFontScale() when
 * built through the two-argument constructor, while the three-argument constructor keeps the size
 * as it is.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.media3.FontScaleUtil;

public class EditTextFit extends AppCompatEditText {
    public EditTextFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontScale();
    }

    public EditTextFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyFontScale() {
        getPaint().setTextSize(FontScaleUtil.getFontScale() * getPaint().getTextSize());
    }
}
