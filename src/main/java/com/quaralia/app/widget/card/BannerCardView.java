/*
 * Card that hosts an auto-scrolling image banner with indicators and reports taps as the tapped
 * BannerBean. The view owns bannerBeans and gives that same list to the banner as its source;
 * setData replaces its contents and sets the source again. initBanner runs once from every
 * constructor and adds the banner to the inherited contentLayout at full size.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import core.modules.ui.widget.banner.effect.anim.select.IndicatorSelectAnim;
import core.modules.ui.widget.banner.effect.transform.BannerTransformer;

import java.util.ArrayList;
import java.util.List;

public class BannerCardView extends CardView {

    /**
     * Callback for banner taps; it receives the bean at the tapped position rather than the index.
     */
    public interface BannerItemClickListener {
        void onItemClick2(BannerBean item);
    }

    /**
     * Final and shared with the banner as its source, so callers should replace data through
     * setData; getBannerBeans returns this live list.
     */
    public final List<BannerBean> bannerBeans = new ArrayList<>();
    public SimpleImageBanner<BannerBean> imageBanner;
    public BannerItemClickListener onBannerItemClick;
    /**
     * The constructors that take attributes do not set this, so their banners use this centered
     * default.
     */
    public int indicatorGravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

    public BannerCardView(@NonNull final Context context) {
        this(context, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    public BannerCardView(@NonNull final Context context, int indicatorGravity) {
        // Card style 1 is the default used by the shorter constructors.
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(@NonNull final Context context, int indicatorGravity, int cardStyle) {
        super(context, cardStyle);
        // Assigned before initBanner because the banner takes its indicator gravity only when it
        // is created.
        this.indicatorGravity = indicatorGravity;
        initBanner(context);
    }

    public BannerCardView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initBanner(context);
    }

    public BannerCardView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner(context);
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public BannerItemClickListener getOnBannerItemClick() {
        return onBannerItemClick;
    }

    public void initBanner(Context context) {

        imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        imageBanner.setSource(bannerBeans);
        imageBanner.setSelectAnimClass(IndicatorSelectAnim.class);
        imageBanner.setTransformerClass(BannerTransformer.class);
        imageBanner.setAutoScrollEnable(true);
        imageBanner.setIndicatorShow(true);
        //点击监听
        imageBanner.setOnItemClickListener(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // The size check skips taps whose position is past the current list, e.g. position
                // 3 after setData shrank the list to three items.
                if (onBannerItemClick != null && bannerBeans.size() > position) {
                    onBannerItemClick.onItemClick2(bannerBeans.get(position));
                }
            }
        });
        contentLayout.addView(imageBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Copies the given beans, so later changes to the caller's list do not reach the banner; an
     * empty list clears it.
     */
    public void setData(@NonNull List<? extends BannerBean> urls) {
        bannerBeans.clear();
        bannerBeans.addAll(urls);
        imageBanner.setSource(bannerBeans);
    }

    public void setOnBannerItemClick(BannerItemClickListener onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }
}
