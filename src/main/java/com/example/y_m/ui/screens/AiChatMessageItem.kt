/*
 * Draws one chat message from a lazy list as a rounded card. User messages sit at the right on the
 * primary green colour, and other messages sit at the left on the card background. What goes
 * inside the card is drawn by AiChatMessageCardContent, which is called with the card's content
 * scope.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.primaryGreen

internal class AiChatMessageItem(
    private val items: List<UiMessage>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The list is read by index, so an index outside the list throws instead of drawing
        // nothing.
        val msg = items[index]

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (msg.isUser) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Limits the card to 280 dp wide, so a long message wraps instead of filling the row.
            Card(
                modifier = Modifier.widthIn(max = 280.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (msg.isUser) primaryGreen else cardBg
                )
            ) {
                AiChatMessageCardContent(msg)(this)
            }
        }
    }
}
