/*
 * Renders a banner row in the portal list and handles taps on single banners. convert hands the
 * row's BannerItem list to a BannerAdapter on the BannerView. That adapter's setNewData pads the
 * list with a copy of the last item at the front and the first item at the back, and a
 * DotIndicator is sized to the unpadded count. Each banner image goes through the auth service's
 * URL preprocessing before Fresco loads it, and a tap goes through BannerClickListener to
 * CardLinks using the host adapter's presenter.
 */
package app.portal.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.im.model.zenravik.actionitem.BannerItem;
import com.zallavo.im.model.zenravik.actionitem.UIBannerAction;
import com.zallavo.im.view.zenravik.BannerView;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.indicator.DotIndicator;

import f.r.j.q.card.action.CardLinks;
import f.r.j.q.card.action.CardType;
import f.r.j.q.card.action.FontSize;
import f.r.j.q.card.action.FontSizeUtil;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.portal.sort.PortalAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerProvider extends BaseItemProvider<UIBannerAction, BaseViewHolder> {

    /**
     * Portal adapter that owns this provider; banner taps reach its presenter through getHost.
     */
    public PortalAdapter host;

    public BannerProvider(PortalAdapter host) {
        this.host = host;
    }

    /**
     * Static accessor the inner click listener uses to read the host of a given provider.
     */
    public static PortalAdapter getHost(BannerProvider provider) {
        return provider.host;
    }

    @Override
    public int viewType() {
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.item_banner_action;
    }


    @Override
    public void convert(BaseViewHolder holder, UIBannerAction data, int position) {
        // Must not be null, because its size is read below for the indicator.
        List<BannerItem> bannerItems = data.getBannerItems();

        DotIndicator dotIndicator = holder.getView(R.id.dot_indicator);
        BannerView rvBanner = holder.getView(R.id.rv_banner);

        RecyclerView.Adapter adapter = rvBanner.getAdapter();

        // A BannerAdapter left on a recycled BannerView is reused; a missing or different adapter
        // is replaced.
        if (adapter == null || !(adapter instanceof BannerAdapter)) {
            adapter = new BannerAdapter(bannerItems);
        }
        rvBanner.setAdapter(adapter);
        ((BannerAdapter) adapter).setNewData(bannerItems);

        dotIndicator.setDotNormal(rvBanner.getContext().getResources().getDrawable(R.drawable.ic_banner_dot_indicator_normal));
        dotIndicator.setDotSelected(rvBanner.getContext().getResources().getDrawable(R.drawable.ic_banner_dot_indicator_selected));
        // The dot count is the unpadded size: 3 banners give 3 dots, while the adapter holds 5
        // entries.
        dotIndicator.setCount(rvBanner.getContext(), bannerItems.size());
        rvBanner.setIndicator(dotIndicator);

    }

    /**
     * Row-level taps are ignored; each banner view gets its own BannerClickListener during
     * binding.
     */
    @Override
    public void onClick(BaseViewHolder helper, UIBannerAction data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, UIBannerAction data, int position) {
        return false;
    }

    public class BannerAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {

        public BannerAdapter(@Nullable List<BannerItem> data) {
            // The base receives null, and the overridden setNewData then applies the end padding
            // to the initial list as well.
            super(R.layout.item_banner_detail, null);
            setNewData(data);
        }

        @Override
        public void convert(BaseViewHolder helper, BannerItem item) {
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.image_item);
            if (simpleDraweeView != null) {
                // 特殊卡片高度 110，非特殊卡片 150
                int height = DensityUtil.dpToPx(item.getCardType() == CardType.special_banner_card ? 110 : 150);
                simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , height));
            }

            // banner标题
            TextViewFit bannerTitle = helper.getView(R.id.banner_title);
            // Special banner cards hide the title; other cards show it at the item's size, with
            // medium passed as the default.
            if (item.getCardType() == CardType.special_banner_card) {
                bannerTitle.setVisibility(View.GONE);
            } else {
                bannerTitle.setVisibility(View.VISIBLE);
                bannerTitle.setText(item.getTitle());
                float fontSize = FontSizeUtil.resolveFontSize(item.getSize(), FontSize.medium);
                bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }

            Uri uri;
            // A failed service lookup or URL preprocessing is logged and replaced by Uri.EMPTY, so
            // the bind still completes.
            try {
                AuthService authService = KKClient.getService(AuthService.class);
                uri = Uri.parse(authService.preProcessUrl(item.getSrc()));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.errorWithThrowable("convert: ", e);
                uri = Uri.EMPTY;
            }
            // The decode size is full screen for normal banners and 300 by 110 dp for special
            // cards, which matches their 110 dp view height set above.
            int width = DensityUtil.screenWidth;
            int height = DensityUtil.screenHeight;
            if(item.getCardType() == CardType.special_banner_card){
                width = DensityUtil.dpToPx(300);
                height = DensityUtil.dpToPx(110);
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(false)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            // Handing over the view's current controller lets Fresco reuse it when a recycled row
            // is rebound.
            controllerBuilder.setOldController(simpleDraweeView.getController());
            controllerBuilder.setAutoPlayAnimations(true);
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            simpleDraweeView.setController(controllerBuilder.build());
            // A fresh listener on each bind keeps the click tied to the item now shown.
            helper.itemView.setOnClickListener(new BannerClickListener(item));
        }

        @Override
        public
        @Nullable
        BannerItem getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        /**
         * Wraps non-empty input with one copy at each end, so [A, B, C] becomes [C, A, B, C, A].
         * Null or empty input is ignored, and the previous list stays in place.
         */
        @Override
        public void setNewData(List<BannerItem> data) {
            if (data != null && data.size() > 0) {
                List<BannerItem> list = new ArrayList<>();
                // 头部添加为最后一个元素
                list.add(data.get(data.size() - 1));
                list.addAll(data);
                // 尾部添加为第一个元素
                list.add(data.get(0));
                super.setNewData(list);
            }
        }
    }

    /**
     * Inner class, so a tap can reach the enclosing provider's host presenter.
     */
    public class BannerClickListener implements View.OnClickListener {
        public BannerItem item;

        public BannerClickListener(@NonNull BannerItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Banners without a URL do nothing when tapped.
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                // Passes on the presenter, the banner's app id and URL, and an empty string;
                // unlike ImageProvider, this path does not mark the card read.
                CardLinks.handleCardClick(getHost(BannerProvider.this).getPresenter(), item.getAppId(), item.getUrl(), "");
            }
        }
    }

}
