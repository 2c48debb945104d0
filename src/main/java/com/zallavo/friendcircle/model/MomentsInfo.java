package com.zallavo.friendcircle.model;

import com.google.gson.annotations.SerializedName;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.kkbizbase.model.ImageImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One moment of the feed: its author, content, likes and comments. objectId is the moment's id.
 * The list item type is the content's type: 0 text, 1 pictures, 2 link card, 3 video.
 */
public class MomentsInfo extends DataObject implements Serializable, MultiItemEntity {
    @SerializedName("author")
    public FdUserInfo author;
    @SerializedName("content")
    public MomentContent content;
    @SerializedName("commentList")
    public List<CommentInfo> commentList;
    @SerializedName("likesList")
    public List<LikesInfo> likesList;

    public MomentsInfo() {
    }

    public MomentsInfo(String momentId) {
        setObjectId(momentId);
    }

    public String getMomentid() {
        return getObjectId();
    }

    public FdUserInfo getAuthor() {
        return author;
    }

    public void setAuthor(FdUserInfo author) {
        this.author = author;
    }

    public MomentContent getContent() {
        return content;
    }

    public void setContent(MomentContent content) {
        this.content = content;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    public List<LikesInfo> getLikesList() {
        return likesList;
    }

    public void setLikesList(List<LikesInfo> likesList) {
        this.likesList = likesList;
    }

    public String getText() {
        return content == null ? null : content.getText();
    }

    public int getType() {
        return content == null ? 0 : content.getMomentType();
    }

    public List<ImageImpl> getPics() {
        return content == null ? null : content.getPics();
    }

    public ImageImpl getVideo() {
        return content == null ? null : content.getVideo();
    }

    @Override
    public int getItemType() {
        return getType();
    }

    /**
     * Applies a change that came in for this moment: a newer copy of the moment replaces the
     * fields, an added or deleted like or comment changes its list.
     */
    public void update(MomentUpdateInfo updateInfo) {
        if (updateInfo == null) {
            return;
        }
        MomentsInfo newer = updateInfo.getMomentsInfo();
        if ((updateInfo.isAddMomentInfo() || updateInfo.isUpdateMomentInfo()) && newer != null && newer != this) {
            author = newer.author;
            content = newer.content;
            commentList = newer.commentList;
            likesList = newer.likesList;
            createdAt = newer.createdAt;
            updateAt = newer.updateAt;
            status = newer.status;
            tm_sort = newer.tm_sort;
        }
        LikesInfo like = updateInfo.getLikesInfo();
        if (like != null) {
            if (likesList == null) {
                likesList = new ArrayList<>();
            }
            if (updateInfo.isDeleteLikesInfo()) {
                likesList.remove(like);
            }
            if (updateInfo.isAddLikesInfo() && !likesList.contains(like)) {
                likesList.add(like);
            }
        }
        CommentInfo comment = updateInfo.getCommentInfo();
        if (comment != null) {
            if (commentList == null) {
                commentList = new ArrayList<>();
            }
            if (updateInfo.isDeleteCommentInfo()) {
                commentList.remove(comment);
            }
            if (updateInfo.isAddCommentInfo() && !commentList.contains(comment)) {
                commentList.add(comment);
            }
        }
    }
}
