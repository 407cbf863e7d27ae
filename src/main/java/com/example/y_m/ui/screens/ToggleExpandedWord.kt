package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word

/** 展开/收起某个单词的详情面板；再次点击已展开卡片则收起。 */
internal fun ToggleExpandedWord(word: Word, expandedWordId: MutableState<String?>): () -> Unit = {
    expandedWordId.value = if (expandedWordId.value == word.id) null else word.id
}
