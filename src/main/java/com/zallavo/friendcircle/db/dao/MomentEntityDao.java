package com.zallavo.friendcircle.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.moment.db.entity.Moment;
import app.moment.db.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of Moment to table MOMENT_ENTITY: one row per moment and list owner (SRC_UID), sorted by
 * TM_SORT; MOMENT_ID is the key of its details row.
 */
public class MomentEntityDao extends AbstractDao<Moment, String> {

    public static final String TABLENAME = "MOMENT_ENTITY";

    /** Properties of entity Moment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MomentId = new Property(1, String.class, "momentId", false, "MOMENT_ID");
        public final static Property SrcUid = new Property(2, long.class, "srcUid", false, "SRC_UID");
        public final static Property TmSort = new Property(3, long.class, "tmSort", false, "TM_SORT");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DaoSession daoSession;

    public MomentEntityDao(DaoConfig config) {
        super(config);
    }

    public MomentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: getId
                "\"MOMENT_ID\" TEXT ," + // 1: getMomentId
                "\"SRC_UID\" INTEGER NOT NULL ," + // 2: getCacheTimeStamp
                "\"TM_SORT\" INTEGER NOT NULL ," + // 3: getTmSort
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: getCreateTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 5: getUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Moment entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getCacheTimeStamp());
        stmt.bindLong(4, entity.getTmSort());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Moment entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getCacheTimeStamp());
        stmt.bindLong(4, entity.getTmSort());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Moment readEntity(Cursor cursor, int offset) {
        Moment entity = new Moment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Moment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMomentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheTimeStamp(cursor.getLong(offset + 2));
        entity.setTmSort(cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
    }

    @Override
    public final String updateKeyAfterInsert(Moment entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(Moment entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Moment entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(Moment entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

}
