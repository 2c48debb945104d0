/*
 * Holds one comment on a moment as a plain row object: ids, create and update times, reply count,
 * content, author and reply target. Besides getters and setters it has alias accessors that read
 * and write the same fields under other names.
 */
package app.moment.db.entity;

public class MomentComment {
    public String commentId;
    public long createTime;
    public long updateTime;
    public long replyCount;
    public String momentId;
    public String author;
    public String avatarUrl;
    public String content;

    public String getAuthor() {
        return this.author;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public String getMomentId() {
        return this.momentId;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public long getReplyCount() {
        return this.replyCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUpdateTime(long update_time) {
        this.updateTime = update_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long create_time) {
        this.createTime = create_time;
    }

    public void setCommentId(String comment_id) {
        this.commentId = comment_id;
    }

    public void setMomentId(String moment_id) {
        this.momentId = moment_id;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setReplyCount(long reply_count) {
        this.replyCount = reply_count;
    }

    // Author and reply user as the moment converters (MomentUtils) keep them: the author's name
    // is the author field, createdAt is createTime.
    public long authorUid;
    /**
     * Uid and name of the user this comment replies to; they stay 0 and null until set.
     */
    public long replyUid;
    public String replyName;

    public long getAuthorUid() {
        return this.authorUid;
    }

    public void setAuthorUid(long authorUid) {
        this.authorUid = authorUid;
    }

    /**
     * getAuthor and getAuthorName share the author field, so setAuthorName("x") makes getAuthor
     * return "x" as well.
     */
    public String getAuthorName() {
        return this.author;
    }

    public void setAuthorName(String authorName) {
        this.author = authorName;
    }

    public long getReplyUid() {
        return this.replyUid;
    }

    public void setReplyUid(long replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyName() {
        return this.replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    /**
     * Writes createTime, the same field setCreateTime writes, so whichever runs last wins and
     * getCreateTime returns that value.
     */
    public void setCreatedAt(long createdAt) {
        this.createTime = createdAt;
    }
}
