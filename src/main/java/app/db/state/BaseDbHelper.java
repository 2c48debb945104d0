/*
 * Abstract holder for one greenDAO database picked by a numeric id. Subclasses supply the file
 * name, open helper and DAO master, and open() builds them in that order, then takes a session
 * from the master. The state field goes from having_open to open on success, or to close on any
 * exception. isOpenFor checks both that state and the recorded id.
 */
package app.db.state;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import app.common.Logger;

public abstract class BaseDbHelper {
    public DatabaseOpenHelper dbHelper;
    public AbstractDaoMaster daoMaster;
    public AbstractDaoSession daoSession;
    public long currentId;

    public boolean isOpenFor(long toId) {
        boolean result = isOpen() && toId == currentId;
        return result;
    }

    public abstract AbstractDaoMaster createDaoMaster(DatabaseOpenHelper openHelpter);

    public abstract DatabaseOpenHelper createOpenHelper(Context context, String name);

    public abstract String getDbName(long id);

    public AbstractDaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Needs dbHelper to be set first; open() creates it just before calling this.
     */
    public final void initDaoSession() {
        daoMaster = createDaoMaster(dbHelper);
        daoSession = daoMaster.newSession();
    }

    public DbState state = DbState.none;

    public boolean isOpen() {
        return DbState.open == state;
    }

    public void open(long uid, Context context) {
        state = DbState.having_open;
        // Set before the try, so a failed open still records uid but leaves state as close, and
        // isOpenFor stays false.
        currentId = uid;
        try {
            String name = getDbName(uid);
            Logger.debug("Db Helper open #%s", name);
            dbHelper = createOpenHelper(context, name);
            initDaoSession();
            state = DbState.open;
        } catch (Exception e) {
            e.printStackTrace();
            state = DbState.close;
        }

    }
}
