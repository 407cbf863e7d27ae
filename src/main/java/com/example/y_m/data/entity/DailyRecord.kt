/*
 * Room row for one day's learning totals, keyed by its date string.
 */
package com.example.y_m.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_records")
data class DailyRecord(
    @PrimaryKey val date: String,
    val wordsLearned: Int = 0,
    val wordsReviewed: Int = 0
)
