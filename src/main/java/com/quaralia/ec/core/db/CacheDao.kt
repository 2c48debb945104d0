package com.quaralia.ec.core.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.db.CacheRecord

/**
 * The key-value records of an applet's cache database; a record written again replaces the old one.
 */
@Dao
interface CacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: CacheRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(records: List<CacheRecord>)

    @Query("SELECT * FROM cache_record WHERE `key` = :key LIMIT 1")
    fun query(key: String): CacheRecord?

    @Query("SELECT * FROM cache_record")
    fun queryAll(): List<CacheRecord>

    @Query("DELETE FROM cache_record WHERE `key` = :key")
    fun deleteByKey(key: String): Int

    @Query("DELETE FROM cache_record")
    fun deleteAll(): Int
}
