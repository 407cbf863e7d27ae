/*
 * Shows a bar with how many words are selected and a button that asks for batch deletion. The bar
 * only reads selectedIds and only sets showBatchDeleteDialog to true. The caller holds both states
 * and responds to the flag.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.y_m.ui.theme.primaryGreen

/**
 * 批量操作栏内容。
 * 显示已选数量与"批量删除"按钮。
 */
@Composable
internal fun BatchBarContent(
    selectedIds: MutableState<Set<String>>,
    showBatchDeleteDialog: MutableState<Boolean>,
) {
    // SpaceBetween puts the count at the left edge and the button at the right. CenterVertically
    // lines up the small text with the taller button.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count is the size of the current set, so replacing selectedIds.value updates it. For
        // example, {a, b, c} shows 已选 3 个单词, and an empty set shows 0.
        Text(
            "已选 ${selectedIds.value.size} 个单词",
            fontSize = 13.sp,
            color = primaryGreen,
            fontWeight = FontWeight.Medium,
        )
        // This only raises the flag and deletes nothing here. Tapping again while the flag is
        // already true changes nothing.
        TextButton(onClick = { showBatchDeleteDialog.value = true }) {
            Text("批量删除", fontWeight = FontWeight.Medium)
        }
    }
}
