/*
 * Per-session container for the eight DAOs. The constructor copies each DaoConfig from the map
 * built by DaoMaster and gives the copy its own identity scope. It then builds each DAO on that
 * copy and registers it against its entity class, so generic session calls on an entity reach the
 * right DAO. The getters return these same final instances for the life of the session.
 */
package app.db.schema;

import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.im.db.dao.CollectionGroupDbDao;
import com.zallavo.im.db.dao.CollectionItemDbDao;
import com.zallavo.im.db.dao.HistorySearchKeyDao;
import com.zallavo.im.db.dao.JsApiItemDao;
import com.zallavo.im.db.dao.PortalCardDbDao;
import com.zallavo.im.db.dao.PortalHideDbDao;
import com.zallavo.im.db.dao.PortalTabDbDao;
import com.zallavo.im.model.zenravik.data.db.PortalCardDb;
import com.zallavo.im.model.zenravik.data.db.PortalHideDb;
import com.zallavo.im.model.zenravik.data.db.PortalTabDb;

import app.calendar.search.model.SearchQuery;
import app.db.entity.ApiFile;
import app.db.entity.CollectionGroup2;
import app.db.entity.CollectionItem2;
import app.db.entity.JsApiItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO; cloning keeps each session's identity scope separate from the
     * master's shared templates and from other sessions.
     */
    public final DaoConfig apiFileDaoConfig;
    public final DaoConfig collectionGroupDaoConfig;
    public final DaoConfig collectionItemDaoConfig;
    public final DaoConfig jsApiItemDaoConfig;
    public final DaoConfig portalCardDaoConfig;
    public final DaoConfig portalHideDaoConfig;
    public final DaoConfig portalTabDaoConfig;
    public final DaoConfig historySearchKeyDaoConfig;

    public final ApiFileDbDao apiFileDao;
    public final CollectionGroupDbDao collectionGroupDao;
    public final CollectionItemDbDao collectionItemDao;
    public final JsApiItemDao jsApiItemDao;
    public final PortalCardDbDao portalCardDao;
    public final PortalHideDbDao portalHideDao;
    public final PortalTabDbDao portalTabDao;
    public final HistorySearchKeyDao historySearchKeyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // A DAO class missing from DaoMaster's registrations makes get return null and this clone
        // throw, so construction fails rather than yielding a partial session.
        apiFileDaoConfig = daoConfigMap.get(ApiFileDbDao.class).clone();
        // initIdentityScope sets entity caching for this session. With IdentityScopeType.Session,
        // the default from DaoMaster.newSession, repeated loads of the same key return the same
        // object, while None turns the cache off.
        apiFileDaoConfig.initIdentityScope(type);

        collectionGroupDaoConfig = daoConfigMap.get(CollectionGroupDbDao.class).clone();
        collectionGroupDaoConfig.initIdentityScope(type);

        collectionItemDaoConfig = daoConfigMap.get(CollectionItemDbDao.class).clone();
        collectionItemDaoConfig.initIdentityScope(type);

        jsApiItemDaoConfig = daoConfigMap.get(JsApiItemDao.class).clone();
        jsApiItemDaoConfig.initIdentityScope(type);
        portalCardDaoConfig = daoConfigMap.get(PortalCardDbDao.class).clone();
        portalCardDaoConfig.initIdentityScope(type);
        portalHideDaoConfig = daoConfigMap.get(PortalHideDbDao.class).clone();
        portalHideDaoConfig.initIdentityScope(type);
        portalTabDaoConfig = daoConfigMap.get(PortalTabDbDao.class).clone();
        portalTabDaoConfig.initIdentityScope(type);
        historySearchKeyDaoConfig = daoConfigMap.get(HistorySearchKeyDao.class).clone();
        historySearchKeyDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs exist, because each constructor takes its config
        // and this session, and the session is what attached entities use to reach other DAOs.
        apiFileDao = new ApiFileDbDao(apiFileDaoConfig, this);
        collectionGroupDao = new CollectionGroupDbDao(collectionGroupDaoConfig, this);
        collectionItemDao = new CollectionItemDbDao(collectionItemDaoConfig, this);
        jsApiItemDao = new JsApiItemDao(jsApiItemDaoConfig, this);
        portalCardDao = new PortalCardDbDao(portalCardDaoConfig, this);
        portalHideDao = new PortalHideDbDao(portalHideDaoConfig, this);
        portalTabDao = new PortalTabDbDao(portalTabDaoConfig, this);
        historySearchKeyDao = new HistorySearchKeyDao(historySearchKeyDaoConfig, this);

        // The keys are entity classes, not DAO classes. SearchQuery is the entity handled by
        // historySearchKeyDao, so a session-level insert, update or delete of a SearchQuery goes
        // through that DAO.
        registerDao(ApiFile.class, apiFileDao);
        registerDao(CollectionGroup2.class, collectionGroupDao);
        registerDao(CollectionItem2.class, collectionItemDao);
        registerDao(JsApiItem.class, jsApiItemDao);
        registerDao(PortalCardDb.class, portalCardDao);
        registerDao(PortalHideDb.class, portalHideDao);
        registerDao(PortalTabDb.class, portalTabDao);
        registerDao(SearchQuery.class, historySearchKeyDao);
    }

    public ApiFileDbDao getApiFileDao() {
        return apiFileDao;
    }

    public CollectionGroupDbDao getCollectionGroupDao() {
        return collectionGroupDao;
    }

    /**
     * CollectionGroup2.getItems uses this DAO to load a group's items, so a session must exist
     * before an attached group reads its items.
     */
    public CollectionItemDbDao getCollectionItemDao() {
        return collectionItemDao;
    }

    public HistorySearchKeyDao getHistorySearchKeyDao() {
        return historySearchKeyDao;
    }

    public JsApiItemDao getJsApiItemDao() {
        return jsApiItemDao;
    }

    public PortalCardDbDao getPortalCardDao() {
        return portalCardDao;
    }

    public PortalHideDbDao getPortalHideDao() {
        return portalHideDao;
    }

    public PortalTabDbDao getPortalTabDao() {
        return portalTabDao;
    }
}
