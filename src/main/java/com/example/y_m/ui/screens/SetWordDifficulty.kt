package com.example.y_m.ui.screens

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

/** 设置某个单词的难度等级。 */
internal fun SetWordDifficulty(viewModel: WordViewModel, word: Word): (String) -> Unit = { level: String ->
    viewModel.setDifficulty(word.id, level)
}
