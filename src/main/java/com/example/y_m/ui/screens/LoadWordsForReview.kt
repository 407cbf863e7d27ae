package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

@Suppress("unused")
suspend fun loadWordsForReview(
    viewModel: WordViewModel,
    wordsToReview: MutableState<List<Word>>

) {

    // Asks for a batch of 20 words to review.
    val words =
        viewModel.getWordsForReview(20)

    // Replaces the whole list at once rather than appending.
    wordsToReview.value = words

}
