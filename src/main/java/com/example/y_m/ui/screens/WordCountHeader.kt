/*
 * Shows one small, centred grey line with the number of entries in filteredWords. It reads the
 * caller's State, so the text follows changes to the list.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.y_m.data.entity.Word
import com.example.y_m.ui.theme.textTertiary

/**
 * 词列表头部："共 N 个单词"数量提示，居中灰色小字。
 */
@Composable
internal fun WordCountHeader(filteredWords: State<List<Word>>) {
    // An empty list shows 共 0 个单词. fillMaxWidth lets TextAlign.Center centre the text across the
    // whole width.
    Text(
        "共 ${filteredWords.value.size} 个单词",
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        fontSize = 12.sp, color = textTertiary, textAlign = TextAlign.Center,
    )
}
