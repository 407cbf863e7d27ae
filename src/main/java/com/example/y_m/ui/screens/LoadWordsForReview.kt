package com.example.y_m.ui.screens

import androidx.compose.runtime.MutableState

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

suspend fun loadWordsForReview(
    viewModel: WordViewModel,
    wordsToReview: MutableState<List<Word>>

) {

    // Asks for a batch of 20 words to review and replaces the whole list at once rather than
    // appending.
    wordsToReview.value =
        viewModel.getWordsForReview(20)

}
