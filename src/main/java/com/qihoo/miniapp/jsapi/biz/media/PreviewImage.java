/*
 * Opens the mini-app photo browser for images given as URLs, or as fids when no URLs are sent,
 * then reports success. handler parses the JSON into ImagePreviewData, builds the image list and
 * fails with -10 when it is empty. The browser starts at the first image whose web URL equals
 * current.
 */
package com.qihoo.miniapp.jsapi.biz.media;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.model.image.ImageImpl;
import com.qihoo.miniapp.model.image.PhotoBrowseInfo;
import com.qihoo.miniapp.ui.MiniAppPhotoBrowseActivity;
import com.qihoo.miniapp.utils.GsonUtil;

import java.util.List;

/**
 * 图片预览接口
 *
 */
public class PreviewImage extends MiniAppAbsBridgeHandler {


    /**
     * images takes priority; fids are used only when images is null or empty.
     */
    public class ImagePreviewData {

        public String current;

        @SerializedName("images")
        public List<String> images;

        @SerializedName("fids")
        public List<String> fids;

        public List<ImageImpl> getImageList() {
            if (images == null || images.isEmpty()) {
                // 用fid表示
                return ImageImpl.createImages(fids);
            }
            return ImageImpl.createImagesFromUrl(images);
        }
    }

    public PreviewImage(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String params, WJCallbacks cb) {
        super.handler(params, cb);

        if (!checkData()) {
            return;
        }

        ImagePreviewData data = GsonUtil.parseJsonString(params, ImagePreviewData.class);
        List<ImageImpl> imageList = data.getImageList();
        if (imageList.isEmpty()) {
            doCallBackFailed(cb, -10, "image is empty");
            return;
        }

        // Stays 0 when current is empty or matches no image's web URL; the first match wins, so
        // images [a, b, a] with current a opens at position 0.
        int currentPosition = 0;
        if (!TextUtils.isEmpty(data.current)) {
            for (int i = 0; i < imageList.size(); i++) {
                if (TextUtils.equals(data.current, imageList.get(i).getWebUrl())) {
                    currentPosition = i;
                    break;
                }
            }
        }
        PhotoBrowseInfo photoBrowseInfo = PhotoBrowseInfo.create(imageList, null, currentPosition);
        // The context is cast to Activity, and success is reported as soon as the browser is
        // started, not when it closes.
        MiniAppPhotoBrowseActivity.startToPhotoBrowseActivityWithoutNewTask((Activity) maContext.getContext(), photoBrowseInfo);
        doCallBackSuccess(cb);
    }
}
