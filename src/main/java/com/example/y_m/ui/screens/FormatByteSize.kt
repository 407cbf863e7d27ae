package com.example.y_m.ui.screens

import java.util.Locale

/** Bytes as a short text: 512 B, 1.5 KB, 2.3 MB. */
internal fun formatByteSize(bytes: Long): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
    else -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
}
