/*
 * Button whose measured width and height are the parent-given spec sizes scaled by the
 * FontScaleUtil scale, set directly without Button's own content measuring; e.g. 200 by 48 at
 * scale 1.25 gives 250 by 60.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.media3.FontScaleUtil;
import lib.shared.ui.measure.MeasureHelper;

public class ButtonFit extends Button {

    public ButtonFit(Context context , AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureHelper.getWidthSize(widthMeasureSpec);
        int height = (int) ((float)MeasureHelper.getHeightSize(heightMeasureSpec)*FontScaleUtil.getScale());
        setMeasuredDimension((int)((float)width* FontScaleUtil.getScale()),height);
    }
}
