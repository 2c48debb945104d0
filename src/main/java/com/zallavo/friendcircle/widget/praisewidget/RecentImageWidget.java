package com.zallavo.friendcircle.widget.praisewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.kkbizbase.model.ImageImpl;

import java.util.List;

/**
 * The row of a user's latest work-circle pictures on the user detail page: one square thumbnail
 * each, in a line, at most MAX_COUNT.
 */
public class RecentImageWidget extends LinearLayout {
    public static final int MAX_COUNT = 4;

    public RecentImageWidget(Context context) {
        this(context, null);
    }

    public RecentImageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the thumbnails shown with the first MAX_COUNT images of the list. */
    public void setImageList(List<ImageImpl> images) {
        removeAllViews();
        if (images == null) {
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < images.size() && i < MAX_COUNT; i++) {
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = gap;
            addView(imageView, params);
            imageView.setImageURI(images.get(i).getThumbImageUrl());
        }
    }
}
