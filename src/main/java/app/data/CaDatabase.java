/*
 * Keeps string key/value rows in a local SQLite table, used here for a single "cadate" entry. open
 * must run first: it creates the helper and the writable handle that the other methods use. The
 * helper creates the table on first use.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CaDatabase {

    // Database fields
    public SQLiteDatabase database;
    /**
     * Both fields stay null until open, so calling close or a query method earlier throws.
     */
    public DbHelper dbHelper;
    public final Context context;

    public CaDatabase(Context ctx) {

        this.context = ctx;
    }

    public void close() {
        dbHelper.close();
    }

    public CaDatabase open() throws SQLException {
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    //关键字段固定日期
    public long insertValue(String cadate) {
        // The key is always "cadate". The table has no unique constraint, so each call adds
        // another row.
        ContentValues values = new ContentValues();
        values.put(DbHelper.KEY, "cadate");
        values.put(DbHelper.VALUE, cadate);
        return database.insert(DbHelper.TABLE, null, values);
    }

    public boolean updateValue(String cadate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbHelper.VALUE, cadate);
        // Changes every row keyed "cadate" and returns true if at least one row existed.
        return database.update(DbHelper.TABLE, contentValues, DbHelper.KEY + "=?", new String[]{"cadate"}) > 0;
    }

    /**
     * Returns every row. The caller owns the cursor and must close it.
     */
    public Cursor queryAll() {
        return database.query(DbHelper.TABLE, new String[]{DbHelper.KEY, DbHelper.VALUE}, null, null, null, null, null);
    }

    public static class DbHelper  extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "ca_data";
        private static final String TABLE = "ca_table";
        private static final String KEY = "cakey";
        private static final String VALUE = "cavalue";
        private static final int DATABASE_VERSION = 1;

        private static final String DATABASE_CREATE = "create table " + TABLE + " (" 
                + "id integer primary key autoincrement,"
                + KEY + " text not null, "
                + VALUE + " text not null);";

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String warn = "Upgrading database from version " + oldVersion + " to "
            + newVersion;

        }
    }


}
