/*
 * Loads remote images into Fresco SimpleDraweeView instances. Each showAvatar overload narrows to
 * the five-argument form, which sets the placeholder and builds an ImageRequest. That form
 * optionally shrinks the request to the shared static width and height, attaches an optional
 * low-resolution request, and then swaps in a new controller. getRound reports the view's current
 * rounding as a single int.
 */
package com.qihoo.miniapp.ui.widget.tabhost;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class MiniAppAvatarLoadManager {

    /**
     * Static and shared by every caller; together with width it is the ResizeOptions target, 100
     * by 100 by default, for every non-original request.
     */
    public static int height = 100;

    public static int width = 100;

    public static int getHeight() {
        return height;
    }

    /**
     * Encodes rounding as 0 for no rounding or no radii, -1 for a circle, and otherwise the first
     * entry of the corner radii array truncated, so 12.7 becomes 12.
     */
    public static int getRound(SimpleDraweeView view) {
        RoundingParams roundingParams = view.getHierarchy().getRoundingParams();
        if (null == roundingParams) {
            return 0;
        } else if (roundingParams.getRoundAsCircle()) {
            return -1;
        } else if (null == roundingParams.getCornersRadii()) {
            return 0;
        } else {
            return (int) roundingParams.getCornersRadii()[0];
        }
    }

    public static int getWidth() {
        return width;
    }

    public static void showAvatar(SimpleDraweeView view,
                                  String url,
                                  Drawable placeHolder) {
        showAvatar(view, url, placeHolder, false);
    }

    public static void showAvatar(SimpleDraweeView view,
                                  String url,
                                  Drawable placeholder,
                                  boolean original) {
        showAvatar(view, url, null, placeholder, original);
    }

    public static void showAvatar(SimpleDraweeView view,
                                  String url,
                                  String tinyUrl,
                                  Drawable placeholder,
                                  boolean original) {

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(placeholder);
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                                             .setLocalThumbnailPreviewsEnabled(true);
            // Original requests skip resizing and decode at full size; all others are downscaled
            // toward width by height.
            if (!original) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            ImageRequest rq = builder.build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            // Passing the old controller lets Fresco reuse it rather than building a fresh one.
            controllerBuilder.setImageRequest(rq)
                             .setOldController(view.getController());

            // The low-resolution request is added only when tinyUrl is non-empty; the three- and
            // four-argument overloads always pass null here.
            if (!TextUtils.isEmpty(tinyUrl)) {
                controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(tinyUrl));
            }

            view.setController(controllerBuilder.build());
        } else {
            view.setImageURI("");
        }
    }
}
