/*
 * Singleton for a per-user database whose file name depends on the user id and on whether the code
 * runs in the main process. open(uid) records the id, builds a DynamicOpenHelper, wraps its
 * writable database in an ImDaoMaster and takes a session. close() shuts the helper and clears the
 * session, master and id. isOpenFor lets callers check that the open database belongs to a given
 * user before using it.
 */
package app.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.common.ProcessUtil2;
import app.db.state.DbState;
import app.greendao.ImDaoMaster;
import app.greendao.ImDaoSession;

/**
 * Description: dynamic db
 */
public class DynamicDatabaseManager {
    public DynamicOpenHelper openHelper;
    public ImDaoMaster daoMaster;
    public ImDaoSession daoSession;

    public static DynamicDatabaseManager instance = new DynamicDatabaseManager();

    public static DynamicDatabaseManager getInstance() {
        return instance;
    }

    public long currentId;

    /**
     * False while opening, after a failed open, or after close, which resets currentId to 0.
     */
    public boolean isOpenFor(long toId) {
        boolean result = isOpen() && toId == currentId;
        return result;
    }

    public void close() {
        state = DbState.having_close;
        try {
            if (null != openHelper) {
                openHelper.close();
                daoSession = null;
                daoMaster = null;
                currentId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even if closing threw, so the manager always ends in the close state.
        state = DbState.close;
    }

    public ImDaoSession getDaoSession() {
        return daoSession;
    }

    public String getDbName(long id, Context context) {
        // For uid 42 this gives db_name_ui42 in the main process and db_name_core42 elsewhere, so
        // each process gets its own file.
        return (ProcessUtil2.isMainProcess(context) ? "db_name_ui" : "db_name_core") + id;
    }

    public final void initDaoSession() {
        daoMaster = new ImDaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public DbState state = DbState.none;

    public boolean isOpen() {
        return DbState.open == state;
    }

    public void open(long uid, Context context) {
        state = DbState.having_open;
        currentId = uid;
        try {
            openHelper = new DynamicOpenHelper(context, getDbName(uid, context));
            initDaoSession();
            state = DbState.open;
        } catch (Exception e) {
            e.printStackTrace();
            state = DbState.close;
        }
    }

    public class DynamicOpenHelper extends ImDaoMaster.OpenHelper {
        public DynamicOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
