/*
 * Gives one session its two DAOs. The constructor clones each config from the master's map before
 * setting its identity scope, so sessions with different scopes neither share caches nor alter the
 * master's configs. It then builds the DAOs and registers them under their entity classes so that
 * generic session calls find the right one.
 */
package app.store.db;

import com.zallavo.dbbase.entity.BooleanFlagDao;
import com.zallavo.dbbase.entity.KeyValueDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig booleanFlagDaoConfig;
    public final DaoConfig keyValueDaoConfig;

    public final BooleanFlagDao booleanFlagDao;
    public final KeyValueDao keyValueDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap) {
        super(db);
        // configMap must hold both DAO classes, as AppDaoMaster registers them; a missing entry
        // throws NullPointerException here.
        booleanFlagDaoConfig = configMap.get(BooleanFlagDao.class).clone();
        booleanFlagDaoConfig.initIdentityScope(type);
        keyValueDaoConfig = configMap.get(KeyValueDao.class).clone();
        keyValueDaoConfig.initIdentityScope(type);
        booleanFlagDao = new BooleanFlagDao(booleanFlagDaoConfig, this);
        keyValueDao = new KeyValueDao(keyValueDaoConfig, this);
        registerDao(FlagRecord.class, booleanFlagDao);
        registerDao(KeyValueEntry.class, keyValueDao);
    }

    public KeyValueDao getKeyValueDao() {
        return keyValueDao;
    }

}
