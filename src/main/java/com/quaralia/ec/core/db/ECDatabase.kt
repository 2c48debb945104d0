package com.quaralia.ec.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.db.CacheRecord

/**
 * An applet's cache database (one file per applet or session), opened by ECDbRepository.
 */
@Database(entities = [CacheRecord::class], version = 1, exportSchema = false)
abstract class ECDatabase : RoomDatabase() {

    abstract fun getDao(): CacheDao
}
