package com.example.y_m.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.data.entity.DailyRecord
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.textTertiary
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun StatsScreen(model: WordViewModel, onGoToSettings: () -> Unit) {
    var todayCount by remember { mutableIntStateOf(0) }
    var records by remember { mutableStateOf(emptyList<DailyRecord>()) }
    val learning by model.learningCount.collectAsState()
    val mastered by model.masteredCount.collectAsState()
    val progress by model.allProgress.collectAsState()
    val total = progress.values.sumOf { it.correctCount + it.wrongCount }

    LaunchedEffect(Unit) {
        todayCount = model.getTodayRecord()?.wordsLearned ?: 0
        records = model.getRecentRecords()
    }

    TabScreenColumn(16.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("学习统计", fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
            IconButton(onClick = onGoToSettings) {
                Icon(Icons.Filled.Settings, contentDescription = "设置", tint = textSecondary)
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = cardBg)
        ) {
            Text(
                "今日学习 $todayCount 词",
                modifier = Modifier.padding(16.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = primaryGreen
            )
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = cardBg)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                StatFigure("学习中", learning)
                StatFigure("已掌握", mastered)
                StatFigure("答题总数", total)
            }
        }

        SectionCard(10.dp) {
            Text("近 7 天", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
            if (records.isEmpty()) {
                Text("暂无学习记录", fontSize = 14.sp, color = textTertiary)
            } else {
                val max = records.maxOf { it.wordsLearned }.coerceAtLeast(1)
                for (record in records) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(record.date, fontSize = 13.sp, color = textSecondary)
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(10.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .background(lightGreen)
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(record.wordsLearned.toFloat() / max)
                                    .fillMaxHeight()
                                    .background(primaryGreen)
                            )
                        }
                        Text(
                            "${record.wordsLearned}",
                            modifier = Modifier.width(32.dp),
                            fontSize = 13.sp,
                            color = textPrimary
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun StatFigure(label: String, value: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("$value", fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = primaryGreen)
        Text(label, fontSize = 12.sp, color = textSecondary)
    }
}
