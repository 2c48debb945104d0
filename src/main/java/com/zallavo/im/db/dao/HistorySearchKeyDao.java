package com.zallavo.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.calendar.search.model.SearchQuery;
import app.db.schema.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for HISTORY_SEARCH_KEY: the keywords searched before, one row a keyword, with the search
 * scope (TYPE) and the time of the search (TIME, kept in SearchQuery.targetId).
 */
public class HistorySearchKeyDao extends AbstractDao<SearchQuery, String> {
  public static final String TABLENAME = "HISTORY_SEARCH_KEY";

  public HistorySearchKeyDao(DaoConfig config) {
    super(config);
  }

  public HistorySearchKeyDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_SEARCH_KEY\" (" +
        "\"KEY\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: key
        "\"TIME\" INTEGER NOT NULL ," + // 1: time
        "\"TYPE\" INTEGER NOT NULL);"); // 2: type
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_SEARCH_KEY\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, SearchQuery entity) {
    stmt.clearBindings();

    String key = entity.getKeyword();
    if (key != null) {
      stmt.bindString(1, key);
    }
    stmt.bindLong(2, entity.getTargetId());
    stmt.bindLong(3, entity.getType());
  }

  @Override
  public final void bindValues(SQLiteStatement stmt, SearchQuery entity) {
    stmt.clearBindings();

    String key = entity.getKeyword();
    if (key != null) {
      stmt.bindString(1, key);
    }
    stmt.bindLong(2, entity.getTargetId());
    stmt.bindLong(3, entity.getType());
  }

  @Override
  public String readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }

  @Override
  public SearchQuery readEntity(Cursor cursor, int offset) {
    SearchQuery entity = new SearchQuery();
    readEntity(cursor, entity, offset);
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, SearchQuery entity, int offset) {
    entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setTargetId(cursor.getLong(offset + 1));
    entity.setType(cursor.getInt(offset + 2));
  }

  @Override
  public final String updateKeyAfterInsert(SearchQuery entity, long rowId) {
    return entity.getKeyword();
  }

  @Override
  public String getKey(SearchQuery entity) {
    if (entity != null) {
      return entity.getKeyword();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(SearchQuery entity) {
    return entity.getKeyword() != null;
  }

  @Override
  public final boolean isEntityUpdateable() {
    return true;
  }

  public static class Properties {
    public final static Property Key = new Property(0, String.class, "key", true, "KEY");
    public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
  }
}
