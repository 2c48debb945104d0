/*
 * Builds the greenDAO master for the moments schema. It registers the seven DAO classes whose
 * configs DaoSession clones, creates all seven tables for a new database, and opens sessions over
 * the wrapped SQLite database. The open helper reports SCHEMA_VERSION, so raising it sends
 * existing databases through onUpgrade from their old version.
 */
package app.moment.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zallavo.friendcircle.db.dao.CommentEntityDao;
import com.zallavo.friendcircle.db.dao.ImageEntityDao;
import com.zallavo.friendcircle.db.dao.LikeEntityDao;
import com.zallavo.friendcircle.db.dao.MomentDetailsInfoEntityDao;
import com.zallavo.friendcircle.db.dao.MomentEntityDao;
import com.zallavo.friendcircle.db.dao.RecentImageEntityDao;
import com.zallavo.friendcircle.db.dao.VideoEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A table added here must also be registered in the constructor and wired in DaoSession,
        // which reads each config from the registered map.
        CommentEntityDao.createTable(db, ifNotExists);
        ImageEntityDao.createTable(db, ifNotExists);
        LikeEntityDao.createTable(db, ifNotExists);
        MomentDetailsInfoEntityDao.createTable(db, ifNotExists);
        MomentEntityDao.createTable(db, ifNotExists);
        RecentImageEntityDao.createTable(db,ifNotExists);
        VideoEntityDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context,name,factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a new database file, so ifNotExists false gives a plain CREATE TABLE;
            // tables added later for existing files come from onUpgrade.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase so the Database constructor
        // does the work.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CommentEntityDao.class);
        registerDaoClass(ImageEntityDao.class);
        registerDaoClass(LikeEntityDao.class);
        registerDaoClass(MomentDetailsInfoEntityDao.class);
        registerDaoClass(MomentEntityDao.class);
        registerDaoClass(RecentImageEntityDao.class);
        registerDaoClass(VideoEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use Session identity scope, which caches loaded entities per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
