package com.example.y_m.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.example.y_m.ai.ChatMessage
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the chat screen state; each call passes every field, plus the list scope it receives, on
 * to aiChatLazyList to build the list.
 */
class AiChatListContent(
    val isLoading: MutableState<Boolean>,
    val userId: String,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val effectiveKey: String,
    val conversationHistory: List<ChatMessage>,
    val messages: MutableState<List<UiMessage>>,
    val inputText: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope): Unit = aiChatLazyList(isLoading,userId,context,coroutineScope,effectiveKey,conversationHistory,messages,inputText,listScope)
}
