/*
 * Opens a per-user encrypted message database through the WCDB SQLiteOpenHelper and keeps one
 * shared helper in a static field. When no user name is cached, getInstance reads the login id
 * from ICommonInfoProvider and then builds the helper for that user. closeInstance closes the
 * helper and clears the name, so the next getInstance reads the login id again. When the database
 * is first created, onCreate either copies an older unencrypted file for the same user into it or
 * creates the Frame_Message table.
 */
package app.message2;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppContext;
import app.common.core.application.util.AppInfo;
import app.hash.Md5Util;
import app.log.LogTags;
import app.provider.ServiceLocator;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

/**
 * 定义Message数据库辅助
 */
public class MessageDatabaseHelper extends SQLiteOpenHelper {

    public static MessageDatabaseHelper instance = null;
    public static String userName = "";
    public static int version = 1;
    public static String legacyDbPrefix = "epointV7message";
    public static String dbNamePrefix = "epointmessagev8";
    /**
     * The key is the bytes of a digest string that Md5Util computes from the lowercased app name
     * plus a fixed suffix, so it depends on the app and not on the user.
     */
    public static String dbKey = Md5Util.stringMd5(AppInfo.getName().toLowerCase() + "messagev8");
    public Context context;

    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            // A null name makes TextUtils.isEmpty true, so the next getInstance looks the login id
            // up again.
            userName = null;
            instance = null;
        }
    }

    public static MessageDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (MessageDatabaseHelper.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(userName)) {
                        userName = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                    }
                    if (TextUtils.isEmpty(userName)) {
                        LogTags.e(() -> "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().");
                        // Callers get null when no login id is available; no instance is cached,
                        // so a later call tries again.
                        return null;
                    }
                    instance = new MessageDatabaseHelper(AppContext.get(), userName);
                }
            }
        }
        return instance;
    }

    /**
     * 返回数据库帮助类
     */
    public MessageDatabaseHelper(Context context, String userName) {
        // The file name joins the prefix and the user name; for example, user1 gives
        // epointmessagev8_user1.
        super(context, dbNamePrefix + "_" + userName, dbKey.getBytes(), null, version, null);
        this.context = context;
    }


    /**
     * 迁移旧版本数据库（未加密）数据至加密数据库
     * @param legacyDbFile 旧数据库文件，迁移后删除
     * @param db 新加密数据库
     */
    public final void migrateLegacyDatabase(File legacyDbFile, SQLiteDatabase db) {
        // onCreate runs inside the opener's transaction, and SQLite refuses ATTACH inside a
        // transaction, so that transaction is ended first.
        db.endTransaction();
        // KEY '' attaches the legacy file as unencrypted.
        db.execSQL(String.format(
                "ATTACH DATABASE %s AS old KEY '';",
                DatabaseUtils.sqlEscapeString(legacyDbFile.getPath())));
        db.beginTransaction();
        // sqlcipher_export copies the schema and rows of the attached file into the encrypted main
        // database.
        DatabaseUtils.stringForQuery(
                db, "SELECT sqlcipher_export('main', 'old');", null);
        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseUtils.longForQuery(db, "PRAGMA old.user_version;", null);
        // The file is detached before it is deleted below.
        db.execSQL("DETACH DATABASE old;");

        if (legacyDbFile.delete()) {
            LogTags.e(() -> "旧数据库文件删除成功");
        } else {
            LogTags.e(() -> "旧数据库文件删除失败");
        }
        // A transaction is reopened so the opener finds one active when onCreate returns and can
        // finish it.
        db.beginTransaction();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String legacyDbFilename = legacyDbPrefix + "_" + userName;
        File legacyDbFile = context.getDatabasePath(legacyDbFilename);
        if (legacyDbFile.exists()) {
            migrateLegacyDatabase(legacyDbFile, db);
        }else {
            // IF NOT EXISTS leaves an existing table as it is, which matters when onUpgrade calls
            // onCreate again.
            String sql = "CREATE TABLE IF NOT EXISTS Frame_Message (" + "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "MessageId TEXT," + "TypeId TEXT," + "TypeName TEXT," + "ModuleId TEXT," + "PushInfo TEXT,"
                    + "Sendtime TEXT," + "FromUsername TEXT," + "IsTop TEXT," + "Tips TEXT," + "IsShow TEXT,"
                    + "IsNotify TEXT," + "TopTime TEXT" + ")";
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns onCreate, which migrates again only if the legacy file still exists.
        onCreate(db);
    }
}
