/*
 * Turns one word's review state into a function that takes only a Boolean result. The screen
 * passes just the answer, and handleReviewResult gets the view model, the word and every state
 * holder it needs.
 */
package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

internal class ReviewAnswerLambda(
    private val viewModel: WordViewModel,
    private val word: Word,
    private val showAnswer: MutableState<Boolean>,
    private val counter: MutableIntState,
    private val dictationInput: MutableState<String>,
    private val dictationResult: MutableState<Boolean?>,
    private val rememberedCount: MutableIntState
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        handleReviewResult(viewModel = viewModel, word = word, showAnswer = showAnswer, counter = counter, dictationInput = dictationInput, dictationResult = dictationResult, rememberedCount = rememberedCount, result = result)
    }
}
