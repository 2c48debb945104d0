package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.scwang.smart.refresh.header.ClassicsHeader;

/** The pull-down header that {@link CustomRefreshLayout} installs in place of any other one. */
public class CustomRefreshHeader extends ClassicsHeader {

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
