package com.zallavo.friendcircle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment on a moment: its author, the user it replies to (null for a plain comment) and its
 * text. objectId is the comment's id.
 */
public class CommentInfo extends DataObject implements Serializable {
    @SerializedName("momentId")
    public String momentId;
    @SerializedName("author")
    public FdUserInfo author;
    @SerializedName("reply")
    public FdUserInfo reply;
    @SerializedName("content")
    public String content;

    public String getCommentid() {
        return getObjectId();
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public FdUserInfo getAuthor() {
        return author;
    }

    public void setAuthor(FdUserInfo author) {
        this.author = author;
    }

    public FdUserInfo getReply() {
        return reply;
    }

    public void setReply(FdUserInfo reply) {
        this.reply = reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
