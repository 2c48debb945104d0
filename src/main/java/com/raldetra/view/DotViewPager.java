package com.raldetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class DotViewPager extends ViewPager {
    public Paint paint = new Paint();
    public boolean draw;
    public int dotHeight;

    public DotViewPager(Context context) {
        super(context);
    }

    public DotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            if (draw) {
                drawDots(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws one square indicator per page, the current page highlighted.
    public final void drawDots(Canvas canvas) {
        canvas.save();
        // Shifting by the scroll offset keeps the dots fixed on screen while the pages slide
        // beneath them.
        canvas.translate(getScrollX(), getScrollY());
        int count = (getAdapter() != null) ? getAdapter().getCount() : 0;
        // With zero or one page no indicator is drawn, but the restore must still run to balance
        // the save above.
        if (count < 2) {
            canvas.restore();
            return;
        }
        int currentPos = getCurrentItem();
        int dotWidth = 8;
        int spacing = 0;
        // Each dot advances by 16 (8 wide plus 8 from spacing): width 400 and 5 pages give x =
        // 164, dots starting at 164, 180, 196, 212, 228.
        int x = (getWidth() - dotWidth * (2 * count - 1)) / 2;
        // A zero height is replaced once by a position one dot above the current view's bottom
        // edge and then kept, so later resizes do not change it.
        if (dotHeight == 0) {
            dotHeight = getHeight() - dotWidth;
        }
        int y = dotHeight;
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        canvas.translate(0f, y);
        for (int i = 0; i < count; i++) {
            if (currentPos == i) {
                paint.setColor(Color.parseColor("#D8D8D8"));
                rectF.left = x + spacing + i * dotWidth;
                rectF.top = 0;
                rectF.right = x + spacing + i * dotWidth + dotWidth;
                rectF.bottom = dotWidth;
                canvas.drawRect(rectF, paint);
            } else {
                paint.setColor(Color.parseColor("#33D8D8D8"));
                rectF.left = x + spacing + i * dotWidth;
                rectF.top = 0;
                rectF.right = x + spacing + i * dotWidth + dotWidth;
                rectF.bottom = dotWidth;
                canvas.drawRect(rectF, paint);
            }
            spacing += dotWidth;
        }
        canvas.restore();
    }

    public void setDotHeight(int dotHeight) {
        this.dotHeight = dotHeight;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }
}
