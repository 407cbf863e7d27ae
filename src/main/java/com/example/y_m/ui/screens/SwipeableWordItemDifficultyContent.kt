/*
 * Renders the body of a word entry: a phonetic line with a speak button, the Chinese meaning, an
 * optional example, and a row of difficulty chips. The content holds no state of its own, so the
 * highlighted chip changes only when the caller passes a new progress after handling
 * onSetDifficulty.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.y_m.data.entity.Word
import com.example.y_m.data.entity.WordProgress
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.warmCoral

/**
 * 词语条目的难度选择区：易/中/难胶囊，点击时回调对应难度值。
 */
@Composable
private fun FlowRowScope.DifficultyRow(
    progress: WordProgress?,
    onSetDifficulty: (String) -> Unit
) {
    // The first item of each pair is what is compared with progress.difficulty and passed to the
    // callback, and the second item is only shown.
    val options = listOf(
        "easy" to "简单",
        "medium" to "中等",
        "hard" to "困难"
    )
    options.forEach { (value, label) ->
        val selected = progress?.difficulty == value
        // Branch order matters: "easy" has no branch of its own, so a selected "easy" falls
        // through to primaryGreen.
        val bg = when {
            selected && value == "hard" -> warmCoral
            selected && value == "medium" -> Color(0xFFFFC107)
            selected -> primaryGreen
            else -> Color(0xFFE5E4E1)
        }
        val fg = if (selected) Color.White else textSecondary
        // clip comes before background so the fill is rounded, and clickable comes before padding
        // so the padded area also responds to taps.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(bg)
                .clickable { onSetDifficulty(value) }
                .padding(horizontal = 14.dp, vertical = 8.dp)
        ) {
            Text(text = label, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Tapping a chip calls onSetDifficulty with "easy", "medium" or "hard", even when that chip is
 * already selected.
 */
@Composable
internal fun SwipeableWordItemContent(word: Word, onSpeak: () -> Unit, progress: WordProgress?, onSetDifficulty: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the phonetic text take the free width, which pushes the speak button
            // to the end of the row.
            Text(word.phonetic, modifier = Modifier.weight(1f), fontSize = 14.sp, color = textSecondary)
            IconButton(onClick = onSpeak) {
                Icon(Icons.Filled.VolumeUp, contentDescription = "发音", tint = primaryGreen)
            }
        }
        Text(word.cn, fontSize = 15.sp, color = textPrimary, fontWeight = FontWeight.Medium)
        // A blank example, such as "  ", adds no line at all.
        if (word.example.isNotBlank()) {
            Text(word.example, fontSize = 13.sp, color = textSecondary)
        }
        // DifficultyRow needs a FlowRowScope receiver, so it can only be called inside a FlowRow
        // like this one, which wraps the chips onto a new line when space runs out.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DifficultyRow(progress, onSetDifficulty)
        }
    }
}
