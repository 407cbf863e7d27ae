package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word

/** 将某个单词设为待删除。 */
internal fun RequestWordDelete(word: Word, wordToDelete: MutableState<Word?>): () -> Unit = {
    wordToDelete.value = word
}
