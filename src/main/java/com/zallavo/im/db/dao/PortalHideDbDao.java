package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zallavo.im.model.zenravik.data.db.PortalHideDb;
import app.db.schema.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for PORTAL_HIDE_DB: the portal entries the user hid, keyed by their id.
 */
public class PortalHideDbDao extends AbstractDao<PortalHideDb, String> {
  public static final String TABLENAME = "PORTAL_HIDE_DB";

  public PortalHideDbDao(DaoConfig config) {
    super(config);
  }

  public PortalHideDbDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"PORTAL_HIDE_DB\" (" +
        "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
        "\"JSON_STRING\" TEXT);"); // 1: jsonString
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PORTAL_HIDE_DB\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, PortalHideDb entity) {
    stmt.clearBindings();

    String id = entity.getId();
    if (id != null) {
      stmt.bindString(1, id);
    }

    String jsonString = entity.getJsonString();
    if (jsonString != null) {
      stmt.bindString(2, jsonString);
    }
  }

  @Override
  public final void bindValues(SQLiteStatement stmt, PortalHideDb entity) {
    stmt.clearBindings();

    String id = entity.getId();
    if (id != null) {
      stmt.bindString(1, id);
    }

    String jsonString = entity.getJsonString();
    if (jsonString != null) {
      stmt.bindString(2, jsonString);
    }
  }

  @Override
  public String readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }

  @Override
  public PortalHideDb readEntity(Cursor cursor, int offset) {
    PortalHideDb entity = new PortalHideDb();
    readEntity(cursor, entity, offset);
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, PortalHideDb entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setJsonString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
  }

  @Override
  public final String updateKeyAfterInsert(PortalHideDb entity, long rowId) {
    return entity.getId();
  }

  @Override
  public String getKey(PortalHideDb entity) {
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(PortalHideDb entity) {
    return entity.getId() != null;
  }

  @Override
  public final boolean isEntityUpdateable() {
    return true;
  }

  public static class Properties {
    public final static Property Id = new Property(0, String.class, "id", true, "ID");
    public final static Property JsonString = new Property(1, String.class, "jsonString", false, "JSON_STRING");
  }
}
