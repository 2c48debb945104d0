package com.zallavo.dbbase.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.store.db.DaoSession;
import app.store.db.KeyValueEntry;

/**
 * greenDAO mapping of KeyValueEntry to table KEY_VALUE of the common database, keyed by key.
 */
public class KeyValueDao extends AbstractDao<KeyValueEntry, String> {

    public static final String TABLENAME = "KEY_VALUE";

    public static class Properties {
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public KeyValueDao(DaoConfig config) {
        super(config);
    }

    public KeyValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"KEY_VALUE\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY_VALUE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyValueEntry entity) {
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyValueEntry entity) {
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public KeyValueEntry readEntity(Cursor cursor, int offset) {
        KeyValueEntry entity = new KeyValueEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeyValueEntry entity, int offset) {
        entity.setKey(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(KeyValueEntry entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(KeyValueEntry entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    public boolean hasKey(KeyValueEntry entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
