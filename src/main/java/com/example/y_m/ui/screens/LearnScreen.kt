package com.example.y_m.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.data.entity.Word
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.textTertiary
import com.example.y_m.ui.theme.warmCoral
import com.example.y_m.viewmodel.WordViewModel
import kotlinx.coroutines.delay

@Composable
fun LearnScreen(model: WordViewModel, onBack: () -> Unit) {
    val allWords by model.allWords.collectAsState()
    val wordsState = remember { mutableStateOf<List<Word>>(emptyList()) }
    var loaded by remember { mutableStateOf(false) }
    var round by remember { mutableIntStateOf(0) }
    var index by remember { mutableIntStateOf(0) }
    var showMeaning by remember { mutableStateOf(false) }
    var knownCount by remember { mutableIntStateOf(0) }
    var unknownCount by remember { mutableIntStateOf(0) }
    val hasWords = allWords.isNotEmpty()

    LaunchedEffect(hasWords, round) {
        // An empty list may only mean allWords is not collected yet: give it a moment first.
        if (!hasWords) delay(1000)
        loadWordsForLearning(model, wordsState)
        loaded = true
    }

    val words = wordsState.value

    TabScreenColumn(12.dp) {
        when {
            !loaded -> Text("加载中...", color = textTertiary, fontSize = 14.sp)

            words.isEmpty() -> EmptyHint("暂无可学习的单词")

            index >= words.size -> SummaryCard("本组学习完成", "认识 $knownCount 个，不认识 $unknownCount 个") {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(
                        onClick = {
                            index = 0
                            knownCount = 0
                            unknownCount = 0
                            showMeaning = false
                            wordsState.value = emptyList()
                            loaded = false
                            round += 1
                        },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                    ) { Text("再学一组") }
                    OutlinedButton(onClick = onBack, shape = RoundedCornerShape(12.dp)) {
                        Text("返回", color = primaryGreen)
                    }
                }
            }

            else -> {
                val word = words[index]
                Text("${index + 1} / ${words.size}", fontSize = 14.sp, color = textTertiary)
                CenteredCard(8.dp, Modifier.clickable { showMeaning = true }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(word.en, fontSize = 32.sp, fontWeight = FontWeight.Bold, color = textPrimary)
                        IconButton(onClick = PlayWord(word)) {
                            Icon(Icons.Filled.VolumeUp, contentDescription = "发音", tint = primaryGreen)
                        }
                    }
                    if (word.phonetic.isNotBlank()) {
                        Text(word.phonetic, fontSize = 14.sp, color = textSecondary)
                    }
                    if (word.example.isNotBlank()) {
                        Text(word.example, fontSize = 14.sp, color = textSecondary, textAlign = TextAlign.Center)
                    }
                    Box(modifier = Modifier.padding(top = 8.dp)) {
                        if (showMeaning) {
                            Text(word.cn, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, color = primaryGreen, textAlign = TextAlign.Center)
                        } else {
                            Text("点击查看释义", fontSize = 14.sp, color = textTertiary)
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    AnswerButton("认识", primaryGreen) {
                        model.recordReview(word.id, true)
                        knownCount += 1
                        showMeaning = false
                        index += 1
                    }
                    AnswerButton("不认识", warmCoral) {
                        model.recordReview(word.id, false)
                        unknownCount += 1
                        showMeaning = false
                        index += 1
                    }
                }
            }
        }
    }
}

@Composable
internal fun EmptyHint(text: String) {
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp),
        color = textSecondary, fontSize = 16.sp, textAlign = TextAlign.Center
    )
}

/** End-of-round card: a title, a one-line result and the actions below. */
@Composable
internal fun SummaryCard(title: String, detail: String, actions: @Composable () -> Unit) {
    CenteredCard(12.dp) {
        Text(title, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = textPrimary)
        Text(detail, fontSize = 14.sp, color = textSecondary)
        actions()
    }
}

/** The centred card that holds a word or a round's result on the learn and review screens. */
@Composable
internal fun CenteredCard(spacing: Dp, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardBg)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacing),
            content = content
        )
    }
}

/** A scrolling page under a tab; the bottom padding keeps its end clear of the tab bar drawn over it. */
@Composable
internal fun TabScreenColumn(spacing: Dp, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 80.dp),
        verticalArrangement = Arrangement.spacedBy(spacing),
        content = content
    )
}

@Composable
internal fun RowScope.AnswerButton(label: String, color: Color, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.weight(1f),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color)
    ) { Text(label) }
}
