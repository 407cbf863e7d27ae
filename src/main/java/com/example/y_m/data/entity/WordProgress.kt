/*
 * Room row for one word's study state; a new row starts unstarred, medium, with zero counts,
 * unreviewed and unmastered.
 */
package com.example.y_m.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "word_progress")
data class WordProgress(
    @PrimaryKey val wordId: String,
    val starred: Boolean = false,
    val difficulty: String = "medium",
    val correctCount: Int = 0,
    val wrongCount: Int = 0,
    val lastReviewed: Long? = null,
    val mastered: Boolean = false
)
