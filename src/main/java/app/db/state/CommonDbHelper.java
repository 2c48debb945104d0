/*
 * Process-wide singleton for the shared common database, which always uses id -1: open and
 * isOpenFor ignore their id argument and pass -1 to the base class. The base open flow builds a
 * CommonOpenHelper, wraps its writable database in an AppDaoMaster and exposes the session as a
 * DaoSession.
 */
package app.db.state;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import android.database.sqlite.SQLiteDatabase;

import app.store.db.AppDaoMaster;
import app.store.db.DaoSession;

import com.zallavo.dbbase.entity.KeyValueDao;

public class CommonDbHelper extends BaseDbHelper {

    public static CommonDbHelper instance = new CommonDbHelper();

    public static CommonDbHelper getInstance() {
        return instance;
    }

    public boolean isCommonOpen() {
        return this.isOpenFor(-1);
    }

    /**
     * Whatever toId is passed, this reports whether the -1 database is open, so callers holding a
     * user id still see the common database.
     */
    @Override
    public boolean isOpenFor(long toId) {
        return super.isOpenFor(-1);
    }

    @Override
    public AbstractDaoMaster createDaoMaster(DatabaseOpenHelper openHelpter) {
        return new AppDaoMaster(openHelpter.getWritableDb());
    }

    @Override
    public DatabaseOpenHelper createOpenHelper(Context context, String name) {
        return new CommonOpenHelper(context, name);
    }

    @Override
    public String getDbName(long id) {
        // With the fixed id -1 this yields db_common-1.
        return "db_common" + id;
    }

    @Override
    public void open(long uid, Context context) {
        super.open(-1, context);
    }

    public DaoSession getCommonDaoSession() {
        // Relies on the session made by the AppDaoMaster from createDaoMaster being a DaoSession.
        return (DaoSession) super.getDaoSession();
    }

    public void openDefault(Context context) {
        this.open(-1, context);
    }

    public class CommonOpenHelper extends AppDaoMaster.OpenHelper {
        public CommonOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only an upgrade starting from version 1 adds the KeyValue table; the true flag makes
            // creation skip a table that already exists.
            switch (oldVersion) {
                case 1:
                    KeyValueDao.createTable(new StandardDatabase(db), true);
            }
        }

    }
}
