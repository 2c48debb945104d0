package com.quaralia.ec.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the EC pages' tool bars (the back button of the platform pages).
 */
public class ECImageView extends AppCompatImageView {

    public ECImageView(Context context) {
        super(context);
    }

    public ECImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
