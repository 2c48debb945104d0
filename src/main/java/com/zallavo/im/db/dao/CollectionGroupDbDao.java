/*
 * greenDAO DAO that stores CollectionGroup2 entities in the COLLECTION_GROUP_DB table, keyed by a
 * text column. bindValues writes eight string getters into statement parameters 1 to 8, and
 * readEntity reads them back at offset+0 to offset+7. The mapping is by position: key goes to
 * COLLECT_ID, name to OBJECT_ID, and so on through createTime to TM_UPDATE. attachEntity also
 * hands the entity the session captured by the two-argument constructor.
 */
package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.CollectionGroup2;
import app.db.schema.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;

public class CollectionGroupDbDao extends AbstractDao<CollectionGroup2, String> {

    public static final String TABLENAME = "COLLECTION_GROUP_DB";
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes null to entity.attach.
     */
    public DaoSession daoSession;

    public CollectionGroupDbDao(DaoConfig config) {
        super(config);
    }

    public CollectionGroupDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so a repeated create can be made
        // harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All eight columns are TEXT, and only COLLECT_ID is NOT NULL, so every other field may
        // round-trip as null.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_GROUP_DB\" (" +
                "\"COLLECT_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: key
                "\"OBJECT_ID\" TEXT," + // 1: name
                "\"OBJECT_TYPE\" TEXT," + // 2: avatar
                "\"CID\" TEXT," + // 3: desc
                "\"UID\" TEXT," + // 4: subtitle
                "\"STATUS\" TEXT," + // 5: color
                "\"TM_CREATE\" TEXT," + // 6: creator
                "\"TM_UPDATE\" TEXT);"); // 7: createTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_GROUP_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void attachEntity(CollectionGroup2 entity) {
        // The base class registers the entity first; then entity.attach hands it the stored
        // session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CollectionGroup2 entity) {
        // Clearing first makes every null field below land as NULL instead of keeping a value
        // bound for a previous entity.
        stmt.clearBindings();

        String key = entity.getKey();
        // A null key leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        if (key != null) {
            stmt.bindString(1, key);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(5, subtitle);
        }

        String color = entity.getColor();
        // Every field here is a String and null-checked, so unlike a table with integer columns,
        // no parameter is bound unconditionally.
        if (color != null) {
            stmt.bindString(6, color);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(7, creator);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CollectionGroup2 entity) {
        // The SQLiteStatement overload repeats the DatabaseStatement binding exactly; both must be
        // edited together, or the two write paths will store different columns.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(5, subtitle);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(7, creator);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the primary key from column offset+0 (COLLECT_ID), returning null for a NULL cell.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CollectionGroup2 readEntity(Cursor cursor, int offset) {
        CollectionGroup2 entity = new CollectionGroup2();
        // Creates an empty entity and fills it through the three-argument overload, so both read
        // paths share one mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CollectionGroup2 entity, int offset) {
        // Each column is read with an isNull guard, so a NULL cell becomes a Java null instead of
        // an empty string.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubtitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreator(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CollectionGroup2 entity) {
        // Returns null for a null entity; hasKey below has no such guard and throws
        // NullPointerException on null.
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionGroup2 entity) {
        return entity.getKey() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final String updateKeyAfterInsert(CollectionGroup2 entity, long rowId) {
        // The key is the entity's own string key, so the SQLite rowId from the insert is not used.
        return entity.getKey();
    }

    /**
     * Properties of entity CollectionGroup2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 match the createTable column order; only Collect_id carries the primary
         * key flag (true).
         */
        public static final Property Collect_id = new Property(0, String.class, "collect_id", true, "COLLECT_ID");
        public static final Property Object_id = new Property(1, String.class, "object_id", false, "OBJECT_ID");
        public static final Property Object_type = new Property(2, String.class, "object_type", false, "OBJECT_TYPE");
        public static final Property Cid = new Property(3, String.class, "cid", false, "CID");
        public static final Property Uid = new Property(4, String.class, "uid", false, "UID");
        public static final Property Status = new Property(5, String.class, "status", false, "STATUS");
        public static final Property Tm_create = new Property(6, String.class, "tm_create", false, "TM_CREATE");
        public static final Property Tm_update = new Property(7, String.class, "tm_update", false, "TM_UPDATE");
    }

}
