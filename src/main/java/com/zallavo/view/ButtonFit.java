package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.media3.FontScaleUtil;
import app.kit.view.fit.MeasureUtil;

public class ButtonFit extends Button {

    public ButtonFit(Context context , AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureUtil.getSize(widthMeasureSpec);
        int height = (int) ((float)MeasureUtil.mode(heightMeasureSpec)*FontScaleUtil.getScale());
        setMeasuredDimension((int)((float)width* FontScaleUtil.getScale()),height);
    }
}
