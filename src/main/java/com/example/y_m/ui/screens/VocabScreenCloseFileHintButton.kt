/*
 * Returns a cancel button for the file hint dialog. Clicking only clears its visibility flag, so
 * no file picker opens.
 */
package com.example.y_m.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun VocabScreenCloseFileHintButton(
    showFileHintDialog: MutableState<Boolean>
): @Composable () -> Unit = {
    TextButton(onClick = { showFileHintDialog.value = false }) {
        Text(text = "取消")
    }
}
