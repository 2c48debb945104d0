package feature.launcher.widget.flow.image.bean.base;

/**
 * An item that shows an image from a url (an application icon, a banner picture).
 */
public interface ImageUrlProvider {

    String getImageUrl();
}
