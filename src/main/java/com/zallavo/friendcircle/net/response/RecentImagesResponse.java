/*
 * Parses image records under datas and converts them once to ImageImpl through
 * MomentData.getImages. The result is cached, and stays null while datas is null.
 */
package com.zallavo.friendcircle.net.response;

import com.google.gson.annotations.SerializedName;
import com.zallavo.kkbizbase.model.ImageImpl;

import java.util.List;

public class RecentImagesResponse extends CircleBaseResponse {

    @SerializedName("datas")
    public List<MomentData.MomentImage> datas;

    public List<ImageImpl> recentImages;

    public List<ImageImpl> getRecentImages() {
        if (recentImages == null) {
            if (datas != null) {
                recentImages = MomentData.getImages(datas);
            }
        }
        return recentImages;
    }
}
