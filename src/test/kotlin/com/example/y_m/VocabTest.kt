/*
 * Exercises the word list on the fresh database's 20 seeded words: filters, search, difficulty and
 * stars, swipe and multi-select deletion, manual adding, TXT import and packs from the stub
 * server. File picking is faked by answering the activity-for-result that the app starts.
 */
package com.example.y_m

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import java.io.File
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class VocabTest : AppTest() {
    @Before
    fun openWordList() {
        tab("词库")
        waitText("共 20 个单词")
    }

    private fun menu(item: String) {
        clickDesc("更多")
        click(item)
    }

    /**
     * Expanded rows can share a control, so the match is narrowed to the one under this word.
     */
    private fun inRow(word: String, control: androidx.compose.ui.test.SemanticsMatcher) =
        rule.onNode(control and hasAnyAncestor(hasText(word))).tap().also { rule.waitForIdle() }

    @Test
    fun listFiltersSearchesExpandsStarsAndDeletes() {
        click("CET6")
        waitText("共 10 个单词")
        click("日常")
        waitText("共 0 个单词")
        click("全部")
        type("搜索单词或释义", "aban")
        waitText("共 1 个单词")
        clickDesc("清除")
        waitText("共 20 个单词")
        click("Abandon")
        clickDesc("发音")
        inRow("Abandon", hasText("困难"))
        waitDb("hard") { wordProgressDao().getProgress("w021")!!.difficulty }
        inRow("Abandon", hasContentDescription("收藏"))
        waitDb(true) { wordProgressDao().getProgress("w021")!!.starred }
        click("Abandon")
        click("收藏")
        waitText("共 1 个单词")
        click("困难")
        waitText("共 5 个单词")
        click("全部单词")
        rule.onNodeWithText("Abandon").performTouchInput { swipeLeft() }
        waitText("删除单词")
        click("删除")
        waitText("共 19 个单词")
    }

    @Test
    fun multiSelectDeletesTheSelectedWords() {
        menu("多选模式")
        clickDesc("全选")
        waitText("已选 20 个单词")
        // In select mode, tapping a word toggles it out of the all-selected set.
        click("Abandon")
        waitText("已选 19 个单词")
        clickDesc("删除所选")
        waitText("确定删除所选的 19 个单词？")
        click("删除")
        waitText("共 1 个单词")
        rule.onAllNodesWithText("退出多选").assertCountEquals(0)
    }

    @Test
    fun wordAddedByHandGoesToDaily() {
        menu("导入文件（自动识别格式）")
        click("添加")
        assertEquals("英文和释义不能为空", ShadowToast.getTextOfLatestToast())
        type("英文", "serendipity")
        type("释义", "意外发现")
        click("添加")
        waitText("共 21 个单词")
        click("日常")
        waitText("共 1 个单词")
        waitText("serendipity")
    }

    /**
     * Answers the picker the app started with RESULT_OK and this cache file's URI, as a user
     * choosing it would.
     */
    private fun pickFile(text: String) {
        val file = File(rule.activity.cacheDir, "words.txt").apply { writeText(text) }
        menu("查看支持格式")
        click("选择 TXT 文件")
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    @Test
    fun txtFileImportsItsUsableLines() {
        pickFile("仅中文\nx\n")
        assertEquals("文件中没有可导入的单词", ShadowToast.getTextOfLatestToast())
        // Only the first two lines parse; the bare x and the Chinese-only line are skipped.
        pickFile("abandon /əˈbændən/ v. 放弃\nwell-known - 众所周知\nx\n仅中文\n")
        waitText("共解析到 2 个单词")
        click("导入 (2)")
        waitText("共 22 个单词")
        // The phonetic is dropped but the part of speech stays; the lowercase word is kept apart
        // from the seeded Abandon, hence 22.
        waitDb("v. 放弃") { wordDao().getWordsByCategory("Daily").first().first { it.en == "abandon" }.cn }
    }

    @Test
    fun packsInstallFromTheServerAndUninstall() {
        menu("词库包管理")
        waitText("关闭")
        // Once installed, a pack's button reads 卸载, which leaves the single 安装 that click() below
        // needs.
        rule.onAllNodesWithText("安装")[0].tap()
        waitText("卸载")
        // 13 = the seeded CET4 words + the 3 the pack adds.
        waitDb(13) { wordDao().getCountByCategory("CET4") }
        assertEquals("已安装 3 个单词", ShadowToast.getTextOfLatestToast())
        click("安装")
        rule.waitUntil(15_000) { rule.onAllNodesWithText("卸载").fetchSemanticsNodes().size == 2 }
        waitDb(14) { wordDao().getCountByCategory("CET6") }
        assertEquals("已安装 4 个单词", ShadowToast.getTextOfLatestToast())
        rule.onAllNodesWithText("卸载")[0].tap()
        // Uninstalling removes every CET4 word, seeded ones included.
        waitDb(0) { wordDao().getCountByCategory("CET4") }
        // 20 + 3 + 4 − 13 = 14 words remain, each with its progress row.
        waitDb(14) { wordProgressDao().getAllProgress().first().size }
        click("关闭")
        waitText("共 14 个单词")
    }
}
