package app.moment.db.entity;

import app.moment.db.gen.DaoSession;

/**
 * Refers to its details only through detailsId and holds no details object.
 */
public class Moment {
    public String id;
    public String detailsId;

    public long createTime;
    public long updateTime;

    public String getDetailsId() {
        return this.detailsId;
    }

    public String getId() {
        return this.id;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Keeps only the id. Passing null details clears detailsId.
     */
    public void setDetails(MomentDetails details) {
        synchronized (this) {
            this.detailsId = details == null ? null : details.getId();
        }
    }



    // Only resolves the DAO; the session itself is not kept.
    public void attach(DaoSession daoSession) {
        if (daoSession != null) {
            daoSession.getMomentDao();
        }
    }

    public void setDetailsId(String detailsId) {
        this.detailsId = detailsId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    // One row per moment and list owner: id is "momentId#srcUid", detailsId the moment id (the
    // key of its details), srcUid the uid whose list it was fetched for (0 for the feed) and
    // tmSort the server's sort time.
    public long srcUid;
    public long tmSort;

    public String getMomentId() {
        return this.detailsId;
    }

    public void setMomentId(String momentId) {
        this.detailsId = momentId;
    }

    public long getCacheTimeStamp() {
        return this.srcUid;
    }

    public void setCacheTimeStamp(long srcUid) {
        this.srcUid = srcUid;
    }

    public long getTmSort() {
        return this.tmSort;
    }

    public void setTmSort(long tmSort) {
        this.tmSort = tmSort;
    }
}
