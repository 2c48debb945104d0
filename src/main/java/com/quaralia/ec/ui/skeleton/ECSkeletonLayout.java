package com.quaralia.ec.ui.skeleton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

/**
 * The skeleton shown over a Weex card while it loads: one grey block for each module of the card's
 * weex_skeleton_config.json ("left", "top", "width", "height" and "radius" in dp), pulsing when
 * the config asks for animation. {@link #hideSkeleton()} takes it away once the card has rendered.
 */
public class ECSkeletonLayout extends FrameLayout {

    public static final Builder builder = new Builder();

    private static final int BLOCK_COLOR = Color.parseColor("#E6E8EB");

    public ECSkeletonLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void hideSkeleton() {
        clearAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void addBlock(Map<String, Object> module, boolean animated) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (number(module.get("width"), 0f) * density);
        int height = (int) (number(module.get("height"), 0f) * density);
        if (width <= 0 || height <= 0) {
            return;
        }
        View block = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(BLOCK_COLOR);
        shape.setCornerRadius(number(module.get("radius"), 0f) * density);
        block.setBackground(shape);
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = (int) (number(module.get("left"), 0f) * density);
        params.topMargin = (int) (number(module.get("top"), 0f) * density);
        addView(block, params);
        if (animated) {
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
            pulse.setDuration(800);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            block.startAnimation(pulse);
        }
    }

    private static float number(Object value, float fallback) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            try {
                return Float.parseFloat(value.toString());
            } catch (NumberFormatException ignored) {
                // not a number: the fallback below
            }
        }
        return fallback;
    }

    public static final class Builder {
        private Builder() {
        }

        /** Builds the skeleton of the given modules and lays it over the whole of parent. */
        public ECSkeletonLayout build(Context context, ViewGroup parent, boolean animated, List<Map<String, Object>> modules) {
            ECSkeletonLayout layout = new ECSkeletonLayout(context);
            if (modules != null) {
                for (Map<String, Object> module : modules) {
                    layout.addBlock(module, animated);
                }
            }
            parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
