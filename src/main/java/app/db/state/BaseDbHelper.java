package app.db.state;

import android.content.Context;

import app.common.Logger;

public abstract class BaseDbHelper {
    public s.d.b.h.b dbHelper;
    public s.d.b.b daoMaster;
    public s.d.b.c_2 daoSession;
    public long currentId;

    /**
     * Both checks are needed, because currentId keeps its value after a failed open.
     */
    public boolean isOpenFor(long toId) {
        boolean result = isOpen() && toId == currentId;
        return result;
    }

    public abstract s.d.b.b createDaoMaster(s.d.b.h.b openHelpter);

    public abstract s.d.b.h.b createOpenHelper(Context context, String name);

    /**
     * Subclasses map a user id to a database file name.
     */
    public abstract String getDbName(long id);

    public s.d.b.c_2 getDaoSession() {
        return daoSession;
    }


    public final void initDaoSession() {
        daoMaster = createDaoMaster(dbHelper);
        daoSession = daoMaster.a();
    }

    public DbState state = DbState.none;

    public boolean isOpen() {
        return DbState.open == state;
    }

    /**
     * Steps run in order: name, helper, session. The state becomes open only if all of them
     * succeed, and becomes close on any exception.
     */
    public void open(long uid, Context context) {
        state = DbState.having_open;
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
