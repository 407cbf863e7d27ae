/*
 * Returns a cancel button for the import dialog. Clicking only clears its visibility flag and
 * leaves other state alone.
 */
package com.example.y_m.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun VocabScreenCloseImportButton(
    showImportDialog: MutableState<Boolean>
): @Composable () -> Unit = {
    TextButton(onClick = { showImportDialog.value = false }) {
        Text(text = "取消")
    }
}
