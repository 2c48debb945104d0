package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame's plain container for a tab page's status views (no data, retry), laid over the page.
 */
public class FrmFrameLayout extends FrameLayout {

    public FrmFrameLayout(Context context) {
        super(context);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
