/*
 * Drives MainActivity through learning, statistics, settings, app update and AI chat, each test
 * starting on a fresh database with every server setting pointed at the local stub server.
 * Assertions read the Compose tree, Robolectric's recorded toasts and started activities, and the
 * saved preferences.
 */
package com.example.y_m

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StatsSettingsChatTest : AppTest() {
    @Test
    fun statsShowTodayTheLastDaysAndAnswerTotals() {
        tab("学习")
        click("认识")
        waitText("2 / 10")
        click("不认识")
        waitText("3 / 10")
        // Both answers, known and unknown, count as learned, and single() also requires exactly
        // one daily record.
        waitDb(2) { dailyRecordDao().getRecentRecords().single().wordsLearned }
        tab("统计")
        waitText("今日学习 2 词")
        waitText(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))
        waitText("答题总数")
        // The total is looked up among the label's siblings, since a 2 may appear elsewhere on
        // screen.
        rule.waitUntil(15_000) { rule.onNodeWithText("答题总数").onSiblings().filter(hasText("2")).fetchSemanticsNodes().size == 1 }
        clickDesc("设置")
        waitText("每日目标")
    }

    @Test
    fun settingsRefuseABadGoalAndSaveGoalAndKey() {
        clickDesc("设置")
        type("每日目标", "0")
        click("保存目标")
        assertEquals("请输入大于 0 的数字", ShadowToast.getTextOfLatestToast())
        type("每日目标", "30")
        click("保存目标")
        // The spaces are typed on purpose; the saved key below must come back trimmed.
        type("API Key", " sk-test ")
        click("保存密钥")
        val prefs = rule.activity.getSharedPreferences("ym_prefs", Context.MODE_PRIVATE)
        assertEquals("sk-test", prefs.getString("api_key", null))
        clickDesc("返回")
        waitText("今日已学 0 / 30")
    }

    @Test
    fun updateAsksForInstallPermissionThenDownloadsVerifiesAndInstalls() {
        clickDesc("设置")
        click("检查更新")
        waitText("版本 1.1")
        click("下载并安装")
        val app = shadowOf(rule.activity.application)
        // Without install permission, the first click only opens the system screen for unknown
        // sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, app.nextStartedActivity.action)
        shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(true)
        click("下载并安装")
        var install: Intent? = null
        // The download runs in the background, so the install intent is polled for.
        rule.waitUntil(15_000) { install = app.nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("content://com.example.y_m.fileprovider/updates/update.apk", install!!.data.toString())
        // The stub's latest.json carries the SHA-256 of this same file, so the cached copy must
        // match it exactly.
        assertEquals(File("stubs/update/app.apk").readText(), File(rule.activity.cacheDir, "update.apk").readText())
    }

    @Test
    fun chatNeedsAKeyThenSendsTheConversationSoFar() {
        button("AI 助手")
        click("开始聊天")
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast())
        type("用户名", "Lily")
        click("开始聊天")
        waitText("Lily", substring = true)
        click("去设置")
        type("API Key", "sk-test")
        click("保存密钥")
        clickDesc("返回")
        button("AI 助手")
        type("用户名", "Lily")
        click("开始聊天")
        waitText("AI 助手")
        assertTrue(rule.onAllNodes(hasText("尚未设置 API Key")).fetchSemanticsNodes().isEmpty())
        // The stub counts every role and content pair and echoes the last user message: 2
        // messages, 1 of them the user's.
        click("abandon ", substring = true)
        waitText("[stub] 2 messages, 1 from you; last: abandon", substring = true)
        type("输入单词或问题", "hello")
        clickDesc("发送")
        // 4 = the earlier 2 + the assistant's reply + hello, so the whole conversation is resent.
        waitText("[stub] 4 messages, 2 from you; last: hello")
        clickDesc("切换用户")
        waitText("选择用户")
    }
}
