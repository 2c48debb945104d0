package com.zallavo.friendcircle.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zallavo.kkbizbase.model.Image;
import com.zallavo.kkbizbase.model.ImageImpl;

import app.common.SerialUtil;
import app.hash.TransIdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the body of a moment: pictures, text, a web link with its title and image, and a video. It
 * works out the moment's kind from which of these are filled. The add methods return this so calls
 * can be chained, and addPicture caps the picture list at nine.
 */
public class MomentContent implements Serializable {

    @SerializedName("pics")
    public List<ImageImpl> pics;
    @SerializedName("text")
    public String text;
    @SerializedName("type")
    public int type;
    @SerializedName("webUrl")
    public String webUrl;
    @SerializedName("webTitle")
    public String webTitle;
    @SerializedName("webImageUrl")
    public String webImageUrl;

    public ImageImpl video;

    public MomentContent() {
    }

    public List<String> getFids() {
        // Returns null when there is no picture list; otherwise it returns one fid per picture in
        // list order, so an empty list gives an empty result.
        if (pics == null) {
            return null;
        }
        List<String> fid = new ArrayList<>();
        for (Image img : pics) {
            fid.add(img.getFid());
        }
        return fid;
    }

    public ImageImpl getFirstPic() {
        if (null != pics && !pics.isEmpty()) {
            return pics.get(0);
        }
        return null;
    }

    public int getMomentType() {
        // Pictures take priority over a link, and a link over a video, so content with two
        // pictures and a web URL is type 1. The result is 0 when none are set, and the stored type
        // field is not consulted.
        int type = 0;
        if (!SerialUtil.isNullOrEmpty(pics)) {//图片
            type = 1;
        } else if (!TextUtils.isEmpty(webUrl)) {//连接
            type = 2;
        } else if (null != video) {//视屏
            type = 3;
        }/*图片video url都为空*/
        return type;
    }


    public List<ImageImpl> getPics() {
        return pics;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public ImageImpl getVideo() {
        return video;
    }

    public String getWebImage() {
        return webImageUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }


    /**
     * Content counts as valid with at least one picture, some text, or web info as judged by
     * TransIdGenerator.hasWebInfo; a video alone does not count here.
     */
    public boolean isValided() {
        return !SerialUtil.isNullOrEmpty(pics)
                ||!TextUtils.isEmpty(this.text)
                || TransIdGenerator.hasWebInfo(webUrl, webTitle);
    }


    public void setPics(List<ImageImpl> pics) {
        this.pics = pics;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(ImageImpl vedio) {
        this.video = vedio;
    }

    public void setWebImage(String webImage) {
        this.webImageUrl = webImage;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public MomentContent addPicture(ImageImpl image) {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        // Once nine pictures are held, further images are dropped and the caller gets no signal.
        if (pics.size() < 9) {
            pics.add(image);
        }
        return this;
    }

    public MomentContent addText(String text) {
        this.text = text;
        return this;
    }

    public MomentContent addWebImage(String url) {
        this.webImageUrl = url;
        return this;
    }

    public MomentContent addWebTitle(String title) {
        this.webTitle = title;
        return this;
    }

    public MomentContent addWebUrl(String url) {
        this.webUrl = url;
        return this;
    }
}
