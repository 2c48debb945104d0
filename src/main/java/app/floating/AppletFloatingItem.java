/*
 * Holds one floating-widget entry: a fixed app id, page URL and detail entity, plus a launcher
 * icon, an extras bundle, a page screenshot bitmap and an optional ECWebView. Every constructor
 * ends in the seven-argument one. The six-argument form passes a null web view, and the mask form
 * nulls the arguments whose bits are set. FloatingManager builds items from stored data through
 * the mask form and keys them by appId.
 */
package app.floating;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.quaralia.ec.core.bridge.ECWebView;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 应用小程序小部件特有的数据结构
 *
 * @param appId        小程序id
 * @param pageUrl      全路径
 * @param detailEntity 小程序详情实体
 */
public final class AppletFloatingItem implements Serializable {
    /**
     * Used as the key for this item in FloatingManager.floatingItems and inside the stored
     * preference key names.
     */
    @NotNull
    public final String appId;
    @Nullable
    public final String pageUrl;
    @Nullable
    public final ECAppletDetailEntity detailEntity;
    @Nullable
    public Bitmap icon;
    @Nullable
    public Bundle extras;
    @Nullable
    public Bitmap bitmap;
    /**
     * 悬浮窗需要使用的ECWebView.
     */
    @Nullable
    public ECWebView webView;

    public final void setExtras(@Nullable Bundle extras) {
        this.extras = extras;
    }

    /**
     * Only extras and webView have setters, so this is how a web view is attached to an item built
     * by the six-argument constructor.
     */
    public final void setWebView(@Nullable ECWebView webView) {
        this.webView = webView;
    }

    public AppletFloatingItem(@NotNull String appId, @Nullable String pageUrl, @Nullable ECAppletDetailEntity detailEntity,
                              @Nullable Bitmap icon, @Nullable Bundle extras, @Nullable Bitmap bitmap,
                              @Nullable ECWebView webView) {
        this.appId = appId;
        this.pageUrl = pageUrl;
        this.detailEntity = detailEntity;
        this.icon = icon;
        this.extras = extras;
        this.bitmap = bitmap;
        this.webView = webView;
    }

    // 尚未绑定WebView的小部件
    public AppletFloatingItem(@NotNull String appId, @Nullable String pageUrl, @Nullable ECAppletDetailEntity detailEntity,
                              @Nullable Bitmap icon, @Nullable Bundle extras, @Nullable Bitmap bitmap) {
        this(appId, pageUrl, detailEntity, icon, extras, bitmap, null);
    }

    // mask中置位的参数取默认值null
    public AppletFloatingItem(String appId, String pageUrl, ECAppletDetailEntity detailEntity, Bitmap icon, Bundle extras,
                              Bitmap bitmap, ECWebView webView, int mask, Object marker) {
        // Bit 0x4 clears detailEntity, 0x8 icon, 0x10 extras, 0x20 bitmap and 0x40 webView; appId
        // and pageUrl are never cleared and marker is not read. For example, mask 0x40 keeps
        // everything except the web view, and 0x28 clears icon and bitmap.
        this(appId, pageUrl, (mask & 4) != 0 ? null : detailEntity, (mask & 8) != 0 ? null : icon,
                (mask & 0x10) != 0 ? null : extras, (mask & 0x20) != 0 ? null : bitmap,
                (mask & 0x40) != 0 ? null : webView);
    }

    @NotNull
    public final String getAppId() {
        return this.appId;
    }

    @Nullable
    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    @Nullable
    public final Bundle getExtras() {
        return this.extras;
    }

    @Nullable
    public final ECAppletDetailEntity getDetailEntity() {
        return this.detailEntity;
    }

    @Nullable
    public final Bitmap getIcon() {
        return this.icon;
    }

    @Nullable
    public final String getPageUrl() {
        return this.pageUrl;
    }

    @Nullable
    public final ECWebView getWebView() {
        return this.webView;
    }
}
