package com.example.y_m.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.y_m.data.entity.WordProgress
import com.example.y_m.ui.theme.primaryGreen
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
    // The first value is compared and sent back; the second is display text only.
    val options = listOf(
        "easy" to "简单",
        "medium" to "中等",
        "hard" to "困难"
    )
    // A null progress, or a difficulty matching no key, leaves every capsule grey.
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
        // Tapping the selected capsule resends its value; nothing here clears a selection.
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

@Composable
internal fun SwipeableWordItemContent(word: com.example.y_m.data.entity.Word, onSpeak: () -> Unit, progress: WordProgress?, onSetDifficulty: (String) -> Unit) {}
