/*
 * Tracks one moment being published: its MomentsInfo, its audience, the link-parse result and the
 * outcome of media uploads. setLinkResult copies a successful parse into the content's web fields,
 * getNeedUploadFileInfo lists the local media to upload, and setResultFileInfos puts the uploaded
 * results back into the content. momentsInfo must be set before getNeedUploadFileInfo and
 * isPushlishSuccess, and before setLinkResult or setResultFileInfos receive a successful or
 * non-null argument, since each of these reads its content.
 */
package com.zallavo.friendcircle.model;

import android.text.TextUtils;

import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.webbase.link.LinkResult;

import app.feed.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MomentPushlishInfo {

    public LinkResult linkResult;

    public MomentsInfo momentsInfo;
    public List<MediaItem> resultFileInfos;
    public VisibleInfo visibleInfo;
    public boolean isPushlishFlag;
    //链接验证结果标志，
    public boolean linkPaserFlag = false;
    //上传错误码
    public int uploadErrCode = -1;
    //上传上片
    public boolean uploadImageFlag = false;
    public LinkResult getLinkResult() {
        return linkResult;
    }

    public MomentsInfo getMomentsInfo() {
        return momentsInfo;
    }

    public List<MediaItem> getNeedUploadFileInfo() {
        // Type 1 returns file infos for the pictures, and type 3 returns a single video item built
        // from the video's local path; links, plain text and type 0 need no upload and give null.
        int momentType = momentsInfo.getContent().getMomentType();
        if (momentType == 1) {
            List<ImageImpl> pics = momentsInfo.getContent().getPics();
            if (pics == null) {
                return null;
            }
            return PicUtils.getFileInfos(pics);
        } else if (momentType == 3) {
            List<MediaItem> list = null;
            ImageImpl video = momentsInfo.getContent().getVideo();
            if (null != video) {
                list = new ArrayList<>();
                list.add(MediaItem.createVideo(video.getLocalPath()));
            }
            return list;
        } else {
            return null;
        }
    }

    public int getUploadErrCode() {
        return uploadErrCode;
    }

    public VisibleInfo getVisibleInfo() {
        return visibleInfo;
    }

    public boolean isLinkPaserFlag() {
        return linkPaserFlag;
    }

    public boolean isPushlishSuccess() {
        // A set publish flag returns true at once; otherwise a picture moment without uploaded
        // images returns false, and any other moment returns the flag, which is still false.
        if (isPushlishFlag) {
            return true;
        }
        MomentContent content = momentsInfo.getContent();
        int momentType = content.getMomentType();
        if (momentType == 1) {//图片动态信息
            if (!uploadImageFlag) {
                //flag为false 直接返回false
                return false;
            }
        }
        return isPushlishFlag;
    }

    public boolean isUploadImageFlag() {
        return uploadImageFlag;
    }

    public void setLinkResult(LinkResult linkResult) {
        this.linkResult = linkResult;
        // Only a successful parse sets linkPaserFlag and touches the content, and only a non-empty
        // image, title or open URL replaces the existing value; a failed or null result leaves the
        // flag as it was.
        if (null != linkResult && linkResult.isSuccess()) {
            //网页有效
            linkPaserFlag = true;
            MomentContent content = momentsInfo.getContent();
            if (!TextUtils.isEmpty(linkResult.getPicUrl())) {
                content.setWebImage(linkResult.getPicUrl());
            }
            if (!TextUtils.isEmpty(linkResult.getTitle())) {
                content.setWebTitle(linkResult.getTitle());
            }
            if (!TextUtils.isEmpty(linkResult.getOpenUrl())) {
                content.setWebUrl(linkResult.getOpenUrl());
            }
        }

    }

    public void setMomentsInfo(MomentsInfo momentsInfo) {
        this.momentsInfo = momentsInfo;
    }

    public void setPushlishFlag(boolean pushlishFlag) {
        isPushlishFlag = pushlishFlag;
    }

    public void setResultFileInfos(List<MediaItem> resultFileInfos) {
        this.resultFileInfos = resultFileInfos;
        if (null != resultFileInfos) {
            // Any non-null list, even an empty one, marks images as uploaded. The moment type is
            // read before the pictures are replaced, because reading it afterwards could give a
            // different type when the result list is empty.
            uploadImageFlag = true;
            //重新设置动态内容的图片信息
            int momentType = momentsInfo.getContent().getMomentType();
            List<ImageImpl> images = PicUtils.getImages(resultFileInfos);
            // Picture moments take the uploaded list as their pictures. Every other type,
            // including link and text moments, takes the first item as the video, and an empty
            // list leaves the video unchanged.
            if (momentType == 1) {
                momentsInfo.getContent().setPics(images);
            } else {
                //视屏信息
                if (!images.isEmpty()) {
                    momentsInfo.getContent().setVideo(images.get(0));
                }
            }
        }
    }

    public void setUploadErrCode(int uploadErrCode) {
        this.uploadErrCode = uploadErrCode;
    }

    public void setVisibleInfo(VisibleInfo visibleInfo) {
        this.visibleInfo = visibleInfo;
    }
}
