package com.zallavo.view.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A drawee view that skips a load of the picture it already shows: a list row that is bound again
 * with the same url keeps its picture instead of flashing the placeholder. Callers tag the url they
 * want (setUriPathTag), ask canLoad, and hand controllerListener to their controller, which records
 * the url once its picture is set.
 */
public class FilterLoadSimpleDraweeView extends SimpleDraweeView {
    /** The url most recently asked for. */
    public String uriPathTag;
    /** The url whose picture the view shows, or null. */
    public String loadedUriPath;

    public final ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            loadedUriPath = uriPathTag;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            loadedUriPath = null;
        }
    };

    public FilterLoadSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FilterLoadSimpleDraweeView(Context context) {
        super(context);
    }

    public FilterLoadSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterLoadSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUriPathTag(String uriPath) {
        this.uriPathTag = uriPath;
        if (uriPath == null || !uriPath.equals(loadedUriPath)) {
            loadedUriPath = null;
        }
    }

    public String getUriPathTag() {
        return uriPathTag;
    }

    /** False when url's picture is already shown, so loading it again is skipped. */
    public boolean canLoad(String url) {
        return url == null || !url.equals(loadedUriPath);
    }
}
