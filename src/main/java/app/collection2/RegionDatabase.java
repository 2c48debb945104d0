/*
 * Serves region lookups from a read-only SQLite file that is unpacked from a gzip asset into the
 * app's database directory. Each row carries id, parent id, name, level, pinyin, abbreviation and
 * traditional form. Every query method first calls prepareDatabase, which opens the shared static
 * handle on demand. It unpacks the file again when the file is missing or when the version in the
 * bundled properties asset is newer than the copy stored beside the database. getRegionHierarchy
 * chains lookups by id to walk up parent ids, and getRegionNames joins that chain into one string;
 * the Observable wrappers run their queries on whatever thread subscribes.
 */
package app.collection2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallavo.im.model.region.RegionInfo;

import app.common.FileCopier;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

public class RegionDatabase {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking publishes a fully
     * built object.
     */
    public static volatile RegionDatabase instance;

    /**
     * Static and shared by every instance; it stays null until prepareDatabase opens it, and is
     * reopened if found closed.
     */
    public static volatile SQLiteDatabase database;

    public static RegionDatabase getInstance() {
        if (instance == null) {
            synchronized (RegionDatabase.class) {
                if (instance == null) {
                    instance = new RegionDatabase();
                }
            }
        }
        return instance;
    }


    /**
     * Joins display names root first with the separator, e.g. province "Guangdong" and city
     * "Shenzhen" with "/" build "Guangdong/Shenzhen/", and the trailing "/" is then cut off. The
     * hierarchy holds at least one entry whenever it emits, so there is always a trailing
     * separator to remove.
     */
    public Observable<String> getRegionNames(final Context context, final String regionId, @NonNull final String separator) {
        return getRegionHierarchy(context, regionId).map(new Function<List<RegionInfo>, String>() {
            @Override
            public String apply(List<RegionInfo> regionInfos) throws Exception {
                if (regionInfos == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (RegionInfo regionInfo : regionInfos) {
                    builder.append(regionInfo.getDisplayName()).append(separator);
                }
                builder.delete(builder.length() - separator.length(), builder.length());

                return builder.toString();
            }
        });
    }


    /**
     * With a region name, this matches a row named regionName whose parent is named cityName and
     * whose grandparent is named provinceName. Without one, it matches a city named cityName under
     * a province named provinceName. Only the first result row is read, and null is returned when
     * nothing matches.
     */
    public RegionInfo findRegionByName(Context context, String provinceName, String cityName, String regionName) {
        prepareDatabase(context);

        String sql;
        String[] args;
        if (!TextUtils.isEmpty(regionName)) {
            args = new String[]{regionName, cityName, provinceName};
            sql = "select id, parent_id, name, level, pinyin, abbr, traditional from regions where name = ?" +
                    "and parent_id = (select id from regions where name = ?" +
                    "and parent_id =(select id from regions where name = ?))";
        } else {
            // This branch selects * but reads columns by position 0 to 6 below, so it relies on
            // the table's column order matching the explicit list in the other branch.
            args = new String[]{cityName, provinceName};

            sql = "select * from regions where name = ?" +
                    "and parent_id = (select id from regions where name = ? )";
        }

        Cursor cursor = null;
        try {
            // The cursor is closed in finally, so it is released even if reading a column throws.
            cursor = database.rawQuery(sql, args);

            RegionInfo regionInfo = null;
            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String parentId = cursor.getString(1);
                String name = cursor.getString(2);
                int level = cursor.getInt(3);
                String pinyin = cursor.getString(4);
                String abbr = cursor.getString(5);
                String traditional = cursor.getString(6);

                regionInfo = new RegionInfo(id, parentId, name, level, pinyin, abbr, traditional);

            }

            return regionInfo;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when no row has this id; getRegionHierarchy relies on that null to end its
     * walk.
     */
    public RegionInfo findRegionById(Context context, String regionId) {
        prepareDatabase(context);

        String sql = "select id, parent_id, name, level, pinyin, abbr, traditional from regions where id = ?";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{regionId});
            RegionInfo regionInfo = null;
            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String parentId = cursor.getString(1);
                String name = cursor.getString(2);
                int level = cursor.getInt(3);
                String pinyin = cursor.getString(4);
                String abbr = cursor.getString(5);
                String traditional = cursor.getString(6);

                regionInfo = new RegionInfo(id, parentId, name, level, pinyin, abbr, traditional);

            }
            return regionInfo;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Starts from regionId and follows parent ids upward, collecting each region. The walk stops
     * at an empty parent id or at a parent that cannot be found. The list is then reversed to root
     * first, e.g. district, city, province becomes province, city, district. An unknown starting
     * id ends the stream with an error instead of an empty list.
     */
    public Observable<List<RegionInfo>> getRegionHierarchy(final Context context, final String regionId) {
        return Observable.create(new ObservableOnSubscribe<List<RegionInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RegionInfo>> emitter) throws Exception {

                ArrayList<RegionInfo> regionInfos = new ArrayList<>();


                RegionInfo regionInfo = findRegionById(context, regionId);
                if (regionInfo == null) {
                    emitter.onError(new RuntimeException("can't find region info"));
                    return;
                }

                regionInfos.add(regionInfo);
                // An empty or null parent id marks a top-level region.
                boolean hasParent = !TextUtils.isEmpty(regionInfo.getParenID());
                while (hasParent) {
                    RegionInfo parentRegion = findRegionById(context, regionInfo.getParenID());

                    if (parentRegion != null) {
                        regionInfo = parentRegion;
                        regionInfos.add(regionInfo);
                        hasParent = !TextUtils.isEmpty(regionInfo.getParenID());
                    } else {
                        hasParent = false;
                    }
                }

                Collections.reverse(regionInfos);
                emitter.onNext(regionInfos);
                emitter.onComplete();

            }
        });
    }

    /**
     * Emits exactly one list, which may be empty, then completes.
     */
    public Observable<List<RegionInfo>> getRegionsByLevel(final Context context, final int level, final String parentId) {
        return Observable.create(new ObservableOnSubscribe<List<RegionInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RegionInfo>> emitter) throws Exception {
                List<RegionInfo> regionInfoList = queryRegionsByLevel(context, level, parentId);
                emitter.onNext(regionInfoList);
                emitter.onComplete();
            }
        });
    }

    /**
     * Level 1 ignores parentId and returns every top-level region; any other level is filtered by
     * parent. The level is turned into text because rawQuery only accepts String arguments.
     */
    public final List<RegionInfo> queryRegionsByLevel(Context context, int level, String parentId) {
        List<RegionInfo> regionInfoList = new ArrayList<>();
        prepareDatabase(context);

        String sql;
        String[] args;

        if (level == 1) {
            sql = "select id, parent_id, name, level, pinyin, abbr, traditional from regions where level = ?";
            args = new String[]{level + ""};
        } else {
            sql = "select id, parent_id, name, level, pinyin, abbr, traditional from regions where level = ?"
                    + "and parent_id = ?";
            args = new String[]{level + "", parentId};
        }


        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    String id = cursor.getString(0);
                    String parent = cursor.getString(1);
                    String name = cursor.getString(2);
                    int levelDb = cursor.getInt(3);
                    String pinyin = cursor.getString(4);
                    String abbr = cursor.getString(5);
                    String traditional = cursor.getString(6);

                    RegionInfo regionInfo = new RegionInfo(id, parent, name, levelDb, pinyin, abbr, traditional);
                    regionInfoList.add(regionInfo);
                }
            }
            return regionInfoList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Counts rows whose parent is regionId; any count above zero means the region has children.
     */
    public boolean hasChildren(Context context, String regionId) {
        prepareDatabase(context);


        String sql = "select count(id) from regions where parent_id = ?";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{regionId});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0) != 0;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the "regionVersion" property: 0 when the key is absent, such as for an empty file,
     * and -1 when the stream cannot be read. A value that is not an integer makes parseInt throw
     * NumberFormatException out of this method.
     */
    public final int readRegionVersion(InputStream inputStream) {

        try {
            Properties properties = new Properties();
            properties.load(inputStream);
            return Integer.parseInt(properties.getProperty("regionVersion", "0"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Loads the existing properties first so other keys in the file survive, then rewrites the
     * whole file with the new version. IOExceptions are printed and not rethrown.
     */
    public final void writeRegionVersion(File file, int version) {
        Properties properties = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
            properties.setProperty("regionVersion", version + "");
            try (FileWriter writer = new FileWriter(file)) {
                properties.store(writer, "new version");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the shared handle is open. Otherwise it compares the asset version with
     * the local copy, e.g. an empty local file reads as 0, so an asset version of 2 triggers
     * unpacking. It then opens the file read-only. An IOException before unpacking is only
     * printed, and the existing file is still opened.
     */
    public final synchronized void prepareDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            File file = context.getDatabasePath("china_regions.db");
            boolean unpacking = false;
            try {
                int newVersion;
                try (InputStream versionStream = context.getAssets().open("regions.properties")) {
                    newVersion = readRegionVersion(versionStream);
                }

                File propertiesDestFile = context.getDatabasePath("regions.properties");
                // Creating an empty file lets the FileInputStream below open it; an empty file
                // reads as version 0.
                if (!propertiesDestFile.exists()) {
                    propertiesDestFile.createNewFile();
                }
                int currentVersion;
                try (FileInputStream currentStream = new FileInputStream(propertiesDestFile)) {
                    currentVersion = readRegionVersion(currentStream);
                }

                // 数据库不存在或版本较旧时，从assets中解压覆盖
                if (!file.exists() || currentVersion < newVersion) {
                    // Set before copying, so any IOException from here on is treated as a failed
                    // unpack.
                    unpacking = true;
                    InputStream gzipStream = new GZIPInputStream(context.getAssets().open("regions.gzip"));
                    FileCopier.copy(gzipStream, file);
                    // Recorded only after the copy finishes, so a failed copy leaves the old
                    // version and the next call tries again.
                    writeRegionVersion(propertiesDestFile, newVersion);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (unpacking) {
                    // Deletes the partial file and throws, so a half-written database is never
                    // opened by the line after this block.
                    file.delete();
                    throw new IllegalStateException("region database could not be unpacked", e);
                }
            }
            database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

}
