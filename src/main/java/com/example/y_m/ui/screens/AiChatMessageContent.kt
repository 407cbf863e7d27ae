/*
 * Draws the body text of one chat message card: the message content with 12 dp padding, 14 sp type
 * and 20 sp line height. invoke takes the card's column scope and places one Text in it.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.ui.theme.textPrimary

class AiChatMessageCardContent(
    private val msg: UiMessage
) {
    /**
     * msg is fixed at construction, so showing a different message needs a new instance.
     */
    @Composable
    operator fun invoke(
        cardScope: ColumnScope,
    ) {
        // Text colour depends only on isUser: white for the user's messages, textPrimary for all
        // others.
        Text(
            msg.content,
            modifier = Modifier.padding(12.dp),
            color = if (msg.isUser) Color.White else textPrimary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
    }
}
