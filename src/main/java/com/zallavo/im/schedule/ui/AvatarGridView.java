/*
 * Shows avatars in a RecyclerView grid: the constructors store the column count and item spacing,
 * then initViews builds a GridLayoutManager with that count, attaches a fresh AvatarAdapter and
 * adds a decoration that insets each item on the left by the spacing.
 */
package com.zallavo.im.schedule.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.im.ui.widget.AvatarAdapter;

public class AvatarGridView extends RecyclerView {

    public int            spanCount;
    public GridLayoutManager layoutManager;
    public AvatarAdapter   adapter;
    public int spacing;

    /**
     * The fields are set before initViews because it reads spanCount and spacing; spanCount must
     * be at least 1 for GridLayoutManager.
     */
    public AvatarGridView(Context context, int spanCount, int spacing) {
        super(context);
        this.spanCount = spanCount;
        this.spacing = spacing;
        initViews();
    }

    public AvatarGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This constructor reads no attributes, so spanCount starts at the minimum of 1 and spacing
        // keeps its default of 0 when initViews runs.
        this.spanCount = 1;
        initViews();
    }

    /**
     * Each call makes a new layout manager and adapter and adds one more decoration, so repeated
     * calls stack the left offsets.
     */
    public final void initViews() {
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        setLayoutManager(layoutManager);

        adapter=new AvatarAdapter();

        addItemDecoration(new LeftSpacingDecoration(spacing));
        setAdapter(adapter);
    }

    /**
     * Every item, first column included, is inset on its left side only; with 12 px spacing a
     * 4-column row carries 48 px of insets.
     */
    public class LeftSpacingDecoration extends ItemDecoration{
        public int leftOffset;

        public LeftSpacingDecoration(int leftOffset) {
            this.leftOffset = leftOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.left=leftOffset;
        }
    }
}
