/*
 * Renders the welcome block at the top of the AI chat list: an icon badge, a title, a greeting
 * built around userId, and three suggested prompt cards. The class keeps the chat state it is
 * given at construction. invoke draws the block inside a lazy-list item, and a tap on any card
 * passes that state, plus the card's prompt text, to sendMessage.
 */
package com.example.y_m.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.ai.ChatMessage
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope

// Welcome header of the chat list; tapping a suggested prompt sends it as a message.
class AiChatWelcomeItem(
    val userId: String,
    val context: Context,
    val scope: CoroutineScope,
    val apiKey: String,
    val history: List<ChatMessage>,
    val isLoading: MutableState<Boolean>,
    val messages: MutableState<List<UiMessage>>,
    val inputText: MutableState<String>,
) {
    /**
     * Builds the layout from constructor fields and fixed strings only, so its output changes only
     * when a new instance with other values is built.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // The 48 dp top padding moves the block down from the list's top edge. spacedBy(16.dp)
        // puts 16 dp between each pair of children, so with the 8 dp Spacer the gap before the
        // first card is 16 + 8 + 16 = 40 dp.
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // clip comes before background, so the light green fill follows the 16 dp rounded
            // corners instead of filling a square.
            Box(
                modifier = Modifier.size(64.dp).clip(RoundedCornerShape(16.dp)).background(lightGreen),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription marks the icon as decorative to accessibility
                // services.
                Icon(
                    Icons.Filled.AutoAwesome,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = primaryGreen,
                )
            }
            Text(
                "Y-M AI \u82f1\u8bed\u52a9\u624b",
                color = textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // userId is placed between two fixed string pieces, so an empty userId still shows the
            // surrounding text.
            Text(
                "\u4f60\u597d\uff0c" + userId + "\uff01\u8f93\u5165\u5355\u8bcd\u6216\u95ee\u9898\u5f00\u59cb\u5b66\u4e60",
                color = textSecondary,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(8.dp))
            // Three fixed prompts give three cards in this order. Each string is both the card's
            // label and the text that is sent.
            for (prompt in listOf(
                "abandon \u662f\u4ec0\u4e48\u610f\u601d\uff1f",
                "\u5e2e\u6211\u9020\u53e5\uff1adetermine",
                "\u5982\u4f55\u8bb0\u5fc6 fundamental\uff1f",
            )) {
                Card(
                    modifier = Modifier.fillMaxWidth().clickable {
                        // Each lambda captures its own prompt from the loop, so a tap sends that
                        // card's text. The other eight arguments are this instance's fields,
                        // passed unchanged.
                        sendMessage(context, userId, scope, isLoading, messages, inputText, apiKey, history, prompt)
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = cardBg),
                ) {
                    // The padding is inside the card, so the clickable area covers the whole
                    // full-width card and not just the text.
                    Text(
                        prompt,
                        modifier = Modifier.padding(14.dp),
                        color = textPrimary,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}
