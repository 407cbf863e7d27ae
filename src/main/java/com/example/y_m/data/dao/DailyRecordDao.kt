/*
 * Gives Room access to the daily_records table, keyed by a date string, with reads sorted by that
 * string descending and writes that either replace a whole row or add to its learned count.
 */
package com.example.y_m.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.y_m.data.entity.DailyRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface DailyRecordDao {
    @Query("SELECT * FROM daily_records ORDER BY date DESC")
    fun getAllRecords(): Flow<List<DailyRecord>>

    @Query("SELECT * FROM daily_records ORDER BY date DESC LIMIT 7")
    suspend fun getRecentRecords(): List<DailyRecord>

    @Query("SELECT * FROM daily_records WHERE date = :date")
    suspend fun getRecord(date: String): DailyRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: DailyRecord)

    /**
     * This changes nothing when no row has this date, so a record for that day must be inserted
     * first.
     */
    @Query("UPDATE daily_records SET wordsLearned = wordsLearned + :count WHERE date = :date")
    suspend fun addWordsLearned(date: String, count: Int)
}
