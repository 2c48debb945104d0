/*
 * Defines the greenDAO schema at version 5. createAllTables builds every table through each DAO's
 * static createTable, and OpenHelper runs that on a fresh database. The constructors register each
 * DAO class so that newSession can hand the resulting config map to a DaoSession.
 */
package app.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.im.db.dao.CollectionGroupDbDao;
import com.zallavo.im.db.dao.CollectionItemDbDao;
import com.zallavo.im.db.dao.HistorySearchKeyDao;
import com.zallavo.im.db.dao.JsApiItemDao;
import com.zallavo.im.db.dao.PortalCardDbDao;
import com.zallavo.im.db.dao.PortalHideDbDao;
import com.zallavo.im.db.dao.PortalTabDbDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper: a stored database with a lower version triggers onUpgrade, and a
     * new database is created at this version.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ApiFileDbDao.createTable(db, ifNotExists);
        CollectionGroupDbDao.createTable(db, ifNotExists);
        CollectionItemDbDao.createTable(db, ifNotExists);
        JsApiItemDao.createTable(db, ifNotExists);
        PortalCardDbDao.createTable(db, ifNotExists);
        PortalHideDbDao.createTable(db, ifNotExists);
        PortalTabDbDao.createTable(db, ifNotExists);
        HistorySearchKeyDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate only runs on an empty database, so no
            // existence guard is requested.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
}

    /**
     * Each registerDaoClass builds a DaoConfig for that DAO in daoConfigMap. DaoSession looks up
     * exactly these eight classes, so a DAO added here must also be added there and in
     * createAllTables.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ApiFileDbDao.class);
        registerDaoClass(CollectionGroupDbDao.class);
        registerDaoClass(CollectionItemDbDao.class);
        registerDaoClass(JsApiItemDao.class);
        registerDaoClass(PortalCardDbDao.class);
        registerDaoClass(PortalHideDbDao.class);
        registerDaoClass(PortalTabDbDao.class);
        registerDaoClass(HistorySearchKeyDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
