/*
 * Collapses a top header (llTopContent) when the list is scrolled up and expands it when the list
 * is pulled back to its first item, and shows a two-step newbie guide whenever the fragment
 * becomes visible. initView measures the header once and registers the scroll listener. The
 * listener calls animateTopContent, which animates the header height between 0 and
 * topContentHeight while blocking touches on the list. At the end of each animation it installs a
 * fresh item-touch tracker that records drag distance into dragOffset, which the scroll-state
 * callback reads. isAnimating, topContentOffset and topContentHeight are shared by all these
 * callbacks.
 */
package com.quaralia.dzt.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.view.MainContactFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;

import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import app.ui.style.NavigationHelper;
import app.ui.style.AppConfig2;
import app.common.util.ToastUtil;
import app.home2.NewbieGuide;

import java.util.List;
import java.util.Map;

@Route(path = "/fragment/maincontact/new")
public class EpointMainContactFragment extends MainContactFragment {

    public LinearLayout llTopContent;
    public ConstraintLayout clContactCount;
    /**
     * Index into the parallel arrays of showGuideStep, so only 0 or 1 is valid; it resets to 0
     * after the last step finishes.
     */
    public int guideStep = 0;
    /**
     * Full header height from the first global layout pass; it stays 0 until then, so an animation
     * started earlier runs from 0 to 0.
     */
    public int topContentHeight = 0;
    /**
     * Header state as the scroll logic sees it: topContentHeight when open, 0 when collapsed. It
     * is written only when an animation frame reaches a limit, so mid-animation it keeps the
     * previous end value.
     */
    public int topContentOffset = 0;
    /**
     * Set for the whole run of animateTopContent; both scroll callbacks return early while it is
     * true, so a running animation is never restarted.
     */
    public boolean isAnimating = false;
    /**
     * Raw screen Y at ACTION_DOWN; dragOffset is the raw Y at each ACTION_MOVE minus this,
     * positive for a downward drag (down at 300, move to 420 gives 120).
     */
    public float touchStartY = 0;
    public float dragOffset = 0;
    /**
     * Replaced at each animation end, with the previous one removed first so only one tracker is
     * attached.
     */
    private RecyclerView.OnItemTouchListener dragTracker;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (isAnimating) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();

            // When the list can scroll in neither direction, all items fit and onScrolled reports
            // no movement, so the recorded drag distance is the only signal to reopen the header.
            if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                // Reopen only after a downward drag while the first and last items are both fully
                // visible.
                if (dragOffset > 0
                        && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                        && linearLayoutManager.findLastCompletelyVisibleItemPosition() == recentAdapter.getItemCount() - 1) {
                    animateTopContent(true);
                    recyclerView.scrollToPosition(0);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isAnimating) {
                return;
            }
            // A positive dy means the content moved up; the header collapses only when it is fully
            // open, and the list is stopped so the collapse alone absorbs the gesture.
            if (dy > 0 && topContentOffset == topContentHeight) {
                animateTopContent(false);
                //阻止列表继续滚动
                recyclerView.stopScroll();
            } else if (dy < 0 && topContentOffset == 0) {
                //滑动到列表顶部不再滚动
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                // Expand only once the first item is fully visible, meaning the list has reached
                // its top.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    animateTopContent(true);
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    };


    @Override
    public void showRecentUsers(List<Map<String, String>> list) {
        super.showRecentUsers(list);
    }


    /**
     * 显示引导页步骤
     */
    public final void showGuideStep() {
        // Four parallel arrays indexed by guideStep: step 0 circles the title bar back button
        // using NewbieGuide's highlight style, step 1 draws a rectangle around guideTargetView
        // with default options.
        HighlightOptions[] styleArray = new HighlightOptions[]{NewbieGuide.INSTANCE.getHighlightStyle(), new HighlightOptions()};
        HighLight.Shape[] shapeArray = new HighLight.Shape[]{HighLight.Shape.CIRCLE, HighLight.Shape.RECTANGLE};
        String[] guideArray = new String[]{getString(R.string.maincontact_guide_a), getString(R.string.maincontact_guide_b)};
        View[] viewArray = new View[]{pageControl.getTitleBar().getViewHolder().backButton, binding.guideTargetView};

        // A null target skips to the next step by recursion; past the last index nothing is shown
        // and guideStep keeps the out-of-range value.
        if (viewArray[guideStep] == null) {
            // 当前布局中view不存在，跳过当前步骤
            guideStep++;
            if (guideStep >= guideArray.length) {
                return;
            }
            showGuideStep();
            return;
        }

        // The callback supplies the next step; once it passes the last step, guideStep returns to
        // 0 and "1" is stored under the key the guide reports.
        NewbieGuide.INSTANCE.showGuide(pageControl, viewArray[guideStep], guideArray[guideStep], shapeArray[guideStep], styleArray[guideStep], new NewbieGuide.ResultCallback() {
            @Override
            public void onGuideFinished(@NonNull String key, int nextStep) {
                if (nextStep < guideArray.length) {
                    guideStep = nextStep;
                    showGuideStep();
                } else {
                    guideStep = 0;
                    AppConfig2.INSTANCE.putString(key, "1");
                }
            }
        });
    }

