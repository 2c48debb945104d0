package com.zallavo.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.chat.plus.model.IconItem;
import app.chat.plus.model.TextItem;

/**
 * The index bar beside a list: its sections (letters, or icons) stand one under the other, and
 * touching or sliding over one tells the listener which section is under the finger, so that the
 * list scrolls to it.
 */
public class EasyRecyclerViewSidebar extends View {

    public interface OnTouchSectionListener {
        void onTouchTextSection(int position, TextItem item);

        default void onTouchIconSection(int position, IconItem item) {
        }
    }

    private final List<TextItem> sections = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchSectionListener listener;
    private int touchedIndex = -1;

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setSections(List<TextItem> items) {
        sections.clear();
        if (items != null) {
            sections.addAll(items);
        }
        invalidate();
    }

    /** The section letters as plain names (the chooser's list). */
    public void setSections(String[] names) {
        List<TextItem> items = new java.util.ArrayList<>();
        for (String name : names) {
            items.add(new TextItem(name));
        }
        setSections(items);
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        this.listener = listener;
    }

    /** The first section stands for the top of the list. */
    public boolean isTopSection(TextItem item) {
        return !sections.isEmpty() && sections.get(0) == item;
    }

    private float sectionHeight() {
        int count = Math.max(sections.size(), 1);
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(available / count, textPaint.getTextSize() * 1.6f);
    }

    private float top() {
        float used = sectionHeight() * sections.size();
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - used) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = sectionHeight();
        float y = top();
        float cx = getWidth() / 2f;
        for (TextItem item : sections) {
            if (item instanceof IconItem && ((IconItem) item).drawable != null) {
                IconItem icon = (IconItem) item;
                Drawable d = icon.drawable;
                int w = icon.width > 0 ? icon.width : (int) (h * 0.8f);
                int ih = icon.height > 0 ? icon.height : (int) (h * 0.8f);
                int left = (int) (cx - w / 2f);
                int t = (int) (y + (h - ih) / 2f);
                d.setBounds(left, t, left + w, t + ih);
                d.draw(canvas);
            } else if (item.text != null) {
                String text = item.text.length() > 1 ? item.text.substring(0, 1) : item.text;
                canvas.drawText(text, cx, y + h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
            y += h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - top()) / sectionHeight());
                index = Math.max(0, Math.min(index, sections.size() - 1));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    notifyTouched(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyTouched(int index) {
        if (listener == null) {
            return;
        }
        TextItem item = sections.get(index);
        if (item instanceof IconItem) {
            listener.onTouchIconSection(index, (IconItem) item);
        } else {
            listener.onTouchTextSection(index, item);
        }
    }
}
