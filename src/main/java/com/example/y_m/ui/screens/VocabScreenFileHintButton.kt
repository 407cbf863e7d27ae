/*
 * Returns the confirm button of the file hint dialog. Clicking closes the hint and then launches
 * the caller's picker, whose chosen Uri or null arrives through the launcher's own result
 * callback.
 */
package com.example.y_m.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.example.y_m.ui.theme.primaryGreen

internal fun VocabScreenFileHintButton(
    filePicker: ManagedActivityResultLauncher<String, Uri?>,
    showFileHintDialog: MutableState<Boolean>
): @Composable () -> Unit = {
    Button(onClick = {
        showFileHintDialog.value = false
        filePicker.launch("text/plain")
    }, shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)) {
        Text(text = "选择 TXT 文件")
    }
}
