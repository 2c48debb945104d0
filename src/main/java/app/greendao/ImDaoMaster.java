package app.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import imgreendao.dao.GlobalKeyValueDao;
import imgreendao.dao.IntConfigDao;
import imgreendao.dao.KeyValueDao;
import imgreendao.dao.LoginAccountDao;
import imgreendao.dao.StringConfigDao;

/**
 * greenDAO master of the IM SDK's databases (the global one of DatabaseManager and the per-user one
 * of DynamicDatabaseManager): schema version 1, its tables and their DAOs.
 */
public class ImDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        GlobalKeyValueDao.createTable(db, ifNotExists);
        LoginAccountDao.createTable(db, ifNotExists);
        IntConfigDao.createTable(db, ifNotExists);
        StringConfigDao.createTable(db, ifNotExists);
        KeyValueDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        GlobalKeyValueDao.dropTable(db, ifExists);
        LoginAccountDao.dropTable(db, ifExists);
        IntConfigDao.dropTable(db, ifExists);
        StringConfigDao.dropTable(db, ifExists);
        KeyValueDao.dropTable(db, ifExists);
    }

    public ImDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ImDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GlobalKeyValueDao.class);
        registerDaoClass(LoginAccountDao.class);
        registerDaoClass(IntConfigDao.class);
        registerDaoClass(StringConfigDao.class);
        registerDaoClass(KeyValueDao.class);
    }

    @Override
    public ImDaoSession newSession() {
        return new ImDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ImDaoSession newSession(IdentityScopeType type) {
        return new ImDaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; an upgrade is the subclass's (DbUtils.migrate). */
    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
