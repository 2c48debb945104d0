package app.db

import androidx.room.Room
import app.storage.AppStorage
import com.quaralia.ec.core.db.ECDatabase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.common.AppContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * 功能描述：缓存
 *
 */
class ECDbRepository private constructor(private val dbName: String) {

    @Volatile
    private var db: ECDatabase? = null

    @Synchronized
    fun getDatabase(): ECDatabase {
        val dbDir = File(AppStorage.rootDir())
        if (!dbDir.exists()) dbDir.mkdirs()
        val dbFileName = "${AppStorage.rootDir()}/${dbName}.db"
        if (db == null) {
            db = Room.databaseBuilder(AppContext.context(), ECDatabase::class.java, dbFileName)
                //增加检索线程
                .setQueryExecutor(Executors.newSingleThreadExecutor())
                //增加事务线程
                .setTransactionExecutor(Executors.newCachedThreadPool())
                .build()
        }
        return db!!
    }

    fun databaseExists() = File("${AppStorage.rootDir()}/${dbName}.db").let { it.exists() && it.isFile }

    suspend fun insert(key: String, value: String?) {
        getDatabase().getDao().insert(CacheRecord(key, value))
    }

    /**
     * 将Json对象的每个key-value添加为record，对象和数组的value转为字符串
     */
    suspend fun insertJson(JsonObj: JsonObject) {
        val records = mutableListOf<CacheRecord>()
        JsonObj.keySet().forEach { key ->
            val value = JsonObj.get(key)
            // Nested objects and arrays are stored as their JSON text, e.g. {"b":1} is kept as
            // that string.
            if (value.isJsonObject) {
                records.add(CacheRecord(key, value.asJsonObject.toString()))
                return@forEach
            }
            if (value is JsonArray) {
                records.add(CacheRecord(key, value.asJsonArray.toString()))
                return@forEach
            }
            // A JSON null value is stored as a null value.
            records.add(CacheRecord(key, if (value.isJsonNull) null else value.asString))
        }
        getDatabase().getDao().insertAll(records)
    }

    suspend fun query(key: String): String {
        // Returns "" without calling getDatabase when the file is absent, so a read never creates
        // the database.
        if (!databaseExists()) return ""
        return getDatabase().getDao().query(key)?.value ?: ""
    }

    suspend fun queryJson(): JsonObject {
        val jsonObject = JsonObject()
        getDatabase().getDao().queryAll().forEach {
            // Every value comes back as a string property; nested JSON stays text and is not
            // parsed again.
            jsonObject.addProperty(it.key, it.value)
        }
        return jsonObject
    }

    // the whole store as one object, and saving one back (its keys added or replaced), as the setItem task calls them
    suspend fun load() = queryJson()

    suspend fun save(data: JsonObject) = insertJson(data)

    suspend fun delete(key: String) = getDatabase().getDao().deleteByKey(key) > 0

    suspend fun deleteAll() = getDatabase().getDao().deleteAll() > 0

    suspend fun replaceJson(JsonObj: JsonObject) {
        // Clearing first drops keys that are absent from the new object.
        deleteAll()
        insertJson(JsonObj)
    }

    companion object {
        private val instances = ConcurrentHashMap<String, ECDbRepository>()

        fun create(dbName: String) = instances.getOrPut(dbName) { ECDbRepository(dbName) }

        // the same, under the name the applet launcher uses
        fun forApp(dbName: String) = create(dbName)

        // the same, under the name the applet storage API uses
        fun of(dbName: String) = create(dbName)

        // the same, under the name the storage API's setItem/removeItem tasks use
        fun getInstance(dbName: String) = create(dbName)
    }
}
