/*
 * Queries and edits the words table through Room. List reads return Flows that emit again when the
 * table changes, while counts and writes are one-shot suspend calls.
 */
package com.example.y_m.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.y_m.data.entity.Word
import kotlinx.coroutines.flow.Flow

@Dao
interface WordDao {
    @Query("SELECT * FROM words")
    fun getAllWords(): Flow<List<Word>>

    @Query("SELECT * FROM words WHERE category = :category")
    fun getWordsByCategory(category: String): Flow<List<Word>>

    /**
     * Matches the text anywhere in the en or cn column. An empty query matches every non-null row,
     * and % or _ in the query act as wildcards.
     */
    @Query("SELECT * FROM words WHERE en LIKE '%' || :query || '%' OR cn LIKE '%' || :query || '%'")
    fun searchWords(query: String): Flow<List<Word>>

    /**
     * Rows whose id already exists are replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(words: List<Word>)

    @Query("DELETE FROM words WHERE id = :wordId")
    suspend fun deleteById(wordId: String)

    @Query("SELECT COUNT(*) FROM words")
    suspend fun getCount(): Int

    @Query("SELECT COUNT(*) FROM words WHERE category = :category")
    suspend fun getCountByCategory(category: String): Int

    @Query("DELETE FROM words WHERE category = :category")
    suspend fun deleteByCategory(category: String)
}