    /**
     * Animates llTopContent's height over 500 ms, from 0 to topContentHeight to open or back to 0
     * to close. For a 240 px header, opening yields frames from 0 to 240, and the last frame sets
     * topContentOffset to 240. A touch listener returning true swallows list touches until
     * onAnimationEnd swaps in one returning false and clears isAnimating.
     */
    public void animateTopContent(final boolean open) {
        final int duration = 500;
        int start;
        int end;
        isAnimating = true;
        // 控制动画执行过程中的滑动操作
        binding.recyclerView.setOnTouchListener((v, event) -> true);
        ValueAnimator animator;
        if (open) {
            start = 0;
            end = topContentHeight;
            animator = ValueAnimator.ofInt(start, end);
        } else {
            start = topContentHeight;
            end = 0;
            animator = ValueAnimator.ofInt(start, end);
        }

        animator.setDuration(duration);

        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // Clamp the animated value to the valid range and record that a limit was reached, so
            // onScrolled can tell whether the header is fully open or fully closed.
            if (value >= topContentHeight) {
                topContentOffset = topContentHeight;
                value = topContentHeight;
            }
            if (value <= 0) {
                value = 0;
                topContentOffset = 0;
            }
            // The cast requires llTopContent to sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTopContent.getLayoutParams();
            layoutParams.height = value;
            llTopContent.setLayoutParams(layoutParams);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // 释放锁定
                binding.recyclerView.setOnTouchListener((v, event) -> false);
                if (dragTracker != null) {
                    binding.recyclerView.removeOnItemTouchListener(dragTracker);
                }
                // The tracker only observes the gesture; returning false from
                // onInterceptTouchEvent lets the list handle every event as usual.
                dragTracker = new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchStartY = e.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                dragOffset = e.getRawY() - touchStartY;
                                break;
                            case MotionEvent.ACTION_UP:
                                isAnimating = false;
                                break;
                        }
                        return false;
                    }

                    @Override
                    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                };
                binding.recyclerView.addOnItemTouchListener(dragTracker);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    @Override
    public void initView() {
        super.initView();
        // The listener is attached before the header is measured, so scroll events before the
        // first layout pass see a height of 0.
        binding.recyclerView.addOnScrollListener(onScrollListener);

        llTopContent = (LinearLayout) findViewById(R.id.ll_top_content);
        ViewTreeObserver vto = llTopContent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在此处获取llTopContent的高度
                topContentHeight = topContentOffset = llTopContent.getMeasuredHeight();

                // Removing the listener keeps later layouts, including the animated height
                // changes, from overwriting topContentHeight with a partial height.
                llTopContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();

        clContactCount = (ConstraintLayout) findViewById(R.id.cl_contact_count);
        clContactCount.setOnClickListener(v -> {

            // A missing or empty configured URL shows a toast made of a resource message followed
            // by the key name.
            String urlReal = AppConfig2.INSTANCE.getString("ejs_real_number_url");

            if (!TextUtils.isEmpty(urlReal)) {
                NavigationHelper.getInstance().openUrl(pageControl.getContext(), urlReal);
            } else {
                ToastUtil.show(getString(R.string.check_emp8_params_config) + "ejs_real_number_url");
            }
        });

    }

    /**
     * 当 Fragment 可见状态发生变化时会回调该方法 (一般用来在ViewPager中判断可见的Tab页)
     *
     * @param isVisibleToUser true 可见，false 不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The guide is attempted each time the fragment turns visible, starting from the current
        // guideStep.
        if (isVisibleToUser) {
            showGuideStep();
        }
    }


}
