/*
 * Group record whose items are loaded lazily from the database. attach stores the DaoSession, and
 * getItems then queries the item DAO with this group's key and caches the returned list in items.
 * The group must therefore be attached before its items are first read.
 */
package app.db.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;

import app.db.schema.DaoSession;

public class CollectionGroup2 {
    /**
     * 分组简介
     */
    public String desc;

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return this.key;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * getItems uses key only on its first query, so changing the key after items are cached does
     * not reload them.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 分组key
     */
    public String key;

    /**
     * The query runs outside the lock, and the synchronized block then keeps whichever list was
     * stored first. If two threads race, both return that same list and the later query result is
     * dropped. Once items is non-null, no further query runs until it is set back to null.
     */
    public List<CollectionItem2> getItems() {
        if (items == null) {
            DaoSession daoSession;
            daoSession = this.daoSession;
            // A group built by hand and never attached has no session, so the first read of items
            // throws instead of returning an empty list.
            if (this.daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            } else {
                List<CollectionItem2> resList = daoSession.getCollectionItemDao()._queryCollectionGroupDb_Msgs(this.key);
                synchronized (this) {
                    if (this.items == null) {
                        this.items = resList;
                    }
                }
                resList = this.items;
                return resList;
            }
        } else {
            return this.items;
        }
    }

    public List<CollectionItem2> items;

    public String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getColor() {
        return this.color;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * 头像
     */
    public String avatar;

    /**
     * 颜色
     */
    public String color;

    /**
     * 创建人
     */
    public String creator;
    public String getSubtitle() {
        return this.subtitle;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 子标题
     */
    public String subtitle;




    /**
     * Used to resolve relations
     */
    public transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) daoSession.getCollectionGroupDao();
    }
}
