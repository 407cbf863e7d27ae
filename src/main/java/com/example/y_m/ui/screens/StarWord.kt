package com.example.y_m.ui.screens

import com.example.y_m.data.entity.Word
import com.example.y_m.viewmodel.WordViewModel

/** 切换某个单词的收藏（星标）状态。 */
internal fun StarWord(viewModel: WordViewModel, word: Word): () -> Unit = {
    viewModel.toggleStar(word.id)
}
