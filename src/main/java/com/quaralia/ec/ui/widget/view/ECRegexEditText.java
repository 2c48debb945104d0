package com.quaralia.ec.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input field of an applet's prompt dialog.
 */
public class ECRegexEditText extends AppCompatEditText {

    public ECRegexEditText(Context context) {
        super(context);
    }

    public ECRegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
