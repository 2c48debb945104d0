package com.zallavo.dbbase.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.store.db.DaoSession;
import app.store.db.FlagRecord;

/**
 * greenDAO mapping of FlagRecord to table BOOLEAN_FLAG of the common database, keyed by tag.
 */
public class BooleanFlagDao extends AbstractDao<FlagRecord, String> {

    public static final String TABLENAME = "BOOLEAN_FLAG";

    public static class Properties {
        public static final Property Tag = new Property(0, String.class, "tag", true, "TAG");
        public static final Property Enabled = new Property(1, boolean.class, "enabled", false, "ENABLED");
    }

    public BooleanFlagDao(DaoConfig config) {
        super(config);
    }

    public BooleanFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOLEAN_FLAG\" (" +
                "\"TAG\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ENABLED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOLEAN_FLAG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FlagRecord entity) {
        stmt.clearBindings();
        String key = entity.getTag();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.isEnabled() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FlagRecord entity) {
        stmt.clearBindings();
        String key = entity.getTag();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.isEnabled() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public FlagRecord readEntity(Cursor cursor, int offset) {
        FlagRecord entity = new FlagRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FlagRecord entity, int offset) {
        entity.setTag(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setEnabled(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(FlagRecord entity, long rowId) {
        return entity.getTag();
    }

    @Override
    public String getKey(FlagRecord entity) {
        return entity == null ? null : entity.getTag();
    }

    @Override
    public boolean hasKey(FlagRecord entity) {
        return entity.getTag() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
