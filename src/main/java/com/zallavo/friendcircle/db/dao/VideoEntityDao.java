/*
 * Maps MomentVideo objects to rows of the VIDEO_ENTITY SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into an
 * insert or update statement, and readEntity rebuilds an entity from a cursor. All three rely on
 * the same nine-column order that the Properties ordinals describe. After an insert, the generated
 * id comes back through updateKeyAfterInsert, and a cached per-thread query loads the videos whose
 * MOMENT_ID matches a given moment.
 */
package com.zallavo.friendcircle.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.moment.db.entity.MomentVideo;
import app.moment.db.gen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class VideoEntityDao extends AbstractDao<MomentVideo, Long> {

    public static final String TABLENAME = "VIDEO_ENTITY";

    public VideoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public VideoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor positions readEntity uses and the bind positions
        // bindValues uses, so adding or moving a column means changing those methods and the
        // Properties ordinals together. WIDTH, HEIGHT and SIZE are NOT NULL, which matches how
        // they are always bound and read with getInt without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOMENT_ID\" TEXT," + // 1: momentId
                "\"WEB_URL\" TEXT," + // 2: webUrl
                "\"FID\" TEXT," + // 3: fid
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"SIZE\" INTEGER NOT NULL ," + // 6: size
                "\"MD5\" TEXT," + // 7: md5
                "\"EXT\" TEXT);"); // 8: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MomentVideo entity) {
        // The statement is reused, so it is cleared first; a null field is skipped, and without
        // the clear it would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, which is NULL, so the AUTOINCREMENT key assigns the
        // row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
 
        // Columns do not follow the entity's getter names: WEB_URL takes getThumbUrl, FID takes
        // getUrl, MD5 takes getMimeType and EXT takes getName, and readEntity reverses the same
        // pairing.
        String webUrl = entity.getThumbUrl();
        if (webUrl != null) {
            stmt.bindString(3, webUrl);
        }
 
        String fid = entity.getUrl();
        if (fid != null) {
            stmt.bindString(4, fid);
        }
        // Bind positions are one-based, so each is the Properties ordinal plus one; width goes to
        // 5 because its ordinal is 4.
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getSize());
 
        String md5 = entity.getMimeType();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
 
        String ext = entity.getName();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MomentVideo entity) {
        // AbstractDao requires both overloads; keep them identical so either path writes the same
        // row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
 
        String webUrl = entity.getThumbUrl();
        if (webUrl != null) {
            stmt.bindString(3, webUrl);
        }
 
        String fid = entity.getUrl();
        if (fid != null) {
            stmt.bindString(4, fid);
        }
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getSize());
 
        String md5 = entity.getMimeType();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
 
        String ext = entity.getName();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway through a wider cursor; the key is always
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    @Override
    public MomentVideo readEntity(Cursor cursor, int offset) {
        MomentVideo entity = new MomentVideo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MomentVideo entity, int offset) {
        // Each setter reads column offset plus the Properties ordinal, and nullable columns go
        // through isNull so a NULL id stays null rather than reading as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMomentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setSize(cursor.getInt(offset + 6));
        entity.setMimeType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MomentVideo entity, long rowId) {
        // Receives the SQLite row id after an insert, which for this INTEGER PRIMARY KEY is the
        // new _id; writing it back lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MomentVideo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentVideo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "videoEntities" to-many relationship of MomentDetailsInfoEntity. */
    public List<MomentVideo> _queryMomentDetailsInfoEntity_VideoEntities(String momentId) {
        // The query is built once under the DAO's lock, and its eq(null) is a placeholder for
        // parameter 0 that each call fills in.
        synchronized (this) {
            if (momentDetailsInfoEntity_VideoEntitiesQuery == null) {
                QueryBuilder<MomentVideo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MomentId.eq(null));
                momentDetailsInfoEntity_VideoEntitiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // does not disturb a caller on another thread.
        Query<MomentVideo> query = momentDetailsInfoEntity_VideoEntitiesQuery.forCurrentThread();
        query.setParameter(0, momentId);
        return query.list();
    }

    /**
     * Lazily built template for the MOMENT_ID lookup; it is null until the first call.
     */
    public Query<MomentVideo> momentDetailsInfoEntity_VideoEntitiesQuery;

    /** Properties of entity MomentVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 are the cursor offsets readEntity uses, and the column names must match
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MomentId = new Property(1, String.class, "momentId", false, "MOMENT_ID");
        public final static Property WebUrl = new Property(2, String.class, "webUrl", false, "WEB_URL");
        public final static Property Fid = new Property(3, String.class, "fid", false, "FID");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property Size = new Property(6, int.class, "size", false, "SIZE");
        public final static Property Md5 = new Property(7, String.class, "md5", false, "MD5");
        public final static Property Ext = new Property(8, String.class, "ext", false, "EXT");
    }

}
