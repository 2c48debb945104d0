/*
 * Process-wide holder of one per-user greenDAO database. openForUser records the user id and opens
 * a file named from it. openDb creates the UpgradeHelper, gets a writable database and builds a
 * DaoMaster and DaoSession, while status tracks open and close progress. getDaoSession reopens on
 * demand, and close releases the helper and clears the session, master and user id.
 */
package app.db3;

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

import org.greenrobot.greendao.database.StandardDatabase;

import app.common.Logger;
import app.db.schema.DaoMaster;
import app.db.schema.DaoSession;
import app.db.state.DbState;
import app.db.state.DbUtils;

public class AppDatabase {
    public DbState status = DbState.none;
    public DaoMaster daoMaster;
    public DaoSession daoSession;
    public UpgradeHelper helper;

    public static AppDatabase INSTANCE = new AppDatabase();
    public long currentUserId;

    public static AppDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * True only while status is open and the given id matches the user the database was opened
     * for.
     */
    public boolean isOpenFor(long uid) {
        if (!isOpen()) return false;
        return uid == currentUserId;
    }

    public Context context;
    public class UpgradeHelper extends DaoMaster.OpenHelper {
        public UpgradeHelper(Context context, String name) {
            super(context, name, null);
        }

        /**
         * db版本升级
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.errorRaw("onUpgrade: oldVersion:" + oldVersion + " newVersion:" + newVersion);
            // The branch is picked by oldVersion. Cases 1, 2 and 3 fall through,
            // so case 1 also runs every step of cases 2 and 3.
            switch (oldVersion){
                // oldVersion 1, 2 or 3 ends with the same two migrations as case 4. Any version
                // outside 1 to 5 matches no case and changes nothing.
                case 5:
                    DbUtils.migrate(db, PortalCardDbDao.class, PortalTabDbDao.class, PortalHideDbDao.class);
                    break;
                case 4:
                    DbUtils.migrate(db, ApiFileDbDao.class);
                    DbUtils.migrate(db, PortalCardDbDao.class, PortalTabDbDao.class, PortalHideDbDao.class);
                    break;
                case 1:
                    DbUtils.migrate(db, CollectionGroupDbDao.class, CollectionItemDbDao.class, ApiFileDbDao.class, HistorySearchKeyDao.class);
                    // fall through
                case 2:
                    HistorySearchKeyDao.createTable(new StandardDatabase(db), true);
                    // fall through
                case 3:
                    JsApiItemDao.createTable(new StandardDatabase(db), true);
                    DbUtils.migrate(db, ApiFileDbDao.class);
                    DbUtils.migrate(db, PortalCardDbDao.class, PortalTabDbDao.class, PortalHideDbDao.class);
                    break;
            }
        }
    }

    public void close() {
        // status ends as close even if helper was null or its close threw; the fields are cleared
        // only when helper is non-null and its close succeeds.
        this.status = DbState.having_close;
        try {
            if (this.helper != null) {
                this.helper.close();
                daoSession = null;
                daoMaster = null;
                currentUserId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.status = DbState.close;
    }

    public DaoSession getDaoSession() {
        if (!isOpen()) {
            // Reopens with the stored currentUserId and context. After close() has reset the id to
            // 0, this opens db_name_app0, and if that open fails the returned session is null.
            openDb(buildDbName(currentUserId, context), context);
        }
        return daoSession;
    }

    /**
     * context is not used; for example, uid 42 gives db_name_app42.
     */
    public String buildDbName(long uid, Context context) {
        return "db_name_app" + uid;
    }

    public final void initDaoSession() {
        // Requires helper to be set. getWritableDatabase opens or creates the file and runs
        // onCreate or onUpgrade before the master is built.
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public boolean isOpen() {
        return status == DbState.open;
    }

    public void openForUser(long userId, Context context) {
        currentUserId = userId;
        this.openDb(buildDbName(userId, context), context);
    }

    public void openDb(String dbName, Context context) {
        this.context = context;
        // A failure anywhere in the try leaves status close, so isOpen stays false and the next
        // getDaoSession tries again.
        this.status = DbState.having_open;
        try {
            helper = new UpgradeHelper(context, dbName);
            initDaoSession();
            this.status = DbState.open;
        } catch (Exception e) {
            e.printStackTrace();
            this.status = DbState.close;
        }
    }
}
