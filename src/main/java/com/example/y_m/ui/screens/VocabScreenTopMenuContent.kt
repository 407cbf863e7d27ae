/*
 * Builds the body of the vocabulary screen's top dropdown menu in three labelled groups,
 * management, import and system, separated by dividers. Every item first closes the menu by
 * setting showVocabTopMenu to false, then raises its own flag or calls onSettingsClick, so the
 * menu is hidden in the same click that opens the next screen or mode. The MutableState flags
 * belong to the caller, which reads them to show the pack manager, multi-select mode, import
 * dialog or format hint.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LibraryBooks
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.y_m.ui.theme.borderColor
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textTertiary

/**
 * Holds the caller's state flags; this class only writes them, either closing the menu or setting
 * one flag to true.
 */
class VocabScreenTopMenuContent(
    private val onSettingsClick: () -> Unit,
    private val showVocabTopMenu: MutableState<Boolean>,
    private val showPackManager: MutableState<Boolean>,
    private val multiSelectMode: MutableState<Boolean>,
    private val showImportDialog: MutableState<Boolean>,
    private val showFileHintDialog: MutableState<Boolean>
) {
    /**
     * Declared as a ColumnScope extension so it can be invoked inside a DropdownMenu content
     * lambda, whose items stack in that column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Small grey section header; it is plain Text, not a menu item, so it cannot be clicked.
        Text("管理", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = textTertiary, fontSize = 11.sp)
        // Opens the pack manager; each item shares the same 18 dp green icon and compact padding.
        DropdownMenuItem(
            text = { Text("词库包管理", fontSize = 14.sp, fontWeight = FontWeight.Medium) },
            leadingIcon = { Icon(Icons.Filled.LibraryBooks, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = primaryGreen) },
            onClick = { showVocabTopMenu.value = false; showPackManager.value = true },
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp)
        )
        // Sets multiSelectMode to true only; this menu has no item that sets it back to false.
        DropdownMenuItem(
            text = { Text("多选模式", fontSize = 14.sp, fontWeight = FontWeight.Medium) },
            leadingIcon = { Icon(Icons.Filled.Checklist, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = primaryGreen) },
            onClick = { showVocabTopMenu.value = false; multiSelectMode.value = true },
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp)
        )

        // Divider drawn with borderColor at 70 percent opacity to separate the management and
        // import groups.
        HorizontalDivider(color = borderColor.copy(alpha = 0.7f))

        Text("导入", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = textTertiary, fontSize = 11.sp)
        // Opens the import dialog, whose label says the file format is detected automatically.
        DropdownMenuItem(
            text = { Text("导入文件（自动识别格式）", fontSize = 14.sp, fontWeight = FontWeight.Medium) },
            leadingIcon = { Icon(Icons.Filled.FileUpload, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = primaryGreen) },
            onClick = { showVocabTopMenu.value = false; showImportDialog.value = true },
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp)
        )
        DropdownMenuItem(
            text = { Text("查看支持格式", fontSize = 14.sp, fontWeight = FontWeight.Medium) },
            leadingIcon = { Icon(Icons.Filled.Info, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = primaryGreen) },
            onClick = { showVocabTopMenu.value = false; showFileHintDialog.value = true },
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp)
        )

        HorizontalDivider(color = borderColor.copy(alpha = 0.7f))

        Text("系统", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            color = textTertiary, fontSize = 11.sp)
        // Unlike the other items, this one hands off to onSettingsClick instead of a flag, after
        // closing the menu first.
        DropdownMenuItem(
            text = { Text("AI 设置", fontSize = 14.sp, fontWeight = FontWeight.Medium) },
            leadingIcon = { Icon(Icons.Filled.Settings, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = primaryGreen) },
            onClick = { showVocabTopMenu.value = false; onSettingsClick() },
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 2.dp)
        )
    }
}
