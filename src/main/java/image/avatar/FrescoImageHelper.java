/*
 * Static helper that builds Fresco image requests for avatar views. init stores a Context and an
 * ImageProvider in static fields, and every URL and letter drawable then comes from that provider,
 * so init must run first. The setImage variants choose which URLs to request from the provider
 * (avatar-sized, full size, or both). All of them funnel into applyImage, which sets the
 * placeholder and then either attaches a new controller or clears the image when there is no URL.
 */
package image.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoImageHelper {
    public static Context context;
    /**
     * Target size passed to the provider and used as the decode resize; both default to 100.
     */
    public static int avatarWidth = 100;
    public static int avatarHeight = 100;
    public static ImageProvider provider;

    /**
     * Only setImageWithLowRes calls this check; the other entry points use provider directly.
     */
    public static void checkInitialized() {
        if (provider == null || context == null) {
            throw new IllegalArgumentException(" 没有init");
        }
    }

    public static Drawable createLetterDrawable(long id, String name, final int cornerRadius) {
        return provider.createDrawable(id, name, cornerRadius);
    }

    public static String getResizedUrl(String url, long orgId) {
        return provider.getUrl(url, orgId, avatarWidth, avatarHeight);
    }

    public static String getUrl(String url, long orgId, int width, int height) {
        return provider.getUrl(url, orgId, width, height);
    }

    public static int getAvatarHeight() {
        return avatarHeight;
    }

    // Returns -1 for a circle, otherwise the first corner radius (0 if none)
    public static int getCornerRadius(SimpleDraweeView avatarView) {
        RoundingParams params = avatarView.getHierarchy().getRoundingParams();
        if (params == null) {
            return 0;
        }
        if (params.getRoundAsCircle()) {
            return -1;
        }

        if (params.getCornersRadii() == null) {
            return 0;
        }
        return (int) params.getCornersRadii()[0];
    }

    public static int getAvatarWidth() {
        return avatarWidth;
    }

    /**
     * A null provider falls back to DefaultImageProvider; this assignment changes the parameter,
     * and the next line copies it into the static field.
     */
    public static void init(Context context, ImageProvider provider) {
        if (provider == null) {
            provider = DefaultImageProvider.getInstance();
        }
        FrescoImageHelper.provider = provider;
        FrescoImageHelper.context = context;
    }

    public static void setPlaceholderRes(SimpleDraweeView imageView, String url, long orgId, int placeHolderResID) {
        Drawable drawable = imageView.getContext().getResources().getDrawable(placeHolderResID);
        setImage(imageView, url, orgId, drawable);
    }

    public static void setImage(SimpleDraweeView imageView, String imageUrl, long orgId, Drawable placeHolder) {
        String normalUrl = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // An empty or null imageUrl leaves normalUrl null, so applyImage shows only the
            // placeholder.
            normalUrl = provider.getUrl(imageUrl, orgId, avatarWidth, avatarHeight);
        }
        applyImage(imageView, normalUrl, null, placeHolder, false);
    }

    public static void setImageWithThumb(SimpleDraweeView avatarImageView, String displayName, String imageUrl, long orgId) {
        setImageWithLowRes(avatarImageView, displayName, imageUrl, orgId, false);
    }

    /**
     * With isOriginSize true, the full-size URL (0 x 0) is the main request and the avatar-sized
     * URL is a low-resolution preview shown until it arrives; with false, only the sized URL is
     * requested. With DefaultImageProvider both URLs equal imageUrl.
     */
    public static void setImageWithLowRes(SimpleDraweeView avatarImageView, String displayName, String imageUrl, long orgId, boolean isOriginSize) {
        checkInitialized();
        Drawable nameDrawable = createLetterDrawable(orgId, displayName, getCornerRadius(avatarImageView));

        String normalUrl = null;
        String lowResUrl = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (isOriginSize) {
                normalUrl = provider.getUrl(imageUrl, orgId, 0, 0);
                lowResUrl = provider.getUrl(imageUrl, orgId, avatarWidth, avatarHeight);
            } else {
                normalUrl = provider.getUrl(imageUrl, orgId, avatarWidth, avatarHeight);
            }
        }
        applyImage(avatarImageView, normalUrl, lowResUrl, nameDrawable, isOriginSize);
    }

    public static void applyImage(SimpleDraweeView avatarImageView, String highResUrl, String lowResUrl, Drawable placeHolder, boolean isOriginSize) {
        // The placeholder is set first so that it shows both while loading and when there is no
        // URL.
        avatarImageView.getHierarchy().setPlaceholderImage(placeHolder);
        if (!TextUtils.isEmpty(highResUrl)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(highResUrl))
                    .setLocalThumbnailPreviewsEnabled(true);
            // Asks the decoder to downsample toward avatarWidth x avatarHeight; this is skipped
            // only on the original-size path.
            if (!isOriginSize) {
                requestBuilder.setResizeOptions(new ResizeOptions(avatarWidth, avatarHeight));
            }
            ImageRequest uri = requestBuilder.build();

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(uri)
                    .setOldController(avatarImageView.getController());

            if (!TextUtils.isEmpty(lowResUrl)) {
                ImageRequest lowResImgReq = ImageRequest.fromUri(lowResUrl);
                builder.setLowResImageRequest(lowResImgReq);
            }

            avatarImageView.setController(builder.build());
        } else {
            // An empty URI replaces any earlier request, which leaves the placeholder set above
            // visible.
            avatarImageView.setImageURI("");
        }
    }

    /**
     * The provider is asked for the full-size URL, but applyImage gets isOriginSize false, so
     * decoding is still scaled to the avatar size.
     */
    public static void setImageNoResize(SimpleDraweeView avatarImageView, String imageUrl, long orgId, Drawable placeHolder) {
        String normalUrl = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            normalUrl = provider.getUrl(imageUrl, orgId, 0, 0);
        }
        applyImage(avatarImageView, normalUrl, null, placeHolder, false);
    }
}
