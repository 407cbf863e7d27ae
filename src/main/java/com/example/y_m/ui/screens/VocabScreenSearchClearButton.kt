/*
 * Shows a small close button beside the vocabulary search field that clears the query through the
 * view model.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.y_m.viewmodel.WordViewModel

class VocabScreenSearchClearButton(
    private val viewModel: WordViewModel,
    private val searchQuery: State<String>
) {
    @Composable
    operator fun invoke() {
        // When the query is empty nothing is emitted, so the button disappears and takes no space.
        if (searchQuery.value.isNotEmpty()) {
            // The State is read-only here, so the reset is sent through the view model.
            IconButton(onClick = { viewModel.setSearchQuery("") }) {
                Icon(Icons.Filled.Close, contentDescription = "清除", modifier = Modifier.size(18.dp))
            }
        }
    }
}
