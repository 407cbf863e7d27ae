/*
 * Renders the delete icon for the vocabulary screen, coloured to show whether anything is
 * selected.
 */
package com.example.y_m.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.y_m.ui.theme.textTertiary
import com.example.y_m.ui.theme.warmCoral

class VocabScreenDeleteIcon(private val selectedIds: MutableState<Set<String>>) {
    @Composable
    operator fun invoke() {
        // Reading selectedIds.value here makes the tint recompose whenever the selection set
        // changes.
        Icon(Icons.Filled.Delete, contentDescription = "删除所选",
            tint = if (selectedIds.value.isNotEmpty()) warmCoral else textTertiary)
    }
}
