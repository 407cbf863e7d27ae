package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word

/** 切换某个单词的多选选中状态。 */
internal fun ToggleWordSelected(word: Word, selectedIds: MutableState<Set<String>>): () -> Unit = {
    selectedIds.value =
        if (selectedIds.value.contains(word.id)) selectedIds.value - word.id else selectedIds.value + word.id
}
