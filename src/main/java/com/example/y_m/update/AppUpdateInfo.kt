package com.example.y_m.update

/** The update server's manifest: the newest build and where its APK is. */
data class AppUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val apkSha256: String,
    val changelog: String = ""
)
