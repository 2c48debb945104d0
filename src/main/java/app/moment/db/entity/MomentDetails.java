/*
 * Holds one moment's details as a greenDAO row: author, text, location, visibility, times, comment
 * count and type. It also has four to-many lists (images, videos, likes, comments) that are loaded
 * lazily by this row's id through an attached DaoSession. attach must run before a list getter
 * finds its list null, or that getter throws DaoException. The alias accessors near the end let
 * code written against other field names read and write these same fields.
 */
package app.moment.db.entity;

import app.moment.db.gen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MomentDetails {
    public String id;
    public String userId;
    public String nickname;
    public String avatarUrl;
    public String content;
    public String title;
    public String location;

    public long createTime;
    public long updateTime;
    public long sortTime;


    public String visibility;

    public long commentCount;

    public int type;

    /**
     * The four list fields start null, and null means not loaded yet. A non-null list, whether it
     * was loaded or assigned directly, is returned as is without a query.
     */
    public List<MomentImage> images;

    public List<MomentVideo> videos;

    public List<MomentLike> likes;

    public List<MomentComment> comments;

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public List<MomentComment> getComments() {
        // Loads once. The query runs outside the lock, then the lock re-checks the field, so a
        // list another thread stored first is kept and this query's result is dropped. Later calls
        // return the cached list until the field is set back to null.
        if (comments == null) {
            // Copied to a local so a concurrent attach(null) cannot switch the session between the
            // null check and the query.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            } else {
                // The query is keyed by this row's id, so id must be set before the first call.
                List<MomentComment> newComments = daoSession.getCommentDao()._queryMomentDetailsInfoEntity_CommentEntities(id);
                synchronized (this) {
                    if(comments == null) {
                        comments = newComments;
                    }
                }
            }
        }
        return comments;
    }

    public long getSortTime() {
        return this.sortTime;
    }

    public String getId() {
        return this.id;
    }

    public List<MomentImage> getImages() {
        // Uses the same lazy load as getComments, through the image DAO's query by id.
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            } else {
                List<MomentImage> newImages = daoSession.getImageDao()._queryMomentDetailsInfoEntity_ImageEntities(id);
                synchronized (this) {
                    if(images == null) {
                        images = newImages;
                    }
                }
            }
        }
        return images;
    }

    public List<MomentLike> getLikes() {
        // Uses the same lazy load, through the like DAO.
        if (likes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            } else {
                List<MomentLike> newLikes = daoSession.getLikeDao()._queryMomentDetailsInfoEntity_LikeEntities(id);
                synchronized (this) {
                    if(likes == null) {
                        likes = newLikes;
                    }
                }
            }
        }
        return likes;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getContent() {
        return this.content;
    }

    public long getCommentCount() {
        return this.commentCount;
    }

    public int getType() {
        return this.type;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getNickname() {
        return this.nickname;
    }

    public List<MomentVideo> getVideos() {
        // Uses the same lazy load, through the video DAO.
        if (videos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            } else {
                List<MomentVideo> newVideos = daoSession.getVideoDao()._queryMomentDetailsInfoEntity_VideoEntities(id);
                synchronized (this) {
                    if(videos == null) {
                        videos = newVideos;
                    }
                }
            }
        }
        return videos;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVisibility() {
        return this.visibility;
    }

    public String getLocation() {
        return this.location;
    }

    public void setAvatarUrl(String avatar_url) {
        this.avatarUrl = avatar_url;
    }

    public void setSortTime(long sort_time) {
        this.sortTime = sort_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String user_id) {
        this.userId = user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentCount(long comment_count) {
        this.commentCount = comment_count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(long create_time) {
        this.createTime = create_time;
    }

    public void setUpdateTime(long update_time) {
        this.updateTime = update_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * transient keeps the session out of Java serialization. A deserialized copy has no session,
     * so any list not yet loaded then makes its getter throw.
     */
    public transient DaoSession daoSession;

    public void attach(DaoSession daoSession) {
        // The session is stored for the lazy list getters. Passing null detaches the row, after
        // which only lists already loaded can be read.
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getMomentDetailsInfoDao();
        }
    }

    // The moment converters (MomentUtils) use the server model's names: momentId is id, text is
    // content, the author is userId/nickname/avatarUrl, createdAt/updateAt/tmSort are the times
    // and the link card is title/webUrl/webImage.
    public String jobJson;
    public String webUrl;
    public String webImage;

    public String getMomentId() {
        // Shares the field with getId, so changing the moment id also changes the key the list
        // queries use.
        return this.id;
    }

    public void setMomentId(String momentId) {
        this.id = momentId;
    }

    public String getText() {
        // Each alias pair below shares one field, so a value set under one name is read back under
        // the other, e.g. setText("hi") then getContent() returns "hi".
        return this.content;
    }

    public void setText(String text) {
        this.content = text;
    }

    public long getAuthorUid() {
        // An empty or null userId reads as 0. Otherwise the text is parsed, e.g. "1024" gives
        // 1024, and non-numeric text throws NumberFormatException.
        return android.text.TextUtils.isEmpty(this.userId) ? 0 : Long.parseLong(this.userId);
    }

    public void setAuthorUid(long uid) {
        // Stores the uid as decimal text, so setAuthorUid(7) makes getUserId return "7" and
        // getAuthorUid read back 7.
        this.userId = String.valueOf(uid);
    }

    public String getAuthorName() {
        return this.nickname;
    }

    public void setAuthorName(String name) {
        this.nickname = name;
    }

    public String getAvatar() {
        return this.avatarUrl;
    }

    public void setAvatar(String avatar) {
        this.avatarUrl = avatar;
    }

    /**
     * jobJson is stored and returned as raw text; nothing here parses it.
     */
    public String getJobJson() {
        return this.jobJson;
    }

    public void setJobJson(String jobJson) {
        this.jobJson = jobJson;
    }

    public long getCreatedAt() {
        return this.createTime;
    }

    public void setCreatedAt(long createdAt) {
        this.createTime = createdAt;
    }

    public long getUpdateAt() {
        return this.updateTime;
    }

    public void setUpdateAt(long updateAt) {
        this.updateTime = updateAt;
    }

    public long getTmSort() {
        return this.sortTime;
    }

    public void setTmSort(long tmSort) {
        this.sortTime = tmSort;
    }

    public String getWebTitle() {
        return this.title;
    }

    public void setWebTitle(String webTitle) {
        this.title = webTitle;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebImage() {
        return this.webImage;
    }

    public void setWebImage(String webImage) {
        this.webImage = webImage;
    }

    /**
     * The list aliases delegate to the lazy getters, so they load, cache and throw just as those
     * do.
     */
    public List<MomentComment> getCommentList() {
        return getComments();
    }

    public List<MomentLike> getLikeList() {
        return getLikes();
    }

    public List<MomentImage> getImageList() {
        return getImages();
    }

    public List<MomentVideo> getVideoList() {
        return getVideos();
    }
}
