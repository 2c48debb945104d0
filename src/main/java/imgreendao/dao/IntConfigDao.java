package imgreendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.greendao.ImDaoSession;
import storage.entity.config.IntConfig;

/**
 * greenDAO mapping of IntConfig to table INT_CONFIG, keyed by key.
 */
public class IntConfigDao extends AbstractDao<IntConfig, String> {

    public static final String TABLENAME = "INT_CONFIG";

    public static class Properties {
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Value = new Property(1, Integer.class, "value", false, "VALUE");
    }

    public IntConfigDao(DaoConfig config) {
        super(config);
    }

    public IntConfigDao(DaoConfig config, ImDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INT_CONFIG\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INT_CONFIG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IntConfig entity) {
        stmt.clearBindings();
        String v0 = entity.getKey();
        if (v0 != null) {
            stmt.bindString(1, v0);
        }
        Integer v1 = entity.getValue();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IntConfig entity) {
        stmt.clearBindings();
        String v0 = entity.getKey();
        if (v0 != null) {
            stmt.bindString(1, v0);
        }
        Integer v1 = entity.getValue();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IntConfig readEntity(Cursor cursor, int offset) {
        IntConfig entity = new IntConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IntConfig entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(IntConfig entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(IntConfig entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    public boolean hasKey(IntConfig entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
