package com.example.y_m.ai

/** One turn of an OpenAI-style chat: role is "system", "user" or "assistant". */
data class ChatMessage(
    val role: String,
    val content: String
)
