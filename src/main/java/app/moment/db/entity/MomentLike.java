package app.moment.db.entity;

/**
 * Unlike image and video rows, id is a primitive long, so it is 0 until set and never null.
 */
public class MomentLike {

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

}
