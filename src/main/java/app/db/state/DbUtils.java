package app.db.state;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AuthLogger;

/**
 * Schema upgrades of greenDAO databases that keep the rows: each table is copied aside, dropped and
 * created again in its new form, and the columns that both forms have are copied back.
 */
public class DbUtils {

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        migrate(new StandardDatabase(db), daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            if (tableExists(db, config.tablename)) {
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP_SUFFIX + "\"");
                db.execSQL("CREATE TABLE \"" + config.tablename + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + config.tablename + "\"");
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invokeStatic(daoClass, "dropTable", db, true);
            invokeStatic(daoClass, "createTable", db, false);
        }
        for (DaoConfig config : configs) {
            String temp = config.tablename + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> kept = new ArrayList<>(columns(db, config.tablename));
            kept.retainAll(columns(db, temp));
            if (!kept.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", kept) + "\"";
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(c.getColumnNames());
        }
    }

    private static void invokeStatic(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            AuthLogger.errorWithThrowable("DbUtils " + method + " " + daoClass.getSimpleName(), e);
            throw new IllegalStateException(e);
        }
    }
}
