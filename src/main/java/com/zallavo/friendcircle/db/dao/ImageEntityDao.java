package com.zallavo.friendcircle.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.moment.db.entity.MomentImage;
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
 * greenDAO mapping of MomentImage to table IMAGE_ENTITY, with the same columns as VIDEO_ENTITY (FID holds url,
 * WEB_URL thumbUrl, MD5 mimeType, EXT name). A moment's pictures and a recent-image group are both
 * listed by MOMENT_ID.
 */
public class ImageEntityDao extends AbstractDao<MomentImage, Long> {

    public static final String TABLENAME = "IMAGE_ENTITY";

    /** Properties of entity MomentImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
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

    public ImageEntityDao(DaoConfig config) {
        super(config);
    }

    public ImageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: getId
                "\"MOMENT_ID\" TEXT ," + // 1: getMomentId
                "\"WEB_URL\" TEXT ," + // 2: getThumbUrl
                "\"FID\" TEXT ," + // 3: getUrl
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: getWidth
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: getHeight
                "\"SIZE\" INTEGER NOT NULL ," + // 6: getSize
                "\"MD5\" TEXT ," + // 7: getMimeType
                "\"EXT\" TEXT );"); // 8: getName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MomentImage entity) {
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
    public final void bindValues(SQLiteStatement stmt, MomentImage entity) {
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
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MomentImage readEntity(Cursor cursor, int offset) {
        MomentImage entity = new MomentImage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentImage entity, int offset) {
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
    public final Long updateKeyAfterInsert(MomentImage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MomentImage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentImage entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public Query<MomentImage> momentDetailsInfoEntity_ImageEntitiesQuery;

    /** Internal query to resolve the "imageEntities" to-many relationship of MomentDetailsInfoEntity. */
    public List<MomentImage> _queryMomentDetailsInfoEntity_ImageEntities(String momentId) {
        synchronized (this) {
            if (momentDetailsInfoEntity_ImageEntitiesQuery == null) {
                QueryBuilder<MomentImage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MomentId.eq(null));
                momentDetailsInfoEntity_ImageEntitiesQuery = queryBuilder.build();
            }
        }
        Query<MomentImage> query = momentDetailsInfoEntity_ImageEntitiesQuery.forCurrentThread();
        query.setParameter(0, momentId);
        return query.list();
    }

    public Query<MomentImage> recentImageEntity_ImageEntitiesQuery;

    /** Internal query to resolve the "imageEntities" to-many relationship of RecentImageEntity. */
    public List<MomentImage> _queryRecentImageEntity_ImageEntities(String momentId) {
        synchronized (this) {
            if (recentImageEntity_ImageEntitiesQuery == null) {
                QueryBuilder<MomentImage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MomentId.eq(null));
                recentImageEntity_ImageEntitiesQuery = queryBuilder.build();
            }
        }
        Query<MomentImage> query = recentImageEntity_ImageEntitiesQuery.forCurrentThread();
        query.setParameter(0, momentId);
        return query.list();
    }

}
