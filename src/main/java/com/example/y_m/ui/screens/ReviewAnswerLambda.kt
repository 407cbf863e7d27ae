package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

/**
 * Binds one word and its screen state, so callers pass only the answer result.
 */
internal class ReviewAnswerLambda(
    private val viewModel: WordViewModel,
    private val word: Word,
    private val state: MutableState<*>,
    private val counter: MutableIntState,
    private val state2: MutableState<*>,
    private val state3: MutableState<*>,
    private val state4: MutableState<*>
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // Named arguments stop the four similarly typed states from being swapped.
        handleReviewResult(viewModel = viewModel, word = word, state = state, counter = counter, state2 = state2, state3 = state3, state4 = state4, result = result)
    }
}
