/*
 * Builds one Room database file named ym_database for the process and hands out the DAOs for
 * words, word progress and daily records. getDatabase creates the instance lazily under a lock and
 * caches it in a volatile field, so later calls share it.
 */
package com.example.y_m.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.y_m.data.dao.DailyRecordDao
import com.example.y_m.data.dao.WordDao
import com.example.y_m.data.dao.WordProgressDao
import com.example.y_m.data.entity.DailyRecord
import com.example.y_m.data.entity.Word
import com.example.y_m.data.entity.WordProgress

@Database(
    entities = [Word::class, WordProgress::class, DailyRecord::class],
    version = 2
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun wordDao(): WordDao
    abstract fun wordProgressDao(): WordProgressDao
    abstract fun dailyRecordDao(): DailyRecordDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked read in getDatabase on
         * other threads.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // A thread that waited for the lock takes the instance built while it waited.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "ym_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
