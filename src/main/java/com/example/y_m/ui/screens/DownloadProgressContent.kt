/*
 * Renders download progress from the two byte counters that downloadAndInstall writes. When the
 * total is positive it shows a determinate bar, the loaded and total sizes, and a percentage.
 * Otherwise it treats the total as unknown: -1 is the marker, and zero is handled the same way. It
 * then shows an indeterminate bar and either the bytes so far or a connecting message. Reading
 * longValue during composition makes each counter update recompose this content.
 */
package com.example.y_m.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary

@Composable
internal fun ColumnScope.DownloadProgressContent(
    downloadLoadedBytes: MutableLongState,
    downloadTotalBytes: MutableLongState,
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = "正在下载安装包",
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The total is read once so the branch test and the division use the same value.
        val tot = downloadTotalBytes.longValue
        if (tot > 0L) {
            // For example, 512,000 of 2,048,000 bytes gives 0.25. The clamp keeps the bar in range
            // if loaded passes total: 3,000,000 / 2,000,000 = 1.5 becomes 1.0.
            val progress = (downloadLoadedBytes.longValue.toFloat() / tot).coerceIn(0f, 1f)
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = primaryGreen,
                trackColor = lightGreen,
                strokeCap = StrokeCap.Round,
            )
            // The percentage is truncated, not rounded, so a progress of 0.999 shows 99%.
            Text(
                text = "${formatByteSize(downloadLoadedBytes.longValue)} / ${formatByteSize(tot)} · ${(progress * 100).toInt()}%",
                color = textSecondary,
                fontSize = 13.sp,
            )
        } else {
            // Leaving out the progress argument selects the indeterminate variant of the
            // indicator.
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = primaryGreen,
                trackColor = lightGreen,
                strokeCap = StrokeCap.Round,
            )
            // Zero loaded bytes means nothing has arrived yet, so the connecting message is shown
            // instead of a size.
            Text(
                text = if (downloadLoadedBytes.longValue > 0L) {
                    "已下载 ${formatByteSize(downloadLoadedBytes.longValue)}"
                } else {
                    "连接服务器…"
                },
                color = textSecondary,
                fontSize = 13.sp,
            )
        }
    }
}
