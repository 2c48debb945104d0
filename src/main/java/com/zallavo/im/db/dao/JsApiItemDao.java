package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.JsApiItem;
import app.db.schema.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for JS_API_ITEM: the key/value store of biz.util.setItem / getItem / removeItem.
 */
public class JsApiItemDao extends AbstractDao<JsApiItem, String> {
  public static final String TABLENAME = "JS_API_ITEM";

  public JsApiItemDao(DaoConfig config) {
    super(config);
  }

  public JsApiItemDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"JS_API_ITEM\" (" +
        "\"KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: key
        "\"VALUE\" TEXT);"); // 1: value
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JS_API_ITEM\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, JsApiItem entity) {
    stmt.clearBindings();

    String key = entity.getKey();
    if (key != null) {
      stmt.bindString(1, key);
    }

    String value = entity.getValue();
    if (value != null) {
      stmt.bindString(2, value);
    }
  }

  @Override
  public final void bindValues(SQLiteStatement stmt, JsApiItem entity) {
    stmt.clearBindings();

    String key = entity.getKey();
    if (key != null) {
      stmt.bindString(1, key);
    }

    String value = entity.getValue();
    if (value != null) {
      stmt.bindString(2, value);
    }
  }

  @Override
  public String readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }

  @Override
  public JsApiItem readEntity(Cursor cursor, int offset) {
    JsApiItem entity = new JsApiItem();
    readEntity(cursor, entity, offset);
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, JsApiItem entity, int offset) {
    entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
  }

  @Override
  public final String updateKeyAfterInsert(JsApiItem entity, long rowId) {
    return entity.getKey();
  }

  @Override
  public String getKey(JsApiItem entity) {
    if (entity != null) {
      return entity.getKey();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(JsApiItem entity) {
    return entity.getKey() != null;
  }

  @Override
  public final boolean isEntityUpdateable() {
    return true;
  }

  public static class Properties {
    public final static Property Key = new Property(0, String.class, "key", true, "KEY");
    public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
  }
}
