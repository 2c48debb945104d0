package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the navigation bar (back button, right-hand icons).
 */
public class NbImageView extends AppCompatImageView {

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
