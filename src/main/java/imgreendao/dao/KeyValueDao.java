package imgreendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.greendao.ImDaoSession;
import app.entity.KeyValue;

/**
 * greenDAO mapping of KeyValue to table KEY_VALUE of the IM databases, keyed by key.
 */
public class KeyValueDao extends AbstractDao<KeyValue, String> {

    public static final String TABLENAME = "KEY_VALUE";

    public static class Properties {
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public KeyValueDao(DaoConfig config) {
        super(config);
    }

    public KeyValueDao(DaoConfig config, ImDaoSession daoSession) {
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
    protected final void bindValues(DatabaseStatement stmt, KeyValue entity) {
        stmt.clearBindings();
        String v0 = entity.getKey();
        if (v0 != null) {
            stmt.bindString(1, v0);
        }
        String v1 = entity.getValue();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyValue entity) {
        stmt.clearBindings();
        String v0 = entity.getKey();
        if (v0 != null) {
            stmt.bindString(1, v0);
        }
        String v1 = entity.getValue();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public KeyValue readEntity(Cursor cursor, int offset) {
        KeyValue entity = new KeyValue();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeyValue entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(KeyValue entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(KeyValue entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    public boolean hasKey(KeyValue entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
