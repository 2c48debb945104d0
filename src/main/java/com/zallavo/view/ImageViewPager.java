/*
 * Passes touches to the normal ViewPager handling but catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException raised while dispatching them, so such a touch is dropped rather
 * than crashing.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ImageViewPager
        extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
            // A swallowed exception reports the event as not consumed.
            return false;
        }
    }

}
