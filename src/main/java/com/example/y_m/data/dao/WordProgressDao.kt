/*
 * Tracks each word's study state in the word_progress table, keyed by the word id. The UPDATE
 * methods change only an existing row and do nothing until insert has created one for that word.
 * Answers go through incrementCorrect or incrementWrong, which also stamp lastReviewed, and
 * checkMastered then sets mastered once three correct answers have built up.
 */
package com.example.y_m.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.y_m.data.entity.WordProgress
import kotlinx.coroutines.flow.Flow

@Dao
interface WordProgressDao {
    @Query("SELECT * FROM word_progress WHERE wordId = :wordId")
    suspend fun getProgress(wordId: String): WordProgress?

    @Query("SELECT * FROM word_progress WHERE starred = 1")
    fun getStarredWords(): Flow<List<WordProgress>>

    /**
     * Matches the exact lowercase string; new rows default to medium.
     */
    @Query("SELECT * FROM word_progress WHERE difficulty = 'hard'")
    fun getHardWords(): Flow<List<WordProgress>>

    @Query("SELECT COUNT(*) FROM word_progress WHERE mastered = 1")
    fun getMasteredCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM word_progress WHERE mastered = 0")
    fun getLearningCount(): Flow<Int>

    /**
     * Rows never reviewed have a null lastReviewed, and SQLite sorts them after all reviewed rows
     * in descending order.
     */
    @Query("SELECT * FROM word_progress ORDER BY lastReviewed DESC LIMIT :limit")
    suspend fun getRecentlyReviewed(limit: Int): List<WordProgress>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(progress: WordProgress)

    @Query("UPDATE word_progress SET starred = :starred WHERE wordId = :wordId")
    suspend fun setStarred(wordId: String, starred: Boolean)

    @Query("UPDATE word_progress SET difficulty = :difficulty WHERE wordId = :wordId")
    suspend fun setDifficulty(wordId: String, difficulty: String)

    /**
     * When the argument is omitted, the time default is taken on the calling side.
     */
    @Query("UPDATE word_progress SET correctCount = correctCount + 1, lastReviewed = :time WHERE wordId = :wordId")
    suspend fun incrementCorrect(wordId: String, time: Long = System.currentTimeMillis())

    @Query("UPDATE word_progress SET wrongCount = wrongCount + 1, lastReviewed = :time WHERE wordId = :wordId")
    suspend fun incrementWrong(wordId: String, time: Long = System.currentTimeMillis())

    /**
     * This only ever sets mastered to 1; nothing here clears it again.
     */
    @Query("UPDATE word_progress SET mastered = 1 WHERE wordId = :wordId AND correctCount >= 3")
    suspend fun checkMastered(wordId: String)

    @Query("DELETE FROM word_progress WHERE wordId = :wordId")
    suspend fun deleteById(wordId: String)

    /**
     * Run this before WordDao.deleteByCategory, because the subquery finds the ids through the
     * words rows that call removes.
     */
    @Query("DELETE FROM word_progress WHERE wordId IN (SELECT id FROM words WHERE category = :category)")
    suspend fun deleteByCategory(category: String)

    @Query("SELECT * FROM word_progress")
    fun getAllProgress(): Flow<List<WordProgress>>
}
