package com.example.y_m.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.y_m.ai.ChatMessage
import kotlinx.coroutines.CoroutineScope

@Composable
fun AiChatScreen(apiKey: String, userId: String, onBack: () -> Unit, onGoToSettings: () -> Unit, onBackToUserSelect: () -> Unit) {}

fun aichatlazylist(isLoading: MutableState<Boolean>, userId: String, context: Context, coroutineScope: CoroutineScope, effectiveKey: String, conversationHistory: List<ChatMessage>, messages: MutableState<List<UiMessage>>, inputText: MutableState<String>, listScope: LazyListScope) {}

fun sendMessage(context: Context, userId: String, scope: CoroutineScope, isLoading: MutableState<Boolean>, messages: MutableState<List<UiMessage>>, inputText: MutableState<String>, apiKey: String, history: List<ChatMessage>, text: String) {}
