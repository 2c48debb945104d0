/*
 * greenDAO entry point for the schema of two tables, at version 2. The constructor registers both
 * DAO classes so that their configs land in daoConfigMap, which each new DaoSession copies.
 * OpenHelper creates the tables when the database is first made.
 */
package app.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zallavo.dbbase.entity.BooleanFlagDao;
import com.zallavo.dbbase.entity.KeyValueDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AppDaoMaster extends AbstractDaoMaster {

    public static void createAllTables(Database db, boolean ifNotExists) {
        BooleanFlagDao.createTable(db, ifNotExists);
        KeyValueDao.createTable(db, ifNotExists);
    }

    public AppDaoMaster(Database db) {
        // This version and the one OpenHelper passes describe the same schema and must change
        // together.
        super(db, 2);
        registerDaoClass(BooleanFlagDao.class);
        registerDaoClass(KeyValueDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions keep a per-session identity cache of loaded entities.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 2);
        }

        // Creates all tables (without IF NOT EXISTS)
        @Override
        public void onCreate(Database db) {
            AppDaoMaster.createAllTables(db, false);
        }
    }
}
