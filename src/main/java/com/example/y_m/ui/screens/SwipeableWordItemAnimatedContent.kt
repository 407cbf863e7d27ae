/*
 * Builds a lambda whose AnimatedVisibilityScope receiver lets a caller pass it directly as
 * AnimatedVisibility content. The scope itself goes unused, and the word, progress and both
 * callbacks reach SwipeableWordItemContent unchanged.
 */
package com.example.y_m.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.y_m.data.entity.Word
import com.example.y_m.data.entity.WordProgress
import com.example.y_m.ui.theme.bgColor
import com.example.y_m.ui.theme.borderColor

// Expanded part of a word row: a divider followed by the detail card.
internal fun SwipeableWordItemAnimatedContent(
    word: Word,
    onSpeak: () -> Unit,
    progress: WordProgress?,
    onSetDifficulty: (String) -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 18.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // Alpha 0.6 draws the divider fainter than the full theme border color.
        HorizontalDivider(color = borderColor.copy(alpha = 0.6f))
        // Zero elevation and the bgColor container keep the card flat, with only its 14 dp corners
        // framing the details.
        Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = bgColor), elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
            SwipeableWordItemContent(word, onSpeak, progress, onSetDifficulty)
        }
    }
}
