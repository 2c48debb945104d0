package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.CollectionItem2;
import app.db.schema.DaoSession;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for COLLECTION_ITEM_DB: the messages of each collection (CollectionItem.buildeCollectionItemDb
 * puts them into CollectionItem2's fields, collect_id into title and so on).
 */
public class CollectionItemDbDao extends AbstractDao<CollectionItem2, String> {
  public static final String TABLENAME = "COLLECTION_ITEM_DB";

  public CollectionItemDbDao(DaoConfig config) {
    super(config);
  }

  public CollectionItemDbDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_ITEM_DB\" (" +
        "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
        "\"COLLECT_ID\" TEXT ," + // 1: collect_id
        "\"SENDER_CID\" TEXT ," + // 2: sender_cid
        "\"SENDER_UID\" TEXT ," + // 3: sender_uid
        "\"MSG_SRV_ID\" TEXT ," + // 4: msg_srv_id
        "\"MSG_CLI_ID\" TEXT ," + // 5: msg_cli_id
        "\"MSG_TYPE\" TEXT ," + // 6: msg_type
        "\"MSG_TIME\" TEXT ," + // 7: msg_time
        "\"MSG_SUMMARY\" TEXT ," + // 8: msg_summary
        "\"MSG_CONTENT\" TEXT);"); // 9: msg_content
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_ITEM_DB\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, CollectionItem2 entity) {
    stmt.clearBindings();

    String id = entity.getKey();
    if (id != null) {
      stmt.bindString(1, id);
    }

    String collect_id = entity.getTitle();
    if (collect_id != null) {
      stmt.bindString(2, collect_id);
    }

    String sender_cid = entity.getCover();
    if (sender_cid != null) {
      stmt.bindString(3, sender_cid);
    }

    String sender_uid = entity.getUrl();
    if (sender_uid != null) {
      stmt.bindString(4, sender_uid);
    }

    String msg_srv_id = entity.getSender();
    if (msg_srv_id != null) {
      stmt.bindString(5, msg_srv_id);
    }

    String msg_cli_id = entity.getGroupKey();
    if (msg_cli_id != null) {
      stmt.bindString(6, msg_cli_id);
    }

    String msg_type = entity.getType();
    if (msg_type != null) {
      stmt.bindString(7, msg_type);
    }

    String msg_time = entity.getState();
    if (msg_time != null) {
      stmt.bindString(8, msg_time);
    }

    String msg_summary = entity.getRemark();
    if (msg_summary != null) {
      stmt.bindString(9, msg_summary);
    }

    String msg_content = entity.getNote();
    if (msg_content != null) {
      stmt.bindString(10, msg_content);
    }
  }

  @Override
  public final void bindValues(SQLiteStatement stmt, CollectionItem2 entity) {
    stmt.clearBindings();

    String id = entity.getKey();
    if (id != null) {
      stmt.bindString(1, id);
    }

    String collect_id = entity.getTitle();
    if (collect_id != null) {
      stmt.bindString(2, collect_id);
    }

    String sender_cid = entity.getCover();
    if (sender_cid != null) {
      stmt.bindString(3, sender_cid);
    }

    String sender_uid = entity.getUrl();
    if (sender_uid != null) {
      stmt.bindString(4, sender_uid);
    }

    String msg_srv_id = entity.getSender();
    if (msg_srv_id != null) {
      stmt.bindString(5, msg_srv_id);
    }

    String msg_cli_id = entity.getGroupKey();
    if (msg_cli_id != null) {
      stmt.bindString(6, msg_cli_id);
    }

    String msg_type = entity.getType();
    if (msg_type != null) {
      stmt.bindString(7, msg_type);
    }

    String msg_time = entity.getState();
    if (msg_time != null) {
      stmt.bindString(8, msg_time);
    }

    String msg_summary = entity.getRemark();
    if (msg_summary != null) {
      stmt.bindString(9, msg_summary);
    }

    String msg_content = entity.getNote();
    if (msg_content != null) {
      stmt.bindString(10, msg_content);
    }
  }

  @Override
  public String readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }

  @Override
  public CollectionItem2 readEntity(Cursor cursor, int offset) {
    CollectionItem2 entity = new CollectionItem2();
    readEntity(cursor, entity, offset);
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, CollectionItem2 entity, int offset) {
    entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setSender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setGroupKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setNote(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
  }

  @Override
  public final String updateKeyAfterInsert(CollectionItem2 entity, long rowId) {
    return entity.getKey();
  }

  @Override
  public String getKey(CollectionItem2 entity) {
    if (entity != null) {
      return entity.getKey();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(CollectionItem2 entity) {
    return entity.getKey() != null;
  }

  @Override
  public final boolean isEntityUpdateable() {
    return true;
  }

  private Query<CollectionItem2> collectionGroupDb_MsgsQuery;

  /** Internal query to resolve the "msgs" to-many relationship of CollectionGroup2 (its items). */
  public List<CollectionItem2> _queryCollectionGroupDb_Msgs(String collect_id) {
    synchronized (this) {
      if (collectionGroupDb_MsgsQuery == null) {
        QueryBuilder<CollectionItem2> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.Collect_id.eq(null));
        collectionGroupDb_MsgsQuery = queryBuilder.build();
      }
    }
    Query<CollectionItem2> query = collectionGroupDb_MsgsQuery.forCurrentThread();
    query.setParameter(0, collect_id);
    return query.list();
  }

  public static class Properties {
    public final static Property Id = new Property(0, String.class, "id", true, "ID");
    public final static Property Collect_id = new Property(1, String.class, "collect_id", false, "COLLECT_ID");
    public final static Property Sender_cid = new Property(2, String.class, "sender_cid", false, "SENDER_CID");
    public final static Property Sender_uid = new Property(3, String.class, "sender_uid", false, "SENDER_UID");
    public final static Property Msg_srv_id = new Property(4, String.class, "msg_srv_id", false, "MSG_SRV_ID");
    public final static Property Msg_cli_id = new Property(5, String.class, "msg_cli_id", false, "MSG_CLI_ID");
    public final static Property Msg_type = new Property(6, String.class, "msg_type", false, "MSG_TYPE");
    public final static Property Msg_time = new Property(7, String.class, "msg_time", false, "MSG_TIME");
    public final static Property Msg_summary = new Property(8, String.class, "msg_summary", false, "MSG_SUMMARY");
    public final static Property Msg_content = new Property(9, String.class, "msg_content", false, "MSG_CONTENT");
  }
}
