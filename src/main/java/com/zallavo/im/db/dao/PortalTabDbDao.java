package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zallavo.im.model.zenravik.data.db.PortalTabDb;

import app.db.schema.DaoSession;

import s.d.b.a;
import s.d.b.g_2;
import s.d.b.h.c_2;

public class PortalTabDbDao extends a<PortalTabDb, String> {
  public static final String TABLENAME = "PORTAL_TAB_DB";

  public PortalTabDbDao(s.d.b.j.a config) {
    super(config);
  }

  public PortalTabDbDao(s.d.b.j.a config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(s.d.b.h.a db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"PORTAL_TAB_DB\" (" +
        "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
        "\"APPID\" INTEGER NOT NULL ," + // 1: appid
        "\"JSON_STRING\" TEXT);"); // 2: jsonString
  }

  /** Drops the underlying database table. */
  public static void dropTable(s.d.b.h.a db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PORTAL_TAB_DB\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(c_2 stmt, PortalTabDb entity) {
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
    entity.setAppid(cursor.getLong(offset + 1));
    entity.setJsonString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
   }
    
  /** @inheritdoc */
  @Override
  public final String updateKeyAfterInsert(PortalTabDb entity, long rowId) {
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
    return entity.getId() != null;
  }

  /** @inheritdoc */
  @Override    
  public final boolean isEntityUpdateable() {
    return true;
  }
  
  public static class Properties {
    public final static g_2 Id = new g_2(0, String.class, "id", true, "ID");
    public final static g_2 Appid = new g_2(1, long.class, "appid", false, "APPID");
    public final static g_2 JsonString = new g_2(2, String.class, "jsonString", false, "JSON_STRING");
  };


}
