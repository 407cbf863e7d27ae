/*
 * Returns a cancel button for the file-import dialog. Clicking it hides the dialog and empties the
 * parsed word list, so the next import starts without leftover words.
 */
package com.example.y_m.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun VocabScreenCancelFileImportButton(
    showFileImportDialog: MutableState<Boolean>,
    fileImportWords: MutableState<List<ImportWord>>
): @Composable () -> Unit = {
    TextButton(onClick = {
        showFileImportDialog.value = false
        fileImportWords.value = emptyList()
    }) {
        Text(text = "取消")
    }
}
