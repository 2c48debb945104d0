package app.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One key-value record of an applet's cache database.
 */
@Entity(tableName = "cache_record")
data class CacheRecord(
    @PrimaryKey val key: String,
    val value: String?
)
