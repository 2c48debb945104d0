package com.zallavo.im.model.zenravik.actionitem;

import java.util.List;

/**
 * Row type 7: the banners of one card, shown by BannerProvider.
 */
public class UIBannerAction extends UIBaseActionItem {
    public List<BannerItem> bannerItems;

    public UIBannerAction(List<BannerItem> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public List<BannerItem> getBannerItems() {
        return bannerItems;
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
