package com.example.y_m.ui.screens

// 消息实体
data class UiMessage(
    val content: String,
    val isUser: Boolean,
    val time: Long = System.currentTimeMillis()
)
