/*
 * Runs one update attempt. It checks install permission, downloads the APK while writing byte
 * progress into Compose state, then hands the file to the installer or reports the failure in a
 * toast. The busy flag and the byte counters are reset before the download so a progress view
 * starts from an unknown total.
 */
package com.example.y_m.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.y_m.update.AppUpdateHelper
import com.example.y_m.update.AppUpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun downloadAndInstall(
    context: Context,
    info: AppUpdateInfo,
    pendingUpdate: MutableState<AppUpdateInfo?>,
    downloadLoadedBytes: MutableLongState,
    downloadTotalBytes: MutableLongState,
    downloadUpdateBusy: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    if (!AppUpdateHelper.canInstallPackages(context)) {
        Toast.makeText(
            context,
            "请在下一页开启「允许安装应用」，然后再次点击检查更新",
            Toast.LENGTH_LONG,
        ).show()
        AppUpdateHelper.openInstallPermissionSettings(context)
        // Returns before any state changes, so after granting permission the user has to start the
        // check again.
        return
    }
    pendingUpdate.value = null
    downloadLoadedBytes.longValue = 0L
    // -1 marks a total size that is not known yet
    downloadTotalBytes.longValue = -1L
    downloadUpdateBusy.value = true
    val fileResult = AppUpdateHelper.downloadApk(
        context,
        info.apkUrl,
        info.apkSha256,
        { loaded, total ->
            scope.launch {
                downloadLoadedBytes.longValue = loaded
                downloadTotalBytes.longValue = total
            }
        },
    )
    // This runs only after downloadApk returns its Result, whether that holds a file or an error.
    downloadUpdateBusy.value = false
    fileResult.fold(
        onSuccess = { file ->
            runCatching { AppUpdateHelper.installApk(context, file) }.onFailure {
                Toast.makeText(context, "无法打开安装：${it.message}", Toast.LENGTH_LONG).show()
            }
        },
        onFailure = {
            Toast.makeText(context, "下载失败：${it.message ?: "未知错误"}", Toast.LENGTH_LONG).show()
        },
    )
}
