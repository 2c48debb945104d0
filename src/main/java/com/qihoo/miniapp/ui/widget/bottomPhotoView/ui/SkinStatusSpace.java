/*
 * A plain View, painted in the skin's title background color, whose height is the public
 * statusBarHeight field, which starts at 0 and has to be set before measuring for the view to take
 * up space.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.miniapp.utils.SkinConfig;

public class SkinStatusSpace extends View {


    public int statusBarHeight =0;

    public SkinStatusSpace(Context context) {
        super(context);
        init();
    }

    public void init() {
        setBackgroundColor(SkinConfig.getTitleBgColor(getContext()));
    }

    public SkinStatusSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * An UNSPECIFIED spec gives width 0; otherwise the spec size is used, so under EXACTLY or
     * AT_MOST the view fills the width offered.
     */
    public int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED) {
            return 0;
        }
        return specSize;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and the field value is used as is.
        setMeasuredDimension(measureWidth(widthMeasureSpec), statusBarHeight);

    }


}
