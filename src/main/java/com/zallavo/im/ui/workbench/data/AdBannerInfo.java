/*
 * Adapts one workbench ad entry to the banner widget's BannerItem contract, so a list of ads can
 * feed a banner; the title is always empty and the banner image comes from the ad's image URL.
 */
package com.zallavo.im.ui.workbench.data;

import app.widget.banner.core.entity.BannerItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AdBannerInfo implements BannerItem{
    @NotNull
    public final WorkbenchAdResponse.AdListItem adItem;
    
    public AdBannerInfo(@NotNull WorkbenchAdResponse.AdListItem adItem) {
        // A null ad is rejected here, so getAdItem and getXBannerUrl never see null.
        Intrinsics.checkNotNullParameter(adItem,"adItem");
        this.adItem = adItem;
    }
    
    @NotNull
    public final WorkbenchAdResponse.AdListItem getAdItem() {
        return adItem;
    }
    
    @NotNull
    @Override
    public String getXBannerTitle() {
        return "";
    }
    
    @NotNull
    public Object getXBannerUrl() {
        return adItem.getShowImageUrl();
    }
    
}
