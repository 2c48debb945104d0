package app.widget.banner.core.entity;

/**
 * One page of a banner: the image it shows (a URL or a resource) and its caption.
 */
public interface BannerItem {
    Object getXBannerUrl();

    String getXBannerTitle();
}
