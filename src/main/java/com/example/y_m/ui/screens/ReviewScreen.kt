package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.data.entity.Word
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.textTertiary
import com.example.y_m.ui.theme.warmCoral
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun ReviewScreen(model: WordViewModel) {
    val wordsState = remember { mutableStateOf<List<Word>>(emptyList()) }
    var loaded by remember { mutableStateOf(false) }
    var round by remember { mutableIntStateOf(0) }
    var mode by remember { mutableStateOf(ReviewMode.CARD) }
    val counter = remember { mutableIntStateOf(0) }
    val showAnswer = remember { mutableStateOf(false) }
    val dictationInput = remember { mutableStateOf("") }
    val dictationResult = remember { mutableStateOf<Boolean?>(null) }
    val rememberedCount = remember { mutableIntStateOf(0) }

    LaunchedEffect(round) {
        loadWordsForReview(model, wordsState)
        loaded = true
    }

    val words = wordsState.value
    val index = counter.intValue

    TabScreenColumn(12.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            listOf(ReviewMode.CARD to "卡片", ReviewMode.DICTATION to "听写").forEach { (m, label) ->
                FilterChip(
                    selected = mode == m,
                    onClick = { mode = m },
                    label = { Text(label) },
                    colors = FilterChipDefaults.filterChipColors(selectedContainerColor = lightGreen, selectedLabelColor = primaryGreen)
                )
            }
            if (index < words.size) {
                Spacer(Modifier.weight(1f))
                Text("${index + 1} / ${words.size}", fontSize = 14.sp, color = textTertiary)
            }
        }

        when {
            !loaded -> Text("加载中...", color = textTertiary, fontSize = 14.sp)

            words.isEmpty() -> EmptyHint("暂无需要复习的单词")

            index >= words.size -> SummaryCard("复习完成", "共复习 ${words.size} 个，答对 ${rememberedCount.intValue} 个") {
                Button(
                    onClick = {
                        counter.intValue = 0
                        rememberedCount.intValue = 0
                        showAnswer.value = false
                        dictationInput.value = ""
                        dictationResult.value = null
                        wordsState.value = emptyList()
                        loaded = false
                        round += 1
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                ) { Text("再来一轮") }
            }

            else -> {
                val word = words[index]
                val answer = ReviewAnswerLambda(model, word, showAnswer, counter, dictationInput, dictationResult, rememberedCount)
                CenteredCard(8.dp) {
                    if (mode == ReviewMode.CARD) {
                        Text(word.en, fontSize = 32.sp, fontWeight = FontWeight.Bold, color = textPrimary)
                        if (showAnswer.value) {
                            Text(word.cn, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, color = primaryGreen, textAlign = TextAlign.Center)
                            if (word.phonetic.isNotBlank()) Text(word.phonetic, fontSize = 14.sp, color = textSecondary)
                            if (word.example.isNotBlank()) Text(word.example, fontSize = 14.sp, color = textSecondary, textAlign = TextAlign.Center)
                        }
                    } else {
                        Text(word.cn, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = textPrimary, textAlign = TextAlign.Center)
                        OutlinedTextField(
                            value = dictationInput.value,
                            onValueChange = { dictationInput.value = it },
                            label = { Text("输入英文单词") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
                if (mode == ReviewMode.CARD) {
                    if (!showAnswer.value) {
                        Button(
                            onClick = { showAnswer.value = true },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                        ) { Text("显示释义") }
                    } else {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            AnswerButton("记得", primaryGreen) { answer(true) }
                            AnswerButton("忘记", warmCoral) { answer(false) }
                        }
                    }
                } else {
                    Button(
                        onClick = {
                            val correct = dictationInput.value.trim().equals(word.en.trim(), ignoreCase = true)
                            answer(correct)
                        },
                        enabled = dictationInput.value.isNotBlank(),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                    ) { Text("提交") }
                }
            }
        }
    }
}

internal fun handleReviewResult(viewModel: WordViewModel, word: Word, showAnswer: MutableState<Boolean>, counter: MutableIntState, dictationInput: MutableState<String>, dictationResult: MutableState<Boolean?>, rememberedCount: MutableIntState, result: Boolean) {
    viewModel.recordReview(word.id, result)
    showAnswer.value = false
    dictationInput.value = ""
    dictationResult.value = null
    if (result) rememberedCount.intValue += 1
    counter.intValue += 1
}
