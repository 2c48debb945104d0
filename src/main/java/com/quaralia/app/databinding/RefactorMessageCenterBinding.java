package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.dzt.widget.message.EpointDragView;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.TitleTabLayout;

/**
 * View binding of layout refactor_message_center: the title row (tabs, search, more) over the
 * pager of message pages.
 */
public final class RefactorMessageCenterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout llTitle;
    public final TitleTabLayout tabLayout;
    public final ImageView ivSearch;
    public final ImageView ivMore;
    public final ViewPager viewPager;
    public final EpointDragView dragView;

    private RefactorMessageCenterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        llTitle = rootView.findViewById(R.id.ll_title);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        ivSearch = rootView.findViewById(R.id.iv_search);
        ivMore = rootView.findViewById(R.id.iv_more);
        viewPager = rootView.findViewById(R.id.view_pager);
        dragView = rootView.findViewById(R.id.drag_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RefactorMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RefactorMessageCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.refactor_message_center, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new RefactorMessageCenterBinding((LinearLayout) root);
    }
}
