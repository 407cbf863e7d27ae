/*
 * Draws the select-all checkbox icon for the vocabulary screen, filled or blank depending on how
 * the current selection compares with the filtered word list.
 */
package com.example.y_m.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.y_m.data.entity.Word
import com.example.y_m.ui.theme.primaryGreen

class VocabScreenSelectAllIcon(
    private val selectedIds: MutableState<Set<String>>,
    private val filteredWords: State<List<Word>>
) {
    /**
     * The check compares only the two sizes: 3 selected ids with 3 filtered words shows a filled
     * box, while 0 with 0 stays blank.
     */
    @Composable
    operator fun invoke() {
        // Checked only when every filtered word is selected and the list is not empty
        Icon(
            if (selectedIds.value.size == filteredWords.value.size && filteredWords.value.isNotEmpty())
                Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank,
            contentDescription = "全选",
            tint = primaryGreen
        )
    }
}
