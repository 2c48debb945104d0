package com.zallavo.friendcircle.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.moment.db.entity.MomentDetails;
import app.moment.db.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of MomentDetails to table MOMENT_DETAILS_INFO_ENTITY, keyed by the moment id. Its
 * comments, likes, images and videos are to-many relations resolved through the other DAOs.
 */
public class MomentDetailsInfoEntityDao extends AbstractDao<MomentDetails, String> {

    public static final String TABLENAME = "MOMENT_DETAILS_INFO_ENTITY";

    /** Properties of entity MomentDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property JobJson = new Property(4, String.class, "jobJson", false, "JOB_JSON");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property WebUrl = new Property(7, String.class, "webUrl", false, "WEB_URL");
        public final static Property WebImage = new Property(8, String.class, "webImage", false, "WEB_IMAGE");
        public final static Property Location = new Property(9, String.class, "location", false, "LOCATION");
        public final static Property Visibility = new Property(10, String.class, "visibility", false, "VISIBILITY");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property SortTime = new Property(13, long.class, "sortTime", false, "SORT_TIME");
        public final static Property CommentCount = new Property(14, long.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property Type = new Property(15, int.class, "type", false, "TYPE");
    }

    public DaoSession daoSession;

    public MomentDetailsInfoEntityDao(DaoConfig config) {
        super(config);
    }

    public MomentDetailsInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_DETAILS_INFO_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: getId
                "\"USER_ID\" TEXT ," + // 1: getUserId
                "\"NICKNAME\" TEXT ," + // 2: getNickname
                "\"AVATAR_URL\" TEXT ," + // 3: getAvatarUrl
                "\"JOB_JSON\" TEXT ," + // 4: getJobJson
                "\"CONTENT\" TEXT ," + // 5: getContent
                "\"TITLE\" TEXT ," + // 6: getTitle
                "\"WEB_URL\" TEXT ," + // 7: getWebUrl
                "\"WEB_IMAGE\" TEXT ," + // 8: getWebImage
                "\"LOCATION\" TEXT ," + // 9: getLocation
                "\"VISIBILITY\" TEXT ," + // 10: getVisibility
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: getCreateTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 12: getUpdateTime
                "\"SORT_TIME\" INTEGER NOT NULL ," + // 13: getSortTime
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 14: getCommentCount
                "\"TYPE\" INTEGER NOT NULL );"); // 15: getType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_DETAILS_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MomentDetails entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }

        String jobJson = entity.getJobJson();
        if (jobJson != null) {
            stmt.bindString(5, jobJson);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(8, webUrl);
        }

        String webImage = entity.getWebImage();
        if (webImage != null) {
            stmt.bindString(9, webImage);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }

        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(11, visibility);
        }
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getSortTime());
        stmt.bindLong(15, entity.getCommentCount());
        stmt.bindLong(16, entity.getType());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MomentDetails entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }

        String jobJson = entity.getJobJson();
        if (jobJson != null) {
            stmt.bindString(5, jobJson);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(8, webUrl);
        }

        String webImage = entity.getWebImage();
        if (webImage != null) {
            stmt.bindString(9, webImage);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }

        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(11, visibility);
        }
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getSortTime());
        stmt.bindLong(15, entity.getCommentCount());
        stmt.bindLong(16, entity.getType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MomentDetails readEntity(Cursor cursor, int offset) {
        MomentDetails entity = new MomentDetails();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentDetails entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJobJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWebUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWebImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVisibility(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
        entity.setSortTime(cursor.getLong(offset + 13));
        entity.setCommentCount(cursor.getLong(offset + 14));
        entity.setType(cursor.getInt(offset + 15));
    }

    @Override
    public final String updateKeyAfterInsert(MomentDetails entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(MomentDetails entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentDetails entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(MomentDetails entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

}
