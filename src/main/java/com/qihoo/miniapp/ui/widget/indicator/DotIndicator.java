package com.qihoo.miniapp.ui.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of the mini-app photo viewer: the app's DotIndicator under the name its layout
 * (qh_ma_fragment_photo_browse) and code use.
 */
public class DotIndicator extends com.zallavo.view.indicator.DotIndicator {

    public DotIndicator(Context context) {
        super(context);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One dot per picture. */
    public void init(Context context, int count) {
        initDots(context, count);
    }
}
