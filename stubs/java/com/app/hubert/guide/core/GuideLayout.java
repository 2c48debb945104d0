package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.R;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/**
 * Stand-in (NewbieGuide library): the layer of one guide page. It dims the page, cuts out each
 * highlighted view in its shape, and puts the tip (the page's layout, its text, a skip link and a
 * button) under the first highlight.
 */
public class GuideLayout extends FrameLayout {

    final GuidePage page;
    final Controller controller;
    final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final LinearLayout tip;

    public GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
        setOnClickListener(v -> controller.showNextPage());

        tip = new LinearLayout(context);
        tip.setOrientation(LinearLayout.VERTICAL);
        if (page.layoutRes != 0) {
            LayoutInflater.from(context).inflate(page.layoutRes, tip, true);
        }
        if (!TextUtils.isEmpty(page.content)) {
            TextView content = new TextView(context);
            content.setTextColor(Color.WHITE);
            content.setText(page.content);
            tip.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        if (page.showSkip) {
            TextView skip = new TextView(context);
            skip.setTextColor(Color.LTGRAY);
            skip.setText(R.string.intro_skip);
            skip.setPadding(0, 16, 32, 16);
            skip.setOnClickListener(v -> controller.remove());
            buttons.addView(skip);
        }
        TextView next = new TextView(context);
        next.setTextColor(Color.WHITE);
        next.setText(TextUtils.isEmpty(page.buttonText) ? context.getString(R.string.i_know) : page.buttonText);
        next.setPadding(0, 16, 0, 16);
        next.setOnClickListener(v -> controller.showNextPage());
        buttons.addView(next);
        tip.addView(buttons);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float x = page.offsetLeft;
        float y = page.offsetTop;
        if (!page.highLights.isEmpty()) {
            RectF rect = page.highLights.get(0).getRectF(this);
            x += rect.left;
            y += rect.bottom;
        }
        x = Math.max(0, Math.min(x, getWidth() - tip.getWidth()));
        y = Math.max(0, Math.min(y, getHeight() - tip.getHeight()));
        tip.setX(x);
        tip.setY(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        for (HighLight highLight : page.highLights) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.shape) {
                case CIRCLE:
                    canvas.drawCircle(rect.centerX(), rect.centerY(),
                            Math.max(rect.width(), rect.height()) / 2, clearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rect, clearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rect, 16, 16, clearPaint);
                    break;
                default:
                    canvas.drawRect(rect, clearPaint);
                    break;
            }
            if (highLight.options != null && highLight.options.onHighlightDrewListener != null) {
                highLight.options.onHighlightDrewListener.onHighlightDrew(canvas, rect);
            }
        }
    }
}
