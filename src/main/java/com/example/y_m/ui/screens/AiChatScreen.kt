package com.example.y_m.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.SwitchAccount
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.ai.AiClient
import com.example.y_m.ai.ChatMessage
import com.example.y_m.ui.theme.bgColor
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.warmCoral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AiChatScreen(apiKey: String, userId: String, onBack: () -> Unit, onGoToSettings: () -> Unit, onBackToUserSelect: () -> Unit) {
    val messages = remember { mutableStateOf(listOf<UiMessage>()) }
    val inputText = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val effectiveKey = apiKey.trim()
    val conversationHistory = messages.value.map { ChatMessage(if (it.isUser) "user" else "assistant", it.content) }
    val listState = rememberLazyListState()

    LaunchedEffect(messages.value, isLoading.value) {
        listState.animateScrollToItem(messages.value.size + if (isLoading.value) 1 else 0)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary)
            }
            Text(
                "AI 助手",
                modifier = Modifier.weight(1f),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                color = textPrimary
            )
            IconButton(onClick = onBackToUserSelect) {
                Icon(Icons.Filled.SwitchAccount, contentDescription = "切换用户", tint = textSecondary)
            }
        }

        if (effectiveKey.isBlank() || effectiveKey == "YOUR_API_KEY") {
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = cardBg)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("尚未设置 API Key", modifier = Modifier.weight(1f), fontSize = 14.sp, color = warmCoral)
                    Button(
                        onClick = onGoToSettings,
                        colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                    ) { Text("去设置") }
                }
            }
        }

        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(16.dp),
            content = AiChatListContent(isLoading, userId, context, coroutineScope, effectiveKey, conversationHistory, messages, inputText)
        )

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = inputText.value,
                onValueChange = { inputText.value = it },
                placeholder = { Text("输入单词或问题") },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                maxLines = 4
            )
            IconButton(
                onClick = {
                    sendMessage(context, userId, coroutineScope, isLoading, messages, inputText, effectiveKey, conversationHistory, inputText.value)
                },
                enabled = !isLoading.value
            ) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "发送", tint = primaryGreen)
            }
        }
    }
}

fun aiChatLazyList(isLoading: MutableState<Boolean>, userId: String, context: Context, coroutineScope: CoroutineScope, effectiveKey: String, conversationHistory: List<ChatMessage>, messages: MutableState<List<UiMessage>>, inputText: MutableState<String>, listScope: LazyListScope) {
    listScope.item {
        AiChatWelcomeItem(userId, context, coroutineScope, effectiveKey, conversationHistory, isLoading, messages, inputText)(this)
    }
    val items = messages.value
    val itemKey = AiChatItemsIndexedKey({ (it as UiMessage).time.toString() + it.hashCode() }, items)
    listScope.items(
        items.size,
        key = { itemKey(it)!! },
        contentType = AiChatItemContentType(AiChatItemsDefaultContentType, items)
    ) { index ->
        AiChatMessageItem(items)(this, index)
    }
    if (isLoading.value) {
        listScope.item {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = primaryGreen, strokeWidth = 2.dp)
                Text("思考中…", fontSize = 14.sp, color = textSecondary)
            }
        }
    }
}

fun sendMessage(context: Context, userId: String, scope: CoroutineScope, isLoading: MutableState<Boolean>, messages: MutableState<List<UiMessage>>, inputText: MutableState<String>, apiKey: String, history: List<ChatMessage>, text: String) {
    if (text.isBlank() || isLoading.value) return
    messages.value = messages.value + UiMessage(text, isUser = true)
    inputText.value = ""
    isLoading.value = true
    scope.launch {
        try {
            val result = AiClient.chat(
                context,
                apiKey,
                listOf(ChatMessage("system", "You are an English vocabulary tutor. The learner's name is $userId. Answer briefly in Chinese with English examples.")) + history + ChatMessage("user", text)
            )
            result
                .onSuccess { reply -> messages.value = messages.value + UiMessage(reply, isUser = false) }
                .onFailure { messages.value = messages.value + UiMessage("请求失败：${it.message}", isUser = false) }
        } finally {
            isLoading.value = false
        }
    }
}
