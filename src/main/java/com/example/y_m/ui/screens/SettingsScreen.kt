package com.example.y_m.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.y_m.ui.theme.bgColor
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.update.AppUpdateHelper
import com.example.y_m.update.AppUpdateInfo
import com.example.y_m.viewmodel.WordViewModel
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(model: WordViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dailyGoal by model.dailyGoal.collectAsState()
    val apiKey by model.apiKey.collectAsState()
    var goalText by remember { mutableStateOf(dailyGoal.toString()) }
    var keyText by remember { mutableStateOf(apiKey) }
    val pendingUpdate = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val downloadLoadedBytes = remember { mutableLongStateOf(0L) }
    val downloadTotalBytes = remember { mutableLongStateOf(-1L) }
    val downloadUpdateBusy = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary)
            }
            Text("设置", fontSize = 20.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
        }

        SectionCard(12.dp) {
            OutlinedTextField(
                value = goalText,
                onValueChange = { goalText = it },
                label = { Text("每日目标") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Button(
                onClick = {
                    val n = goalText.trim().toIntOrNull()
                    if (n == null || n <= 0) {
                        Toast.makeText(context, "请输入大于 0 的数字", Toast.LENGTH_SHORT).show()
                    } else {
                        model.setDailyGoal(n)
                        Toast.makeText(context, "已保存", Toast.LENGTH_SHORT).show()
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) { Text("保存目标") }
        }

        SectionCard(12.dp) {
            OutlinedTextField(
                value = keyText,
                onValueChange = { keyText = it },
                label = { Text("API Key") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Button(
                onClick = {
                    model.setApiKey(keyText.trim())
                    Toast.makeText(context, "已保存", Toast.LENGTH_SHORT).show()
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) { Text("保存密钥") }
        }

        SectionCard(12.dp) {
            Text("应用更新", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
            Button(
                onClick = {
                    scope.launch {
                        AppUpdateHelper.checkForUpdate(context)
                            .onSuccess { info ->
                                if (info == null) {
                                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
                                } else {
                                    pendingUpdate.value = info
                                }
                            }
                            .onFailure {
                                Toast.makeText(context, "检查更新失败：${it.message}", Toast.LENGTH_LONG).show()
                            }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) { Text("检查更新") }
        }
    }

    pendingUpdate.value?.let { info ->
        AlertDialog(
            onDismissRequest = { pendingUpdate.value = null },
            title = { Text("发现新版本") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("版本 ${info.versionName}")
                    if (info.changelog.isNotBlank()) {
                        Text(info.changelog, color = textSecondary, fontSize = 14.sp)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        downloadAndInstall(context, info, pendingUpdate, downloadLoadedBytes, downloadTotalBytes, downloadUpdateBusy, scope)
                    }
                }) { Text("下载并安装") }
            },
            dismissButton = {
                TextButton(onClick = { pendingUpdate.value = null }) { Text("稍后") }
            }
        )
    }

    if (downloadUpdateBusy.value) {
        Dialog(onDismissRequest = {}) {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = cardBg)
            ) {
                Column {
                    DownloadProgressContent(downloadLoadedBytes, downloadTotalBytes)
                }
            }
        }
    }
}

/** A full-width card of stacked items, as on the settings, home and stats screens. */
@Composable
internal fun SectionCard(spacing: Dp, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardBg)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(spacing),
            content = content
        )
    }
}
