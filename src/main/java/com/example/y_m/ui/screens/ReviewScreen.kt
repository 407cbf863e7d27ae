package com.example.y_m.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun ReviewScreen(model: WordViewModel) {}

internal fun handleReviewResult(viewModel: WordViewModel, word: Word, state: MutableState<*>, counter: MutableIntState, state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>, result: Boolean) {}
