/*
 * Draws one word-pack row: the pack name with its count and description on the left, and on the
 * right install progress, an uninstall button or an install button. The install state lives in
 * five holders passed in by the caller, so every row that gets the same holders shares one install
 * at a time. Pressing install fills those holders, and WordViewModel.installPack then updates them
 * through its progress and result callbacks, which recomposes the row. Which right-hand view
 * appears depends first on whether this pack is the one installing, then on isInstalled.
 */
package com.example.y_m.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.viewmodel.WordViewModel

/**
 * As an extension of ColumnScope, this composable can only be called with a ColumnScope receiver,
 * such as inside a Column's content lambda.
 */
@Composable
fun ColumnScope.PackCardContent(
    pack: PackInfo,
    isInstalled: Boolean,
    model: WordViewModel,
    context: Context,
    isInstallingState: MutableState<Boolean>,
    installingPackState: MutableState<String?>,
    totalBytesState: MutableLongState,
    downloadedBytesState: MutableLongState,
    installStatusState: MutableState<String?>
) {
    // These delegated locals read and write the caller's state holders. Assignments inside the
    // callbacks below therefore change the shared state and trigger recomposition, rather than
    // touching a local copy.
    var isInstalling by isInstallingState
    var installingPack by installingPackState
    var totalBytes by totalBytesState
    var downloadedBytes by downloadedBytesState
    var installStatus by installStatusState

    Row(
        modifier = Modifier.padding(14.dp).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(pack.cat, fontSize = 16.sp, color = textPrimary, fontWeight = FontWeight.SemiBold)
            Text(
                "${pack.count} · ${pack.desc}",
                fontSize = 11.sp, color = textSecondary
            )
        }
        // Both checks are needed because isInstalling is shared across rows. Comparing
        // installingPack with pack.cat makes only the row being installed show progress.
        if (isInstalling && installingPack == pack.cat) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.End) {
                // Only a positive total counts as a known size. The -1 set before the start, and
                // any zero or negative total from onProgress, fall through to the spinner branch.
                if (totalBytes > 0) {
                    // The division is done in Float and clamped to 0..1. For example, 3,000,000 of
                    // 12,000,000 bytes gives 0.25. If more bytes arrive than the reported total,
                    // the bar stays full.
                    val progress = (downloadedBytes.toFloat() / totalBytes).coerceIn(0f, 1f)
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier
                            .width(88.dp)
                            .height(6.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        color = primaryGreen,
                        trackColor = lightGreen
                    )
                    // toInt truncates rather than rounds, so a progress of 0.999 is shown as 99%.
                    Text(
                        "${(progress * 100).toInt()}% · ${formatByteSize(downloadedBytes)}",
                        color = primaryGreen, fontSize = 10.sp
                    )
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = primaryGreen, strokeWidth = 2.dp)
                        // Without a known total, the row shows the bytes received so far once any
                        // have arrived, and the connecting text before that.
                        Text(
                            if (downloadedBytes > 0) "已下载 ${formatByteSize(downloadedBytes)}" else "连接中...",
                            color = primaryGreen, fontSize = 10.sp
                        )
                    }
                }
            }
        } else if (isInstalled) {
            // Uninstall only calls the model and changes no local state. The row switches back to
            // the install button only when the caller passes a new isInstalled value.
            OutlinedButton(
                onClick = { model.uninstallPack(pack.cat) },
                shape = RoundedCornerShape(8.dp)
            ) { Text("卸载", color = Color(0xFFDC2626), fontSize = 12.sp) }
        } else {
            // Counters are reset before installPack starts so bytes from an earlier install never
            // show. totalBytes is set to -1 so the spinner appears until the first progress
            // report. onResult clears the shared state whatever its first argument is, and the toast
            // shows only the returned message.
            Button(
                onClick = {
                    isInstalling = true
                    installingPack = pack.cat
                    downloadedBytes = 0L
                    totalBytes = -1L
                    installStatus = "正在下载 ${pack.cat}..."
                    model.installPack(
                        pack.cat,
                        onProgress = { downloaded, total ->
                            downloadedBytes = downloaded
                            totalBytes = total
                        },
                        onResult = { _, msg ->
                            isInstalling = false
                            installingPack = null
                            installStatus = null
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }
                    )
                },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) { Text("安装", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
        }
    }
}
