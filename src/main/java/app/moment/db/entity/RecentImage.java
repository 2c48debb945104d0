/*
 * Holds a set of recent images under one string id with a time. Its image list is loaded lazily
 * through an attached DaoSession, in the same way as the moment details rows.
 */
package app.moment.db.entity;

import app.moment.db.gen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class RecentImage {
    public String id;
    public long time;

    public List<MomentImage> images;

    public String getId() {
        return this.id;
    }

    public List<MomentImage> getImages() {
        // Loaded once by id from the image DAO. With no session and no list yet it throws
        // DaoException, and the lock re-check keeps whichever list was stored first.
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            } else {
                List<MomentImage> newImages = daoSession.getImageDao()._queryRecentImageEntity_ImageEntities(id);
                synchronized (this) {
                    if(images == null) {
                        images = newImages;
                    }
                }
            }
        }
        return images;
    }

    public long getTime() {
        return this.time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * transient, so a deserialized copy has no session until attach runs again.
     */
    public transient DaoSession daoSession;

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getRecentImageDao();
        }
    }

    // The moment converters name the id after the moment whose images these are.
    public void setMomentId(String momentId) {
        this.id = momentId;
    }

    public List<MomentImage> getImageList() {
        return getImages();
    }
}
