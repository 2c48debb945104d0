/*
 * Maps PortalTabDb entities to the PORTAL_TAB_DB SQLite table through greenDAO, with a string id
 * as primary key, a numeric appid and an optional JSON text column. createTable and dropTable
 * manage the schema. The bindValues overloads write entity fields into insert statements, and the
 * readKey and readEntity methods read cursor rows back. Column positions must stay aligned across
 * the CREATE statement, the bind indexes 1 to 3, the cursor offsets 0 to 2 and the Properties
 * ordinals 0 to 2.
 */
package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zallavo.im.model.zenravik.data.db.PortalTabDb;

import app.db.schema.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The key type is String, so greenDAO identifies rows by the ID column rather than by the SQLite
 * rowid.
 */
public class PortalTabDbDao extends AbstractDao<PortalTabDb, String> {
  public static final String TABLENAME = "PORTAL_TAB_DB";

  public PortalTabDbDao(DaoConfig config) {
    super(config);
  }

  public PortalTabDbDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    // When true, the table is created only if it is missing, so the call can run on a database
    // that already has it.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"PORTAL_TAB_DB\" (" +
        "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
        "\"APPID\" INTEGER NOT NULL ," + // 1: appid
        "\"JSON_STRING\" TEXT);"); // 2: jsonString
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PORTAL_TAB_DB\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, PortalTabDb entity) {
    // Bindings are cleared first because the statement is reused, and a null id or jsonString
    // skips its bind; clearing leaves that slot as SQL NULL rather than the previous entity's
    // value.
    stmt.clearBindings();
 
    String id = entity.getId();
    if (id != null) {
      stmt.bindString(1, id);
    }
    // appid is a primitive long, so it is always bound, and the column is NOT NULL.
    stmt.bindLong(2, entity.getAppid());
 
    String jsonString = entity.getJsonString();
    if (jsonString != null) {
      stmt.bindString(3, jsonString);
    }
  }

  @Override
  public final void bindValues(SQLiteStatement stmt, PortalTabDb entity) {
    stmt.clearBindings();
 
    String id = entity.getId();
    if (id != null) {
      stmt.bindString(1, id);
    }
    stmt.bindLong(2, entity.getAppid());
 
    String jsonString = entity.getJsonString();
    if (jsonString != null) {
      stmt.bindString(3, jsonString);
    }
  }

  @Override
  public String readKey(Cursor cursor, int offset) {
    // The key is at offset + 0, the same position readEntity uses for the id.
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public PortalTabDb readEntity(Cursor cursor, int offset) {
    PortalTabDb entity = new PortalTabDb();
    readEntity(cursor, entity, offset);
    return entity;
  }
     
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, PortalTabDb entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    // appid is read without a null check because the column is NOT NULL.
    entity.setAppid(cursor.getLong(offset + 1));
    entity.setJsonString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
   }
    
  /** @inheritdoc */
  @Override
  public final String updateKeyAfterInsert(PortalTabDb entity, long rowId) {
    // The rowId is ignored because the string id already set on the entity is the key.
    return entity.getId();
  }
      
  /** @inheritdoc */
  @Override
  public String getKey(PortalTabDb entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  public boolean hasKey(PortalTabDb entity) {
    // greenDAO uses this to tell whether the entity can be matched to an existing row; a null id
    // means it cannot.
    return entity.getId() != null;
  }

  /** @inheritdoc */
  @Override    
  public final boolean isEntityUpdateable() {
    return true;
  }
  
  /**
   * Each Property's ordinal matches its cursor offset in readEntity, and only Id is flagged as the
   * primary key.
   */
  public static class Properties {
    public final static Property Id = new Property(0, String.class, "id", true, "ID");
    public final static Property Appid = new Property(1, long.class, "appid", false, "APPID");
    public final static Property JsonString = new Property(2, String.class, "jsonString", false, "JSON_STRING");
  };


}
