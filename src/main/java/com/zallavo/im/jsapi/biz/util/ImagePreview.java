/*
 * Bridge handler that opens the full-screen photo browser for a web page. The request is parsed
 * into ImagePreviewData, which turns either its image URLs or its file ids into ImageImpl items.
 * If the list is not empty, PhotoBrowseActivity is started in a new task and success is reported
 * at once, without waiting for the browser to close.
 */
package com.zallavo.im.jsapi.biz.util;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.kkbizbase.gallery.PhotoBrowseActivity;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;

import java.util.List;

/**
 * des: 图片预览
 */

public class ImagePreview extends AbsBridgeHandler {
    public ImagePreview(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    /**
     * Request body; images holds image URLs and fids holds file ids, under the JSON names "images"
     * and "fids".
     */
    public class ImagePreviewData {
        @SerializedName("images")
        public List<String> images;
        @SerializedName("fids")
        public List<String> fids;


        /**
         * URLs win: fids are used only when images is null or empty. For example,
         * {"images":[],"fids":["a"]} builds the list from the one file id.
         */
        public List<ImageImpl> getImageList() {
            if (images == null || images.isEmpty()) {
                return ImageImpl.createImages(fids);
            }
            return ImageImpl.createImagesFromUrl(images);
        }
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        // If checkData returns false, the handler returns before anything is parsed.
        if (!checkData()) {
            return;
        }
        ImagePreviewData data = jsBridgeWrapper.parseJsonString(json, ImagePreviewData.class);
        List<ImageImpl> list = data.getImageList();
        // An empty list fails with code 1 and opens nothing.
        if (list.isEmpty()) {
            doCallBackFailed(callbacks, 1, "image is empty");
            return;
        }
        PhotoBrowseInfo info = PhotoBrowseInfo.create(list, null, 0);
        // The context must be an Activity for this cast, or a ClassCastException is thrown.
        PhotoBrowseActivity.startWithNewTask((Activity) jsBridgeWrapper.getActivity().getContext(), info);
        doCallBackSuccess(callbacks);
    }

}
