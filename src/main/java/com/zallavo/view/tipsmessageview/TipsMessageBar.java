/*
 * A vertical bar that slides tip views in and out above content it holds. Tips live in a
 * TipsViewLayout, kept as the bar's first child and created on first use. Each tip is identified
 * by its String tag, which addTipView requires and removeTipView looks up. wrapView puts the bar
 * in a view's place in its parent and moves the view inside, below the tips layout. Tips slide by
 * animating their top margin between minus their measured height and their resting margin.
 */
package com.zallavo.view.tipsmessageview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TipsMessageBar extends LinearLayout {

    public TipsMessageBar(Context context) {
        super(context);
    }

    public TipsMessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsMessageBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TipsViewLayout getTipsLayout() {
        // Child 0 is checked by type because after wrapView it may be the wrapped view; the new
        // layout is then inserted before it, so tips stay on top.
        View tLayout = getChildAt(0);
        if (tLayout != null && tLayout instanceof TipsViewLayout) {
            return (TipsViewLayout) tLayout;
        } else {
            TipsViewLayout tipsViewLayout = new TipsViewLayout(getContext());
            addView(tipsViewLayout, 0);
            return tipsViewLayout;
        }
    }

    public void addTipView(View tipView) {
        // Untagged views are dropped silently, since the tag is the only key used to find and
        // remove a tip.
        if (tipView.getTag() == null) return;
        getTipsLayout().addTip(tipView);
    }

    public void wrapView(View view) {
        // Params are read before the view is detached and are handed to this bar, so the bar takes
        // the view's size and slot in the old parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        this.setOrientation(LinearLayout.VERTICAL);
        if (parent != null) {
            parent.addView(this, params);
        }
        addView(view);
    }

    public void removeTipView(String tag) {
        if (tag == null) return;
        getTipsLayout().removeTip(tag);
    }

    public static class TipsViewLayout extends FrameLayout {

        public TipsViewLayout(Context context) {
            super(context);
        }

        public TipsViewLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TipsViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public final void slideIn(final View view) {
            int attrHeight = measureHeight(view);

            // Requires margin layout params; the tip moves by changing their top margin and
            // relayouting on every frame.
            final ViewGroup.MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            // Starts fully above its slot and ends at its resting margin after 250 ms; for
            // example, a 48px tall tip with top margin 0 animates from -48 to 0.
            ValueAnimator animator = ValueAnimator.ofInt(-attrHeight, params.topMargin);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    params.topMargin = animatedValue;
                    view.requestLayout();
                }
            });
            animator.start();
        }

        public final void slideOut(final View view) {
            int attrHeight = measureHeight(view);
            final ViewGroup.MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            // The original margin is captured so it can be restored before removal, leaving the
            // view's params as they were if it is added again.
            final int topMargin = params.topMargin;
            ValueAnimator animator = ValueAnimator.ofInt(topMargin, -attrHeight);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    params.topMargin = animatedValue;
                    view.requestLayout();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    params.topMargin = topMargin;
                    view.requestLayout();
                    removeView(view);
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

        public final int measureHeight(View view) {
            // Measured with no size limits, so the height is the view's full natural height rather
            // than one bounded by this layout.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredHeight();
        }

        public final View findTipView(String tag) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                Object childTag = childAt.getTag();
                // The cast means every child tag must be a String or this throws; a null search
                // tag matches no tagged child.
                if (childTag != null && TextUtils.equals(tag, (String) childTag)) {
                    return childAt;
                }
            }
            return null;
        }

        public void removeTip(String tag) {
            View tipView = findTipView(tag);
            if (tipView == null) return;
            slideOut(tipView);
        }

        public void addTip(View view) {
            View tipView = findTipView((String) view.getTag());
            // A tip whose tag is already shown is ignored, so adding the same tag twice shows one
            // tip.
            if (tipView != null) return;
            addView(view);
            slideIn(view);
        }
    }
}
