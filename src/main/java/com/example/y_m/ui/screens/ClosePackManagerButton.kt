/*
 * A button that hides the pack manager by writing false into the shared showPackManager state,
 * which the caller holds.
 */
package com.example.y_m.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 关闭词库包管理器的按钮。 */
@Composable
internal fun ClosePackManagerButton(showPackManager: MutableState<Boolean>) {
    TextButton(onClick = { showPackManager.value = false }) { Text("关闭") }
}
