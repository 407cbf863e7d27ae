package com.example.y_m

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.example.y_m.data.getTodayQuote
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {
    @Test
    fun startShowsHomeWithTabsAndWordList() {
        waitText(getTodayQuote().en)
        for (label in listOf("首页", "学习", "复习", "词库", "统计")) waitText(label)
        println(rule.onRoot(useUnmergedTree = true).printToString(maxDepth = 100))
        tab("词库")
        waitText("共 20 个单词")
        tab("学习")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        waitText(getTodayQuote().en)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(rule.activity.isFinishing)
    }
}
