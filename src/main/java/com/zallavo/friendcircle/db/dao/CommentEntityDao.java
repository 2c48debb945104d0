package com.zallavo.friendcircle.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.moment.db.entity.MomentComment;
import app.moment.db.gen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * greenDAO mapping of MomentComment to table COMMENT_ENTITY, keyed by the comment id (deleteByKey(commentId)).
 */
public class CommentEntityDao extends AbstractDao<MomentComment, String> {

    public static final String TABLENAME = "COMMENT_ENTITY";

    /** Properties of entity MomentComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CommentId = new Property(0, String.class, "commentId", true, "COMMENT_ID");
        public final static Property MomentId = new Property(1, String.class, "momentId", false, "MOMENT_ID");
        public final static Property AuthorUid = new Property(2, long.class, "authorUid", false, "AUTHOR_UID");
        public final static Property AuthorName = new Property(3, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property AvatarUrl = new Property(4, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ReplyUid = new Property(6, long.class, "replyUid", false, "REPLY_UID");
        public final static Property ReplyName = new Property(7, String.class, "replyName", false, "REPLY_NAME");
        public final static Property ReplyCount = new Property(8, long.class, "replyCount", false, "REPLY_COUNT");
        public final static Property CreatedAt = new Property(9, long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public CommentEntityDao(DaoConfig config) {
        super(config);
    }

    public CommentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_ENTITY\" (" +
                "\"COMMENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: getCommentId
                "\"MOMENT_ID\" TEXT ," + // 1: getMomentId
                "\"AUTHOR_UID\" INTEGER NOT NULL ," + // 2: getAuthorUid
                "\"AUTHOR_NAME\" TEXT ," + // 3: getAuthorName
                "\"AVATAR_URL\" TEXT ," + // 4: getAvatarUrl
                "\"CONTENT\" TEXT ," + // 5: getContent
                "\"REPLY_UID\" INTEGER NOT NULL ," + // 6: getReplyUid
                "\"REPLY_NAME\" TEXT ," + // 7: getReplyName
                "\"REPLY_COUNT\" INTEGER NOT NULL ," + // 8: getReplyCount
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 9: getCreateTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 10: getUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MomentComment entity) {
        stmt.clearBindings();

        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(1, commentId);
        }

        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getAuthorUid());

        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(4, authorName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getReplyUid());

        String replyName = entity.getReplyName();
        if (replyName != null) {
            stmt.bindString(8, replyName);
        }
        stmt.bindLong(9, entity.getReplyCount());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MomentComment entity) {
        stmt.clearBindings();

        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(1, commentId);
        }

        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getAuthorUid());

        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(4, authorName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getReplyUid());

        String replyName = entity.getReplyName();
        if (replyName != null) {
            stmt.bindString(8, replyName);
        }
        stmt.bindLong(9, entity.getReplyCount());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MomentComment readEntity(Cursor cursor, int offset) {
        MomentComment entity = new MomentComment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentComment entity, int offset) {
        entity.setCommentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMomentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthorUid(cursor.getLong(offset + 2));
        entity.setAuthorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReplyUid(cursor.getLong(offset + 6));
        entity.setReplyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplyCount(cursor.getLong(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
    }

    @Override
    public final String updateKeyAfterInsert(MomentComment entity, long rowId) {
        return entity.getCommentId();
    }

    @Override
    public String getKey(MomentComment entity) {
        if (entity != null) {
            return entity.getCommentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentComment entity) {
        return entity.getCommentId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public Query<MomentComment> momentDetailsInfoEntity_CommentEntitiesQuery;

    /** Internal query to resolve the "commentEntities" to-many relationship of MomentDetailsInfoEntity. */
    public List<MomentComment> _queryMomentDetailsInfoEntity_CommentEntities(String momentId) {
        synchronized (this) {
            if (momentDetailsInfoEntity_CommentEntitiesQuery == null) {
                QueryBuilder<MomentComment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MomentId.eq(null));
                momentDetailsInfoEntity_CommentEntitiesQuery = queryBuilder.build();
            }
        }
        Query<MomentComment> query = momentDetailsInfoEntity_CommentEntitiesQuery.forCurrentThread();
        query.setParameter(0, momentId);
        return query.list();
    }

}
