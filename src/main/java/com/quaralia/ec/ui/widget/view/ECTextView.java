package com.quaralia.ec.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the EC pages' tool bars (the text buttons of the platform pages).
 */
public class ECTextView extends AppCompatTextView {

    public ECTextView(Context context) {
        super(context);
    }

    public ECTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
