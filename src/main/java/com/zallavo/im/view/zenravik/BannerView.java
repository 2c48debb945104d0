package com.zallavo.im.view.zenravik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.view.indicator.DotIndicator;

/**
 * The banner carousel of a portal card: a horizontal list that shows one banner at a time, turns
 * to the next every AUTO_PLAY_MS and wraps around. The adapter holds the banners padded with the
 * last one in front and the first one at the end (C,A,B,C,A), so that paging past either end lands
 * on a copy and is then moved to the real banner without animation.
 */
public class BannerView extends RecyclerView {

    public static final long AUTO_PLAY_MS = 4000;

    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public DotIndicator indicator;
    public int currentPosition = RecyclerView.NO_POSITION;
    private Adapter observedAdapter;
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            resetToFirst();
        }
    };

    public final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (canLoop() && currentPosition != RecyclerView.NO_POSITION) {
                smoothScrollToPosition(currentPosition + 1);
            }
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old == adapter) {
            return;
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
        }
        resetToFirst();
    }

    public void setIndicator(DotIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    /** True when there are at least two real banners (four padded rows). */
    private boolean canLoop() {
        return getAdapter() != null && getAdapter().getItemCount() > 3;
    }

    private void resetToFirst() {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            currentPosition = RecyclerView.NO_POSITION;
            return;
        }
        currentPosition = canLoop() ? 1 : 0;
        layoutManager.scrollToPosition(currentPosition);
        updateIndicator();
    }

    private void onPageSettled() {
        View snapped = snapHelper.findSnapView(layoutManager);
        if (snapped == null || getAdapter() == null) {
            return;
        }
        int position = layoutManager.getPosition(snapped);
        int count = getAdapter().getItemCount();
        if (canLoop()) {
            if (position == 0) {
                position = count - 2;
                layoutManager.scrollToPosition(position);
            } else if (position == count - 1) {
                position = 1;
                layoutManager.scrollToPosition(position);
            }
        }
        currentPosition = position;
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator == null || currentPosition == RecyclerView.NO_POSITION || getAdapter() == null) {
            return;
        }
        int real = canLoop() ? currentPosition - 1 : currentPosition;
        int realCount = canLoop() ? getAdapter().getItemCount() - 2 : getAdapter().getItemCount();
        if (realCount > 0) {
            indicator.setCurrentSelection(((real % realCount) + realCount) % realCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, AUTO_PLAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
