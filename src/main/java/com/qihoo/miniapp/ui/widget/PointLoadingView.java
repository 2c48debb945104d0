/*
 * Draws three dots in a row at the view's center and repaints one of them with a second paint,
 * moving that highlight left to right every 300 ms. onDraw paints the dots and queues a delayed
 * message. The handler advances mIndex and invalidates, which triggers the next onDraw, so drawing
 * and ticking keep each other going. Detaching removes the pending message, which stops the cycle.
 */
package com.qihoo.miniapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.utils.ViewUtils;

public class PointLoadingView extends View {

    public Paint mWhitePaint;
    public int mRadius;
    public Paint mGreyPaint;
    public Handler mHandler;

    public PointLoadingView(Context context) {
        this(context, null);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The no-argument Handler binds to the looper of the thread that builds the view, so
        // handleMessage and every mIndex change run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mIndex++;
                // Wraps mIndex through 0, 1, 2 and back to 0, so it never reaches POINT_COUNT.
                if (mIndex == POINT_COUNT){
                    mIndex = 0;
                }
                postInvalidate();
            }
        };
        initParmas(context);
    }

    private void initParmas(Context context) {
        //无选中状态圆点画笔
        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(ContextCompat.getColor(context, R.color.qh_selected_work_banner_dot));

        //有选中状态圆点画笔
        mGreyPaint = new Paint();
        mGreyPaint.setAntiAlias(true);
        mGreyPaint.setStyle(Paint.Style.FILL);
        mGreyPaint.setColor(ContextCompat.getColor(context, R.color.qh_color_grey_999999));

        // The radius is 3dp and dot centers sit 4 radii apart, so at density 2 (radius 6 px) in a
        // 100 px wide view the centers fall at x 26, 50 and 74.
        mRadius = ViewUtils.dp2px(getContext(),3);    // 圆点半径
    }

    public final int POINT_COUNT = 3;
    public static final int MESSAGE_ID = 0;


    public int mIndex;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first pass draws all three dots with the base paint at left, middle and right, and
        // the highlight is painted over one of them afterwards.
        for (int i = 0; i < POINT_COUNT; i++) {
            if (i == 0){
                //绘制白色背景圆点
                canvas.drawCircle(getWidth()/2 - mRadius*4,getHeight()/2,mRadius,mWhitePaint);
            }else if(i == 1){
                    //绘制白色背景圆点
                    canvas.drawCircle(getWidth()/2,getHeight()/2,mRadius,mWhitePaint);
                }else {
                    //绘制白色背景圆点
                    canvas.drawCircle(getWidth()/2 + mRadius*4,getHeight()/2,mRadius,mWhitePaint);
                }
        }


        // 绘制当前选中的灰色圆点
        if (mIndex == 0){
            // mIndex 0 highlights the left dot, 1 the middle one, and any other value the right
            // one.
            canvas.drawCircle(getWidth()/2 - mRadius*4,getHeight()/2,mRadius,mGreyPaint);
        }else if(mIndex == 1){
            canvas.drawCircle(getWidth()/2,getHeight()/2,mRadius,mGreyPaint);
        }else {
            canvas.drawCircle(getWidth()/2 + mRadius*4,getHeight()/2,mRadius,mGreyPaint);
        }

        // Each draw queues the next tick 300 ms later unless one is already pending, so the
        // animation only runs while the view keeps redrawing. The what value 0 equals MESSAGE_ID,
        // which is what gets removed on detach.
        if (!mHandler.hasMessages(MESSAGE_ID)) {
            mHandler.sendEmptyMessageDelayed(0,300);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeMessages(MESSAGE_ID);
    }
}
