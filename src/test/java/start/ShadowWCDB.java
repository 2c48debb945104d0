package start;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.FileUtils;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteGlobal;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric host stand-in for WCDB's native engine: the AAR ships its encrypted SQLite only as Android .so
 * files, which a JVM cannot load. SQLiteGlobal's start-up (which loads the library) and FileUtils.setPermissions
 * do nothing; a WCDB SQLiteDatabase opens an android.database.sqlite.SQLiteDatabase at the same path, on
 * Robolectric's own SQLite, and hands it the calls that the message store (MessageDatabaseHelper through WCDB's
 * SQLiteOpenHelper, MessageDao) makes. The cipher key is ignored: the file is plain SQLite.
 */
@Implements(SQLiteDatabase.class)
public class ShadowWCDB {
    @RealObject
    private SQLiteDatabase realDatabase;
    private android.database.sqlite.SQLiteDatabase database;

    @Implementation
    protected void open(byte[] password, SQLiteCipherSpec cipher, int poolSize) {
        database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(realDatabase.getPath(), null);
    }

    @Implementation
    protected boolean isOpen() {
        return database != null && database.isOpen();
    }

    @Implementation
    protected int getVersion() {
        return database.getVersion();
    }

    @Implementation
    protected void beginTransaction() {
        database.beginTransaction();
    }

    @Implementation
    protected void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Implementation
    protected void endTransaction() {
        database.endTransaction();
    }

    @Implementation
    protected void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Implementation
    protected long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    @Implementation
    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Implementation
    protected int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /** The callers bind strings; the rows come back through WCDB's Cursor interface. */
    @Implementation
    protected Cursor rawQuery(String sql, Object[] bindArgs) {
        android.database.Cursor cursor = database.rawQuery(sql, (String[]) bindArgs);
        return (Cursor) Proxy.newProxyInstance(Cursor.class.getClassLoader(), new Class<?>[]{Cursor.class},
                (proxy, method, args) -> android.database.Cursor.class
                        .getMethod(method.getName(), method.getParameterTypes()).invoke(cursor, args));
    }

    @Implements(SQLiteGlobal.class)
    public static class Global {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(FileUtils.class)
    public static class Files {
        @Implementation
        protected static int setPermissions(String path, int mode, int uid, int gid) {
            return 0;
        }
    }
}
