package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/** The load-more footer that {@link CustomRefreshLayout} installs in place of any other one. */
public class CustomRefreshFooter extends ClassicsFooter {

    public CustomRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
