/*
 * Opens the photo browser for a mini-app request that lists images by URL or by file id, starting
 * at the image whose web URL equals current. The request is parsed only after the base check
 * passes. An empty image set fails with code 1, and success is reported as soon as the browser is
 * started.
 */
package com.zallavo.im.miniapp.biz.media;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zallavo.kkbizbase.gallery.PhotoBrowseActivity;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import java.util.List;

public class PreviewImage extends MiniAppAbsEventBridgeHandler {
    public PreviewImage(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        if (!checkData())
            return;

        ImagePreviewData previewData = GsonUtil.parseJsonString(data, ImagePreviewData.class);
        List<ImageImpl> imageList = previewData.getImageList();
        if (imageList.isEmpty()) {
            doCallBackFailed(cb, 1, "image is empty");
            return;
        }
        int index = 0;
        // With no current value or no match, browsing starts at the first image; if current equals
        // the third URL, the index is 2.
        if (!TextUtils.isEmpty(previewData.current)) {
            for (int i = 0; i < imageList.size(); i++) {
                if (TextUtils.equals(previewData.current, imageList.get(i).getWebUrl())) {
                    index = i;
                    break;
                }
            }
        }

        final PhotoBrowseInfo photoBrowseInfo = PhotoBrowseInfo.create(imageList, null, index);
        PhotoBrowseActivity.start(maContext.getContext(), photoBrowseInfo);
        doCallBackSuccess(cb);

    }

    public class ImagePreviewData {
        public String current;
        @SerializedName("images")
        public List<String> images;
        @SerializedName("fids")
        public List<String> fids;

        public List<ImageImpl> getImageList() {
            // URLs take precedence; file ids are used only when images is null or empty.
            if (images == null || images.isEmpty())
                return ImageImpl.createImages(fids);
            return ImageImpl.createImagesFromUrl(images);
        }
    }
}
