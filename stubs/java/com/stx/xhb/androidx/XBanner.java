package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XBanner carousel (com.stx.xhb.androidx, served only from JitPack): a ViewPager
 * whose pages are inflated from one layout, bound by the caller's loader, and report taps. Only the
 * members the workbench calls; no auto-play or indicator.
 */
public class XBanner extends FrameLayout {

    /** Binds one page's view to its model. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private final List<Object> models = new ArrayList<>();
    private int pageLayout;
    private XBannerAdapter loader;
    private OnItemClickListener clickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(XBannerAdapter loader) {
        this.loader = loader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setCustomPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
    }

    /** Shows one page per model, each inflated from layoutRes. */
    public void setBannerData(@LayoutRes int layoutRes, List<?> data) {
        pageLayout = layoutRes;
        models.clear();
        if (data != null) models.addAll(data);
        pager.setAdapter(new Pages());
    }

    public int getRealCount() {
        return models.size();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View page = LayoutInflater.from(getContext()).inflate(pageLayout, container, false);
            final Object model = models.get(position);
            if (loader != null) loader.loadBanner(XBanner.this, model, page, position);
            page.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(XBanner.this, model, page, position);
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
