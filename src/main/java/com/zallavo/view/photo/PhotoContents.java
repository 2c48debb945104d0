package com.zallavo.view.photo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.widget.pager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of a moment: one picture at its own size (capped at the content width), four
 * pictures in two columns, any other count in three columns of square cells. Each cell is bound by
 * the adapter; a tap on a cell reports the cell and its position while the view is enabled.
 */
public class PhotoContents extends ViewGroup implements BasePagerAdapter.DataObserver {

    public interface OnItemClickListener {
        void onItemClick(ImageView itemView, int position);
    }

    /** The same callback under the name the user's own moment list uses. */
    public interface OnPhotoClickListener extends OnItemClickListener {
    }

    public BasePagerAdapter adapter;
    public OnItemClickListener onItemClickListener;
    public int contentWidth;
    public int singleWidth;
    public int singleHeight;
    public int spacing;

    public PhotoContents(Context context) {
        this(context, null);
    }

    public PhotoContents(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoContents(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BasePagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(this);
        }
        onDataChanged();
    }

    public BasePagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDataChanged() {
        int count = adapter == null ? 0 : adapter.getDataCount();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            final SimpleDraweeView child = new SimpleDraweeView(getContext());
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled() && onItemClickListener != null) {
                        onItemClickListener.onItemClick(child, indexOfChild(child));
                    }
                }
            });
            addView(child);
        }
        for (int i = 0; i < count; i++) {
            adapter.onBindView((ImageView) getChildAt(i), i);
        }
        requestLayout();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setContentWidth(int width) {
        this.contentWidth = width;
        requestLayout();
    }

    public void setMaxWidth(int width) {
        setContentWidth(width);
    }

    public void setSingleWidth(int width) {
        this.singleWidth = width;
        requestLayout();
    }

    public void setSingleHeight(int height) {
        this.singleHeight = height;
        requestLayout();
    }

    public void setSingleImageWidth(int width) {
        setSingleWidth(width);
    }

    public void setSingleImageHeight(int height) {
        setSingleHeight(height);
    }

    /**
     * The cells' places on the screen, in child order, for the picture browser's opening animation.
     */
    public List<Rect> getImageRects() {
        List<Rect> rects = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = new Rect();
            getChildAt(i).getGlobalVisibleRect(rect);
            rects.add(rect);
        }
        return rects;
    }

    public int columns(int count) {
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    public int availableWidth(int widthMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (contentWidth > 0 && (specWidth == 0 || contentWidth < specWidth)) {
            return contentWidth;
        }
        return specWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = availableWidth(widthMeasureSpec);
        if (count == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        if (count == 1) {
            int w = singleWidth > 0 ? Math.min(singleWidth, width) : width / 2;
            int h = singleWidth > 0 && singleHeight > 0 ? singleHeight * w / singleWidth : w;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
            return;
        }
        int cell = (width - 2 * spacing) / 3;
        int columns = columns(count);
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(columns * cell + (columns - 1) * spacing, rows * cell + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int columns = columns(count);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = (i % columns) * (child.getMeasuredWidth() + spacing);
            int top = (i / columns) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
