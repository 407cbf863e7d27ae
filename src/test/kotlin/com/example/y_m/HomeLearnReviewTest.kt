package com.example.y_m

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import com.example.y_m.data.getTodayQuote
import com.example.y_m.notification.ReviewReminderReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ReminderTest : AppTest(grantNotifications = false) {
    @Test
    fun grantSchedulesAlarmWhoseReceiverPostsTheReminder() {
        waitText("开启复习提醒")
        click("允许")
        val activity = rule.activity
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        rule.waitForIdle()
        assertEquals("复习提醒已开启", ShadowToast.getTextOfLatestToast())
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.nextScheduledAlarm!!
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        ReviewReminderReceiver().onReceive(activity, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
    }
}

class HomeLearnReviewTest : AppTest() {
    @Test
    fun homeShowsQuoteAndGoalAndLeadsEverywhere() {
        waitText(getTodayQuote().cn)
        waitText("今日已学 0 / 20")
        button("学习")
        waitText("1 / 10")
        back()
        button("复习")
        waitText("1 / 20")
        back()
        button("AI 助手")
        waitText("选择用户")
        back()
        clickDesc("设置")
        waitText("每日目标")
        clickDesc("返回")
        waitText("今日已学 0 / 20")
    }

    @Test
    fun learnRecordsEachAnswerAndTodaysCount() {
        tab("学习")
        waitText("1 / 10")
        click("点击查看释义")
        waitText("放弃，抛弃")
        click("认识")
        waitText("2 / 10")
        waitText("Benefit")
        click("不认识")
        waitText("3 / 10")
        waitDb(1) { wordProgressDao().getProgress("w021")!!.correctCount }
        waitDb(1) { wordProgressDao().getProgress("w022")!!.wrongCount }
        waitDb(2) { dailyRecordDao().getRecentRecords().single().wordsLearned }
        runBlocking { db.wordDao().run { deleteByCategory("CET4"); deleteByCategory("CET6") } }
        tab("复习")
        tab("学习")
        waitText("暂无可学习的单词")
    }

    @Test
    fun reviewTakesCardAndDictationAnswers() {
        tab("复习")
        waitText("1 / 20")
        click("显示释义")
        waitText("放弃，抛弃")
        click("记得")
        waitText("2 / 20")
        click("听写")
        waitText("利益，好处")
        rule.onNodeWithText("提交").assertIsNotEnabled()
        type("输入英文单词", "  BENEFIT ")
        click("提交")
        waitText("3 / 20")
        type("输入英文单词", "wrong")
        click("提交")
        waitText("4 / 20")
        waitDb(1) { wordProgressDao().getProgress("w021")!!.correctCount }
        waitDb(1) { wordProgressDao().getProgress("w022")!!.correctCount }
        waitDb(1) { wordProgressDao().getProgress("w023")!!.wrongCount }
    }
}
