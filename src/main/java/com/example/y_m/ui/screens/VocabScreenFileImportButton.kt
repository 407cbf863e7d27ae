/*
 * Returns the confirm button of the file-import dialog, labelled with the number of parsed words
 * waiting. Clicking it runs importFileWords, which sends each word to the view model under the
 * chosen category. It then closes the dialog, clears the list and toasts the count.
 */
package com.example.y_m.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.viewmodel.WordViewModel

internal fun VocabScreenFileImportButton(
    viewModel: WordViewModel,
    context: Context,
    fileImportWords: MutableState<List<ImportWord>>,
    fileImportCategory: MutableState<String>,
    showFileImportDialog: MutableState<Boolean>
): @Composable () -> Unit = {
    Button(onClick = {
        importFileWords(
            context,
            fileImportWords,
            viewModel,
            fileImportCategory,
            showFileImportDialog
        )
    }, shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)) {
        Text(text = "导入 (${fileImportWords.value.size})")
    }
}

private fun importFileWords(
    context: Context,
    fileImportWords: MutableState<List<ImportWord>>,
    viewModel: WordViewModel,
    fileImportCategory: MutableState<String>,
    showFileImportDialog: MutableState<Boolean>
) {
    // The list reference is read once, so emptying the state afterwards does not affect this loop.
    val words = fileImportWords.value
    for (item in words) {
        // Part of speech, when present, is prefixed to the meaning
        val meaning = if (item.partOfSpeech.isNotEmpty()) "${item.partOfSpeech} ${item.cn}" else item.cn
        // The arguments are, in order: English, meaning, phonetic, an empty fourth value, and the
        // category. Every word gets the same category.
        viewModel.importWord(
            item.en,
            meaning,
            item.phonetic,
            "",
            fileImportCategory.value
        )
    }
    // The size is read before the clear below. An empty list still closes the dialog and toasts a
    // count of 0.
    val total = fileImportWords.value.size
    showFileImportDialog.value = false
    fileImportWords.value = emptyList()
    Toast.makeText(context, "已导入 $total 个单词", Toast.LENGTH_SHORT).show()
}
