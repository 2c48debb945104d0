/*
 * Supplies the per-user moments database. A shared singleton names one database file per uid,
 * builds the greenDAO master over a writable database and migrates older schemas. getSession makes
 * sure the current user's database is open before handing out its session.
 */
package app.moment.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zallavo.friendcircle.db.dao.MomentDetailsInfoEntityDao;
import com.zallavo.friendcircle.db.dao.RecentImageEntityDao;
import com.zallavo.friendcircle.db.dao.VideoEntityDao;

import app.common.AppGlobals;
import app.db.state.BaseDbHelper;
import app.db.state.DbUtils;
import app.moment.db.gen.DaoMaster;
import app.moment.db.gen.DaoSession;
import app.network2.CurrentUser;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class MomentDbHelper extends BaseDbHelper {

    public static MomentDbHelper INSTANCE = new MomentDbHelper();

    public static MomentDbHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public AbstractDaoMaster createDaoMaster(DatabaseOpenHelper db) {
        return new DaoMaster(db.getWritableDatabase());
    }

    @Override
    public DatabaseOpenHelper createOpenHelper(Context context, String dbName) {
        return new UpgradeOpenHelper(context, dbName);
    }

    @Override
    public String getDbName(long uid) {
        // Gives one file per user, e.g. uid 42 gives "db_moment42".
        return "db_moment" + uid;
    }


    public class UpgradeOpenHelper extends DaoMaster.OpenHelper {

        public UpgradeOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Steps run from the stored version up to schema 3. From version 1 the recent-image
            // table is created if missing, and both versions 1 and 2 then migrate the video and
            // details tables; version 3 needs nothing.
            switch (oldVersion) {
                case 1:
                    RecentImageEntityDao.createTable(new StandardDatabase(db), true);
                    // falls through: version 1 also needs the version 2 migration
                case 2:
                    DbUtils.migrate(db, VideoEntityDao.class,
                            MomentDetailsInfoEntityDao.class);
            }
        }
    }

    public DaoSession getSession() {
        // Unless isOpenFor accepts the current uid, open runs first with that uid and the app
        // context; only then is the session read and cast.
        if (!isOpenFor(CurrentUser.getCurrentUid())) {
            open(CurrentUser.getCurrentUid(), AppGlobals.appContext);
        }
        return (DaoSession) super.getDaoSession();
    }


}
