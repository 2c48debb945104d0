package com.zallavo.friendcircle.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.moment.db.entity.MomentLike;
import app.moment.db.gen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * greenDAO mapping of MomentLike to table LIKE_ENTITY, keyed by the server's like id (deleteByKey(objectId)).
 */
public class LikeEntityDao extends AbstractDao<MomentLike, String> {

    public static final String TABLENAME = "LIKE_ENTITY";

    /** Properties of entity MomentLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property MomentId = new Property(2, String.class, "momentId", false, "MOMENT_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }

    public LikeEntityDao(DaoConfig config) {
        super(config);
    }

    public LikeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIKE_ENTITY\" (" +
                "\"OBJECT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: getObjectId
                "\"ID\" INTEGER NOT NULL ," + // 1: getId
                "\"MOMENT_ID\" TEXT ," + // 2: getMomentId
                "\"USER_ID\" TEXT ," + // 3: getUserId
                "\"NICKNAME\" TEXT ," + // 4: getNickname
                "\"TIME\" INTEGER NOT NULL );"); // 5: getTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MomentLike entity) {
        stmt.clearBindings();

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(1, objectId);
        }
        stmt.bindLong(2, entity.getId());

        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MomentLike entity) {
        stmt.clearBindings();

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(1, objectId);
        }
        stmt.bindLong(2, entity.getId());

        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MomentLike readEntity(Cursor cursor, int offset) {
        MomentLike entity = new MomentLike();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentLike entity, int offset) {
        entity.setObjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setMomentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
    }

    @Override
    public final String updateKeyAfterInsert(MomentLike entity, long rowId) {
        return entity.getObjectId();
    }

    @Override
    public String getKey(MomentLike entity) {
        if (entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentLike entity) {
        return entity.getObjectId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public Query<MomentLike> momentDetailsInfoEntity_LikeEntitiesQuery;

    /** Internal query to resolve the "likeEntities" to-many relationship of MomentDetailsInfoEntity. */
    public List<MomentLike> _queryMomentDetailsInfoEntity_LikeEntities(String momentId) {
        synchronized (this) {
            if (momentDetailsInfoEntity_LikeEntitiesQuery == null) {
                QueryBuilder<MomentLike> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MomentId.eq(null));
                momentDetailsInfoEntity_LikeEntitiesQuery = queryBuilder.build();
            }
        }
        Query<MomentLike> query = momentDetailsInfoEntity_LikeEntitiesQuery.forCurrentThread();
        query.setParameter(0, momentId);
        return query.list();
    }

}
