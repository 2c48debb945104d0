/*
 * Gson-mapped notice of a comment or like related to a moment, used as an item in a multi-type
 * adapter list. The type field separates comment (0) from like (1). The adapter's item type comes
 * from the moment content's type instead, so comments and likes on the same kind of moment share a
 * layout. Two notices are equal when their DataObject object ids match.
 */
package com.zallavo.friendcircle.model;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class RelatedCommentMsgInfo extends DataObject  implements MultiItemEntity {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_LIKE = 1;
    /**
     * Each SerializedName key matches its field name, so renaming a field keeps the JSON key
     * unchanged.
     */
    @SerializedName("momentId")
    public String momentId;
    @SerializedName("author")
    public FdUserInfo author;
    @SerializedName("commentText")
    public String commentText;
    @SerializedName("reply")
    public FdUserInfo reply;
    @SerializedName("momentContent")
    public MomentContent momentContent;
    @SerializedName("replyCommentId")
    public String replyCommentId;
    @SerializedName("type")
    public int type;

    public FdUserInfo getAuthor() {
        return author;
    }

    public void setAuthor(FdUserInfo author) {
        this.author = author;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public MomentContent getMomentContent() {
        return momentContent;
    }

    public void setMomentContent(MomentContent momentContent) {
        this.momentContent = momentContent;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public FdUserInfo getReply() {
        return reply;
    }

    public void setReply(FdUserInfo reply) {
        this.reply = reply;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    /**
     * Compares only the object ids with TextUtils.equals, so two notices that both have a null id
     * count as equal. Any other kind of object falls back to DataObject's equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof  RelatedCommentMsgInfo) {
            DataObject dataObject = (RelatedCommentMsgInfo) obj;
            return TextUtils.equals(dataObject.getObjectId(), getObjectId());
        }
        return super.equals(obj);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTypeComment() {
        return type == TYPE_COMMENT;
    }

    /**
     * Maps the boolean onto the two type constants: true gives TYPE_LIKE (1), false gives
     * TYPE_COMMENT (0).
     */
    public void setIsLikeType(boolean isLikeType) {
        if (isLikeType) {
            setType(TYPE_LIKE);
        } else {
            setType(TYPE_COMMENT);
        }
    }

    /**
     * Returns 0 when there is no moment content, so such items fall into item type 0.
     */
    public int getMomentType() {
        if (momentContent == null) {
            return 0;
        }
        return momentContent.getMomentType();
    }

    /**
     * Uses the moment's type rather than the comment/like type field to pick the adapter layout.
     */
    @Override
    public int getItemType() {
        return getMomentType();
    }
}
