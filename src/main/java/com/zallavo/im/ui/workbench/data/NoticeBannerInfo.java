package com.zallavo.im.ui.workbench.data;

import app.widget.banner.core.entity.BannerItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Banner entry for one notice. Title and image URL are both always "", so the notice data is
 * reached only through getNoticeItem.
 */
public final class NoticeBannerInfo implements BannerItem{
    @NotNull
    public final AppListResponse.NoticeListItem noticeItem;
    
    public NoticeBannerInfo(@NotNull AppListResponse.NoticeListItem noticeItem) {
        Intrinsics.checkNotNullParameter(noticeItem,"noticeItem");
        this.noticeItem = noticeItem;
    }
    
    @NotNull
    public final AppListResponse.NoticeListItem getNoticeItem() {
        return noticeItem;
    }
    
    @NotNull
    @Override
    public String getXBannerTitle() {
        return "";
    }
    
    @NotNull
    public Object getXBannerUrl() {
        // Always "". No image is taken from the notice.
        return "";
    }
    
}
