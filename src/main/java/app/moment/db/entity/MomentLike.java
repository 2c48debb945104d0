/*
 * Holds one like on a moment: a local numeric id, the server's object id, the time, the moment id,
 * and the liking user's id and nickname, with alias accessors over the same fields.
 */
package app.moment.db.entity;

public class MomentLike {

    /**
     * The id is a primitive long, so an unset id is 0 rather than null.
     */
    public long id;
    public long time;
    public String momentId;
    public String userId;
    public String nickname;

    public long getTime() {
        return this.time;
    }

    public String getMomentId() {
        return this.momentId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public long getId() {
        return this.id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setId(long id) {
        this.id = id;
    }

    // The server's id of the like; LikeEntityDao keys the rows by it (deleteByKey(objectId)).
    public String objectId;

    public String getObjectId() {
        return this.objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Writes time, so getTime returns the created-at value.
     */
    public void setCreatedAt(long createdAt) {
        this.time = createdAt;
    }

    // userId holds the uid as text, nickname the name.
    public long getUserUid() {
        // An empty or null userId gives 0. Otherwise the text is parsed, e.g. "88" gives 88, and
        // non-numeric text throws NumberFormatException.
        return android.text.TextUtils.isEmpty(this.userId) ? 0 : Long.parseLong(this.userId);
    }

    public void setUserUid(long uid) {
        this.userId = String.valueOf(uid);
    }

    public String getUserName() {
        return this.nickname;
    }

    public void setUserName(String userName) {
        this.nickname = userName;
    }
}
