/*
 * Asks the view model for a batch of 10 words to learn and replaces the whole state list with
 * them.
 */
package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

suspend fun loadWordsForLearning(
    viewModel: WordViewModel,
    wordsToLearn: MutableState<List<Word>>
) {

    wordsToLearn.value =
        viewModel.getWordsForLearning(10)

}
