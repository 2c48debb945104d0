/*
 * greenDAO DAO that stores ApiFile entities in the API_FILE_DB table with a text primary key.
 * createTable and dropTable manage the schema. bindValues writes nine entity getters into
 * statement parameters 1 to 9, and readEntity reads the same nine columns back at offset+0 to
 * offset+8. The mapping is purely positional: fileKey goes to ATTACH_ID, name to FID, and so on
 * through updateTime to OUID. The column order in createTable, the bind indexes, the cursor
 * offsets and the Properties ordinals must therefore change together.
 */
package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.ApiFile;
import app.db.schema.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "API_FILE_DB".
 */
public class ApiFileDbDao extends AbstractDao<ApiFile, String> {

    public static final String TABLENAME = "API_FILE_DB";

    public ApiFileDbDao(DaoConfig config) {
        super(config);
    }

    public ApiFileDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three integer columns are NOT NULL, which matches their values being bound from
        // primitives without a null check; the text columns other than ATTACH_ID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"API_FILE_DB\" (" +
                "\"ATTACH_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: FileKey
                "\"FID\" TEXT," + // 1: name
                "\"LOCAL_PATH\" TEXT," + // 2: path
                "\"MD5\" TEXT," + // 3: url
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: size
                "\"ATTACH_TYPE\" TEXT," + // 5: localPath
                "\"ATTACH_DATA\" TEXT," + // 6: mimeType
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 7: state
                "\"OUID\" INTEGER NOT NULL );"); // 8: updateTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"API_FILE_DB\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ApiFile entity) {
        // Clearing first stops a reused statement from keeping a previous entity's value in a
        // parameter this entity leaves unbound, so a skipped null field is written as NULL.
        stmt.clearBindings();

        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            // A null fileKey leaves parameter 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, fileKey);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // The size, state and update time are bound unconditionally as integers, filling the NOT
        // NULL columns 5, 8 and 9.
        stmt.bindLong(5, entity.getSize());

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ApiFile entity) {
        stmt.clearBindings();

        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getSize());

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset+0 (ATTACH_ID); the offset lets these columns start partway into
        // a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ApiFile readEntity(Cursor cursor, int offset) {
        ApiFile entity = new ApiFile();
        // Builds an empty entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ApiFile entity, int offset) {
        // Text columns are checked with isNull so NULL becomes a Java null; the NOT NULL integer
        // columns at offsets 4, 7 and 8 are read directly with getLong or getInt.
        entity.setFileKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.getLong(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMimeType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(ApiFile entity) {
        // getKey returns null for a null entity, whereas hasKey below dereferences its argument
        // and throws NullPointerException on null.
        if (entity != null) {
            return entity.getFileKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ApiFile entity) {
        return entity.getFileKey() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final String updateKeyAfterInsert(ApiFile entity, long rowId) {
        // The key is the entity's own text fileKey, so the SQLite rowId produced by the insert is
        // ignored.
        return entity.getFileKey();
    }

    /**
     * Properties of entity ApiFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the column order of createTable; only AttachId carries the
         * primary key flag (true).
         */
        public static final Property AttachId = new Property(0, String.class, "attachId", true, "ATTACH_ID");
        public static final Property Fid = new Property(1, String.class, "fid", false, "FID");
        public static final Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public static final Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public static final Property AttachType = new Property(5, String.class, "attachType", false, "ATTACH_TYPE");
        public static final Property AttachData = new Property(6, String.class, "attachData", false, "ATTACH_DATA");
        public static final Property DownloadStatus = new Property(7, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public static final Property Ouid = new Property(8, long.class, "ouid", false, "OUID");
    }

}
