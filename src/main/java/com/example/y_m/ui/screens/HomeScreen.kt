package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.data.getTodayQuote
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.textTertiary
import com.example.y_m.ui.theme.warmCoral
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun HomeScreen(model: WordViewModel, onNavigateToLearn: () -> Unit, onNavigateToReview: () -> Unit, onGoToSettings: () -> Unit, onNavigateToChat: () -> Unit) {
    val dailyGoal by model.dailyGoal.collectAsState()
    val masteredCount by model.masteredCount.collectAsState()
    val learningCount by model.learningCount.collectAsState()
    var todayLearned by remember { mutableIntStateOf(0) }
    val quote = remember { getTodayQuote() }

    LaunchedEffect(Unit) {
        todayLearned = model.getTodayRecord()?.wordsLearned ?: 0
    }

    TabScreenColumn(12.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("背单词", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = textPrimary)
            IconButton(onClick = onGoToSettings) {
                Icon(Icons.Filled.Settings, contentDescription = "设置", tint = textSecondary)
            }
        }

        SectionCard(8.dp) {
            Text("今日已学 $todayLearned / $dailyGoal", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
            LinearProgressIndicator(
                progress = { if (dailyGoal > 0) (todayLearned.toFloat() / dailyGoal).coerceIn(0f, 1f) else 0f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = primaryGreen,
                trackColor = lightGreen
            )
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(
                onClick = onNavigateToLearn,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) { Text("学习", fontWeight = FontWeight.Bold) }
            Button(
                onClick = onNavigateToReview,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = warmCoral)
            ) { Text("复习", fontWeight = FontWeight.Bold) }
        }

        OutlinedButton(
            onClick = onNavigateToChat,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) { Text("AI 助手", color = primaryGreen, fontWeight = FontWeight.Bold) }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            HomeCountCard(masteredCount, "已掌握", Modifier.weight(1f))
            HomeCountCard(learningCount, "学习中", Modifier.weight(1f))
        }

        SectionCard(6.dp) {
            Text("每日一句", fontSize = 12.sp, color = textTertiary)
            Text(quote.en, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
            Text(quote.cn, fontSize = 14.sp, color = textSecondary)
        }
    }
}

@Composable
private fun HomeCountCard(count: Int, label: String, modifier: Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardBg)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("$count", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = primaryGreen)
            Text(label, fontSize = 12.sp, color = textSecondary)
        }
    }
}
