/*
 * Describes one change to a moment: it can carry a moment, comment, like and
 * related-comment-message payload, plus an int bitmask that records which add, update or delete
 * operations apply. Builder creates a single instance, and each of its setters stores a payload
 * and adds the matching flag through addMask. Readers then ask the isXxx methods, which all go
 * through hasValidMask, which payload to act on. Flags only accumulate, because no shown method
 * clears a bit. So one instance can carry several operations at once, such as a comment add
 * together with a like delete.
 */
package com.zallavo.friendcircle.model;

import app.common.BitUtils;

public class MomentUpdateInfo {
    /**
     * Each flag is a distinct single bit, so flags combine without overlap, e.g. 0x20 | 0x10 =
     * 0x30 for a comment add plus a like delete. The moment flags use the lowest three bits, 0x01
     * to 0x04, though they are declared after the likes and comment flags.
     */
    public static final int ADD_LIKES_INFO = 0x00000008;
    public static final int DELETE_LIKES_INFO = 0x00000010;
    public static final int ADD_COMMENT_INFO = 0x00000020;
    public static final int DELETE_COMMENT_INFO = 0x00000040;
    public static final int ADD_MOMENT_INFO = 0x00000001;
    public static final int UPDATE_MOMENT_INFO = 0x00000002;
    public static final int DELETE_MOMENT_INFO = 0x00000004;
    public static final int ADD_RELATED_COMMENT_MSG_INFO = 0x00000080;
    public static final int DELETE_RELATED_COMMENT_MSG_INFO = 0x00000100;
    /**
     * The payload fields are public and also have accessors; any payload whose setter was never
     * called stays null.
     */
    public String momentId;
    public MomentsInfo momentsInfo;
    public CommentInfo commentInfo;
    public LikesInfo likesInfo;
    /**
     * Starts at 0, so a fresh instance reports no operation until addMask is called.
     */
    public int updateMask;
    public RelatedCommentMsgInfo relatedCommentMsgInfo;

    public static MomentUpdateInfo.Builder newBuilder() {
        return new MomentUpdateInfo.Builder();
    }

    /**
     * Returns this so calls can be chained; there is no matching method to remove a flag.
     */
    public MomentUpdateInfo addMask(final int mask) {
        updateMask = BitUtils.bitOr(updateMask, mask);
        return this;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public LikesInfo getLikesInfo() {
        return likesInfo;
    }

    public void setLikesInfo(LikesInfo likesInfo) {
        this.likesInfo = likesInfo;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public MomentsInfo getMomentsInfo() {
        return momentsInfo;
    }

    public void setMomentsInfo(MomentsInfo momentsInfo) {
        this.momentsInfo = momentsInfo;
    }

    /**
     * Every isXxx query below routes through here with its own constant, so adding a new flag only
     * needs a constant and a query like these.
     */
    public boolean hasValidMask(final int mask) {
        return BitUtils.testBit(updateMask, mask);
    }

    public boolean isAddCommentInfo() {
        return hasValidMask(ADD_COMMENT_INFO);
    }

    public boolean isAddLikesInfo() {
        return hasValidMask(ADD_LIKES_INFO);
    }

    public boolean isAddMomentInfo() {
        return hasValidMask(ADD_MOMENT_INFO);
    }

    public boolean isDeleteCommentInfo() {
        return hasValidMask(DELETE_COMMENT_INFO);
    }

    public boolean isDeleteLikesInfo() {
        return hasValidMask(DELETE_LIKES_INFO);
    }

    public boolean isDeleteMomentInfo() {
        return hasValidMask(DELETE_MOMENT_INFO);
    }

    public boolean isUpdateMomentInfo() {
        return hasValidMask(UPDATE_MOMENT_INFO);
    }

    public void setRelatedCommentMsgInfo(RelatedCommentMsgInfo relatedCommentMsgInfo) {
        this.relatedCommentMsgInfo = relatedCommentMsgInfo;
    }

    public RelatedCommentMsgInfo getRelatedCommentMsgInfo() {
        return relatedCommentMsgInfo;
    }

    public boolean isAddRelatedCommentMsgInfo() {
        return hasValidMask(ADD_RELATED_COMMENT_MSG_INFO);
    }

    public boolean isDeleteRelatedCommentMsgInfo() {
        return hasValidMask(DELETE_RELATED_COMMENT_MSG_INFO);
    }

    /**
     * Owns one instance made in the constructor; build hands back that same object rather than a
     * copy, so setters called after build still change what the caller holds.
     */
    public static class Builder {
        public MomentUpdateInfo updateInfo;

        public Builder() {
            updateInfo = new MomentUpdateInfo();
        }

        public MomentUpdateInfo build() {
            return updateInfo;
        }

        /**
         * 不影响其他，仅仅设置
         */
        public MomentUpdateInfo.Builder justSetMomentsInfo(MomentsInfo momentsInfo) {
            // Unlike setMomentsInfo below, this stores the moment without adding any flag, so
            // isAdd/Update/DeleteMomentInfo are unaffected.
            updateInfo.setMomentsInfo(momentsInfo);
            return this;
        }

        /**
         * addStatus true sets ADD_COMMENT_INFO, false sets DELETE_COMMENT_INFO; calling it once
         * with each value leaves both bits set, while only the last comment is kept.
         */
        public MomentUpdateInfo.Builder setCommentInfo(CommentInfo commentInfo, boolean addStatus) {
            updateInfo.setCommentInfo(commentInfo);
            if (addStatus) {
                updateInfo.addMask(ADD_COMMENT_INFO);
            } else {
                updateInfo.addMask(DELETE_COMMENT_INFO);
            }
            return this;
        }

        public MomentUpdateInfo.Builder setLikesInfo(LikesInfo likesInfo, boolean addStatus) {
            updateInfo.setLikesInfo(likesInfo);
            if (addStatus) {
                updateInfo.addMask(ADD_LIKES_INFO);
            } else {
                updateInfo.addMask(DELETE_LIKES_INFO);
            }
            return this;
        }

        public MomentUpdateInfo.Builder setMomentId(final String momentId) {
            updateInfo.setMomentId(momentId);
            return this;
        }

        /**
         * Only ADD and UPDATE are tested; any other value, including null, falls to the else
         * branch and marks a delete.
         */
        public MomentUpdateInfo.Builder setMomentsInfo(MomentsInfo momentsInfo, EUpdate update) {
            updateInfo.setMomentsInfo(momentsInfo);
            if (update == EUpdate.ADD) {
                updateInfo.addMask(ADD_MOMENT_INFO);
            } else if (update == EUpdate.UPDATE) {
                updateInfo.addMask(UPDATE_MOMENT_INFO);
            } else {
                updateInfo.addMask(DELETE_MOMENT_INFO);
            }
            return this;
        }

        /**
         * Same add/delete choice as setCommentInfo, applied to the related comment message flags
         * 0x80 and 0x100.
         */
        public MomentUpdateInfo.Builder setRelatedCommentMsgInfo(RelatedCommentMsgInfo info, boolean addStatus) {
            updateInfo.setRelatedCommentMsgInfo(info);
            if (addStatus) {
                updateInfo.addMask(ADD_RELATED_COMMENT_MSG_INFO);
            } else {
                updateInfo.addMask(DELETE_RELATED_COMMENT_MSG_INFO);
            }
            return this;
        }
    }
}
