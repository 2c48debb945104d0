/*
 * Stand-in for the banner library's base banner (FlycoBanner's BaseBanner, not served): a
 * ViewPager of one view per item with a row of indicator dots below, scrolling by itself every
 * period when auto scroll is on. Only the members the app calls.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    public final Context context;
    public final ViewPager viewPager;
    public final LinearLayout indicators;
    public final List<E> list = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Seconds before the first and between later automatic scrolls. */
    public long delay = 5;
    public long period = 5;
    public boolean autoScrollEnable = true;
    public boolean indicatorShow = true;
    public boolean scrolling;
    public float indicatorWidth = 6;
    public float indicatorGap = 6;
    public int selectColor = 0xFFFFFFFF;
    public int unselectColor = 0x88FFFFFF;
    public Class<?> selectAnimClass;
    public Class<? extends ViewPager.PageTransformer> transformerClass;
    public OnItemClickL onItemClickL;

    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scrolling && list.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
                handler.postDelayed(this, period * 1000);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, Gravity.CENTER);
    }

    public BaseBanner(Context context, int indicatorGravity) {
        super(context);
        this.context = context;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule((indicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END ? ALIGN_PARENT_END : CENTER_HORIZONTAL);
        addView(indicators, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /** The view of one item. */
    public abstract View onCreateItemView(int position);

    public int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public T self() {
        return (T) this;
    }

    public T setSource(List<E> source) {
        if (source != list) {
            list.clear();
            list.addAll(source);
        }
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            buildIndicators();
        }
        return self();
    }

    public T setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        return self();
    }

    public T setIndicatorShow(boolean show) {
        indicatorShow = show;
        indicators.setVisibility(show ? VISIBLE : GONE);
        return self();
    }

    /** Shows or hides the bar below the pages, the indicators' row. */
    public T setBarShow(boolean show) {
        return setIndicatorShow(show);
    }

    public void setBarVisible(boolean visible) {
        setBarShow(visible);
    }

    public T setIndicatorGap(float gap) {
        indicatorGap = gap;
        return self();
    }

    public T setIndicatorWidth(float width) {
        indicatorWidth = width;
        return self();
    }

    public void setIndicatorSelectColor(int color) {
        selectColor = color;
        selectIndicator(viewPager.getCurrentItem());
    }

    public void setIndicatorUnselectColor(int color) {
        unselectColor = color;
        selectIndicator(viewPager.getCurrentItem());
    }

    public T setSelectAnimClass(Class<?> animClass) {
        selectAnimClass = animClass;
        return self();
    }

    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformer) {
        transformerClass = transformer;
        return self();
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setOnItemClickListener(OnItemClickL listener) {
        onItemClickL = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public LinearLayout getIndicators() {
        return indicators;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /** Builds the pages and dots and, with auto scroll on and several items, starts scrolling. */
    public void startScroll() {
        if (viewPager.getAdapter() == null) {
            if (transformerClass != null) {
                try {
                    viewPager.setPageTransformer(true, transformerClass.newInstance());
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return list.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    View view = onCreateItemView(position);
                    view.setOnClickListener(v -> {
                        if (onItemClickL != null) {
                            onItemClickL.onItemClick(position);
                        }
                    });
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    return POSITION_NONE;
                }
            });
            buildIndicators();
        }
        pauseScroll();
        if (autoScrollEnable && list.size() > 1) {
            scrolling = true;
            handler.postDelayed(scrollTask, delay * 1000);
        }
    }

    public void pauseScroll() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    public void buildIndicators() {
        indicators.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setImageDrawable(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(indicatorWidth), dp(indicatorWidth));
            params.setMarginStart(i == 0 ? 0 : dp(indicatorGap));
            indicators.addView(dot, params);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    public void selectIndicator(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View dot = indicators.getChildAt(i);
            if (dot instanceof ImageView) {
                ((ImageView) dot).setColorFilter(i == position ? selectColor : unselectColor);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseScroll();
    }
}
