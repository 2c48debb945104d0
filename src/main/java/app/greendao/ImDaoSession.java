package app.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import app.entity.KeyValue;
import data.entity.GlobalKeyValueEntity;
import data.entity.LoginAccountEntity;
import storage.entity.config.IntConfig;
import storage.entity.config.StringConfig;
import imgreendao.dao.GlobalKeyValueDao;
import imgreendao.dao.IntConfigDao;
import imgreendao.dao.KeyValueDao;
import imgreendao.dao.LoginAccountDao;
import imgreendao.dao.StringConfigDao;

/**
 * One session on an IM SDK database: a DAO per table, each on its own copy of the master's config.
 */
public class ImDaoSession extends AbstractDaoSession {

    public final DaoConfig globalKeyValueDaoConfig;
    public final DaoConfig loginAccountDaoConfig;
    public final DaoConfig intConfigDaoConfig;
    public final DaoConfig stringConfigDaoConfig;
    public final DaoConfig keyValueDaoConfig;

    public final GlobalKeyValueDao globalKeyValueDao;
    public final LoginAccountDao loginAccountDao;
    public final IntConfigDao intConfigDao;
    public final StringConfigDao stringConfigDao;
    public final KeyValueDao keyValueDao;

    public ImDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap) {
        super(db);
        globalKeyValueDaoConfig = configMap.get(GlobalKeyValueDao.class).clone();
        globalKeyValueDaoConfig.initIdentityScope(type);
        loginAccountDaoConfig = configMap.get(LoginAccountDao.class).clone();
        loginAccountDaoConfig.initIdentityScope(type);
        intConfigDaoConfig = configMap.get(IntConfigDao.class).clone();
        intConfigDaoConfig.initIdentityScope(type);
        stringConfigDaoConfig = configMap.get(StringConfigDao.class).clone();
        stringConfigDaoConfig.initIdentityScope(type);
        keyValueDaoConfig = configMap.get(KeyValueDao.class).clone();
        keyValueDaoConfig.initIdentityScope(type);
        globalKeyValueDao = new GlobalKeyValueDao(globalKeyValueDaoConfig, this);
        loginAccountDao = new LoginAccountDao(loginAccountDaoConfig, this);
        intConfigDao = new IntConfigDao(intConfigDaoConfig, this);
        stringConfigDao = new StringConfigDao(stringConfigDaoConfig, this);
        keyValueDao = new KeyValueDao(keyValueDaoConfig, this);
        registerDao(GlobalKeyValueEntity.class, globalKeyValueDao);
        registerDao(LoginAccountEntity.class, loginAccountDao);
        registerDao(IntConfig.class, intConfigDao);
        registerDao(StringConfig.class, stringConfigDao);
        registerDao(KeyValue.class, keyValueDao);
    }

    public void clear() {
        globalKeyValueDaoConfig.clearIdentityScope();
        loginAccountDaoConfig.clearIdentityScope();
        intConfigDaoConfig.clearIdentityScope();
        stringConfigDaoConfig.clearIdentityScope();
        keyValueDaoConfig.clearIdentityScope();
    }

    public GlobalKeyValueDao getGlobalKeyValueDao() {
        return globalKeyValueDao;
    }

    public LoginAccountDao getLoginAccountDao() {
        return loginAccountDao;
    }

    public IntConfigDao getIntConfigDao() {
        return intConfigDao;
    }

    public StringConfigDao getStringConfigDao() {
        return stringConfigDao;
    }

    public KeyValueDao getKeyValueDao() {
        return keyValueDao;
    }
}
