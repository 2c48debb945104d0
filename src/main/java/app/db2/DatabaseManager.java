/*
 * Singleton for the global database file globle_db, opened once without an id. open() sets
 * having_open, creates the GlobalDbOpenHelper, wraps its writable database in an ImDaoMaster and
 * takes a session. It ends in open, or in close on any exception. getDaoSession returns null until
 * initDaoSession has run.
 */
package app.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.state.DbState;
import app.db.state.DbUtils;
import app.greendao.ImDaoMaster;
import app.greendao.ImDaoSession;

import imgreendao.dao.GlobalKeyValueDao;
import imgreendao.dao.LoginAccountDao;

/**
 * Description: global db
 */
public class DatabaseManager {
    public GlobalDbOpenHelper openHelper;
    public ImDaoMaster daoMaster;
    public ImDaoSession daoSession;

    public static DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }


    public ImDaoSession getDaoSession() {
        return daoSession;
    }


    public final void initDaoSession() {
        // getWritableDatabase creates or upgrades the file on first use, so onUpgrade runs inside
        // this call.
        daoMaster = new ImDaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public DbState state = DbState.none;

    public boolean isOpen() {
        return DbState.open == state;
    }

    public void open(Context context) {
        state = DbState.having_open;
        try {
            openHelper = new GlobalDbOpenHelper(context, "globle_db");
            initDaoSession();
            state = DbState.open;
        } catch (Exception e) {
            e.printStackTrace();
            state = DbState.close;
        }
    }

    public class GlobalDbOpenHelper extends ImDaoMaster.OpenHelper {
        public GlobalDbOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // On any version change, the key-value and login-account tables are migrated through
            // DbUtils.
            DbUtils.migrate(db, GlobalKeyValueDao.class, LoginAccountDao.class);
        }
    }
}
