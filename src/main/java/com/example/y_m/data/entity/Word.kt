/*
 * Room row for one vocabulary entry, keyed by a string id and grouped by category.
 */
package com.example.y_m.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "words")
data class Word(
    @PrimaryKey val id: String,
    val en: String,
    val cn: String,
    val phonetic: String,
    val example: String,
    val category: String,
    val difficulty: String
)
