/*
 * Binds each moment entity class to its DAO for one session. The constructor clones every DAO
 * config from the master's map, sets the identity scope on each clone, builds the DAOs over those
 * clones and registers them by entity class. The getters hand the DAOs to entities and helpers,
 * and entities call back into them from their lazy list loaders and attach methods.
 */
package app.moment.db.gen;

import com.zallavo.friendcircle.db.dao.CommentEntityDao;
import com.zallavo.friendcircle.db.dao.ImageEntityDao;
import com.zallavo.friendcircle.db.dao.LikeEntityDao;
import com.zallavo.friendcircle.db.dao.MomentDetailsInfoEntityDao;
import com.zallavo.friendcircle.db.dao.MomentEntityDao;
import com.zallavo.friendcircle.db.dao.RecentImageEntityDao;
import com.zallavo.friendcircle.db.dao.VideoEntityDao;

import app.moment.db.entity.Moment;
import app.moment.db.entity.MomentComment;
import app.moment.db.entity.MomentDetails;
import app.moment.db.entity.MomentImage;
import app.moment.db.entity.MomentLike;
import app.moment.db.entity.MomentVideo;
import app.moment.db.entity.RecentImage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session config copies, each carrying this session's identity scope.
     */
    public final DaoConfig commentDaoConfig;
    public final DaoConfig imageDaoConfig;
    public final DaoConfig likeDaoConfig;
    public final DaoConfig momentDetailsInfoDaoConfig;
    public final DaoConfig momentDaoConfig;
    public final DaoConfig recentImageDaoConfig;
    public final DaoConfig videoDaoConfig;

    public final CommentEntityDao commentDao;
    public final ImageEntityDao imageDao;
    public final LikeEntityDao likeDao;
    public final MomentDetailsInfoEntityDao momentDetailsInfoDao;
    public final MomentEntityDao momentDao;
    public final RecentImageEntityDao recentImageDao;
    public final VideoEntityDao videoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions made from the same
        // master. A DAO class missing from the map makes get return null, and clone then throws
        // NullPointerException.
        commentDaoConfig = daoConfigMap.get(CommentEntityDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageEntityDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeEntityDao.class).clone();
        likeDaoConfig.initIdentityScope(type);

        momentDetailsInfoDaoConfig = daoConfigMap.get(MomentDetailsInfoEntityDao.class).clone();
        momentDetailsInfoDaoConfig.initIdentityScope(type);

        momentDaoConfig = daoConfigMap.get(MomentEntityDao.class).clone();
        momentDaoConfig.initIdentityScope(type);

        recentImageDaoConfig = daoConfigMap.get(RecentImageEntityDao.class).clone();
        recentImageDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoEntityDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        // The configs must exist before this step, since every DAO takes its config and this
        // session.
        commentDao = new CommentEntityDao(commentDaoConfig, this);
        imageDao = new ImageEntityDao(imageDaoConfig, this);
        likeDao = new LikeEntityDao(likeDaoConfig, this);
        momentDetailsInfoDao = new MomentDetailsInfoEntityDao(momentDetailsInfoDaoConfig, this);
        momentDao = new MomentEntityDao(momentDaoConfig, this);
        recentImageDao = new RecentImageEntityDao(recentImageDaoConfig, this);
        videoDao = new VideoEntityDao(videoDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic insert, load and delete calls
        // find the right DAO. The entity and DAO names differ, e.g. MomentDetails goes to the
        // details-info DAO and Moment to the moment DAO.
        registerDao(MomentComment.class, commentDao);
        registerDao(MomentImage.class, imageDao);
        registerDao(MomentLike.class, likeDao);
        registerDao(MomentDetails.class, momentDetailsInfoDao);
        registerDao(Moment.class, momentDao);
        registerDao(RecentImage.class, recentImageDao);
        registerDao(MomentVideo.class, videoDao);
    }

    /**
     * The getters return the final DAOs built in the constructor, so each call on one session
     * yields the same instance.
     */
    public CommentEntityDao getCommentDao() {
        return commentDao;
    }

    public ImageEntityDao getImageDao() {
        return imageDao;
    }

    public LikeEntityDao getLikeDao() {
        return likeDao;
    }

    public MomentDetailsInfoEntityDao getMomentDetailsInfoDao() {
        return momentDetailsInfoDao;
    }

    public MomentEntityDao getMomentDao() {
        return momentDao;
    }

    public RecentImageEntityDao getRecentImageDao() {
        return recentImageDao;
    }

    public VideoEntityDao getVideoDao() {
        return videoDao;
    }

    // MomentUtils asks for the details DAO under this name.
    public MomentDetailsInfoEntityDao getMomentDetailsDao() {
        // Returns the same DAO instance as getMomentDetailsInfoDao.
        return momentDetailsInfoDao;
    }

}
