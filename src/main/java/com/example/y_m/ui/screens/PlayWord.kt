package com.example.y_m.ui.screens

import com.example.y_m.data.entity.Word
import com.example.y_m.util.AudioPlayer

/** 播放某个单词的英文发音。 */
internal fun PlayWord(word: Word): () -> Unit = {
    AudioPlayer.play(word.en)
}
