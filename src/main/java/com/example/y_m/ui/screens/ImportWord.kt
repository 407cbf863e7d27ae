/*
 * One imported word; only en and cn must be given.
 */
package com.example.y_m.ui.screens

internal data class ImportWord(
    val en: String,
    val cn: String,
    val phonetic: String = "",
    val partOfSpeech: String = ""
)
