package com.zallavo.view.pictureedit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The image editor's pen colour row: one radio button a colour, the first checked at start.
 * {@link #getCheckColor()} gives the colour of the checked button.
 */
public class IMGColorGroup extends RadioGroup {
    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA
    };

    public IMGColorGroup(Context context) {
        this(context, null);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getChildCount() == 0) {
            for (int color : COLORS) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                button.setTag(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setButtonTintList(ColorStateList.valueOf(color));
                }
                addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            check(getChildAt(0).getId());
        }
    }

    /** The checked colour; red (the editor's default pen) when none is checked. */
    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        if (checked != null && checked.getTag() instanceof Integer) {
            return (Integer) checked.getTag();
        }
        return Color.RED;
    }
}
