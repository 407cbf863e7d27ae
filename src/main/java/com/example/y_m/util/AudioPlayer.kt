package com.example.y_m.util

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/** Speaks English words through the system TextToSpeech engine; MainActivity calls init once. */
object AudioPlayer {
    private var tts: TextToSpeech? = null
    private var ready = false

    fun init(context: Context) {
        if (tts != null) return
        tts = TextToSpeech(context.applicationContext) { status ->
            ready = status == TextToSpeech.SUCCESS
            if (ready) tts?.language = Locale.US
        }
    }

    fun play(text: String) {
        if (!ready || text.isBlank()) return
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
    }
}
