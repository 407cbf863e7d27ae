package com.example.y_m

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.y_m.ai.AiClient
import com.example.y_m.ai.ChatMessage
import com.example.y_m.data.database.AppDatabase
import com.example.y_m.data.entity.Word
import com.example.y_m.data.entity.WordProgress
import com.example.y_m.data.repository.WordRepository
import com.example.y_m.ui.screens.ImportWord
import com.example.y_m.ui.screens.parseImportLines
import com.example.y_m.update.AppUpdateHelper
import com.example.y_m.viewmodel.WordViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule
    val fresh = FreshDatabase(grantNotifications = false)

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val repo = WordRepository(db.wordDao(), db.wordProgressDao(), db.dailyRecordDao(),
        app.getSharedPreferences("word_packs", Context.MODE_PRIVATE))

    private fun word(id: String, category: String = "Daily") = Word(id, id, "义$id", "", "", category, "medium")

    private suspend fun installed(category: String, body: String): List<Word> {
        assertTrue(repo.installWordPack(category, serveOnce("/p", body) + "/p").isSuccess)
        return db.wordDao().getWordsByCategory(category).first()
    }

    @Test
    fun packParsingTakesEveryFormatAndDropsBadLinesAndDuplicates() = runBlocking {
        val fromArray = installed("A", """[{"word":"Apple","meaning":"苹果","ipa":"/ˈæp/"},{"en":"pear","cn":"梨"},
            "grape - 葡萄",{"en":" "},42]""")
        assertEquals(listOf("Apple", "pear", "grape"), fromArray.map { it.en })
        assertEquals("/ˈæp/", fromArray[0].phonetic)
        assertEquals("葡萄", fromArray[2].cn)
        for (key in listOf("words", "data", "list", "items")) {
            assertEquals(listOf("kiwi"), installed("O$key", """{"meta":[1],"$key":[{"en":"kiwi","cn":"猕猴桃"}]}""").map { it.en })
        }
        val text = "alpha|甲\nbeta：乙\ngamma:丙\nwell-known - 众所周知\ndelta-丁\nepsilon—戊\nzeta–己\neta\t庚\n" +
            "theta 辛\na 单字母\n123 数字\nALPHA|甲\n"
        val lines = installed("T", text)
        assertEquals(listOf("alpha", "beta", "gamma", "well-known", "delta", "epsilon", "zeta", "eta", "theta"), lines.map { it.en })
        assertEquals(listOf("甲", "乙", "丙", "众所周知", "丁", "戊", "己", "庚", "辛"), lines.map { it.cn })
        assertTrue(repo.isPackInstalled("T"))
    }

    @Test
    fun packInstallFallsBackToTheNextAddress() = runBlocking {
        val missing = serveOnce("/p", "x") + "/none"
        val empty = serveOnce("/p", "   ") + "/p"
        val good = serveOnce("/p", "[\"kiwi - 猕猴桃\"]") + "/p"
        assertEquals(1, repo.installWordPack("F", listOf(missing, empty, good)).getOrThrow())
        val failed = repo.installWordPack("G", listOf(empty, missing))
        assertEquals("下载失败 (404)", failed.exceptionOrNull()?.message)
        assertFalse(repo.isPackInstalled("G"))
    }

    @Test
    fun learningTakesNewWordsThenWrongOnesThenFewestCorrect() = runBlocking {
        val words = listOf("l1", "l2", "l3", "l4", "l5").map { word(it) } + word("c1", "CET4")
        db.wordDao().insertAll(words)
        val dao = db.wordProgressDao()
        dao.insert(WordProgress("l1", correctCount = 3, lastReviewed = 1))
        dao.insert(WordProgress("l2", correctCount = 5, wrongCount = 1, lastReviewed = 1))
        dao.insert(WordProgress("l4", correctCount = 1, lastReviewed = 1))
        dao.insert(WordProgress("l5"))
        assertEquals(listOf("l3", "l5", "l2", "l4", "l1"), repo.getWordsForLearning(words, "日常", 10).map { it.id })
        assertEquals(listOf("l3", "l5"), repo.getWordsForLearning(words, "全部", 2).map { it.id })
    }

    @Test
    fun recordReviewCountsTodayAndMastersAfterThreeRightAnswers() = runBlocking {
        repo.insertWord(word("m1"))
        repo.recordReview("m1", false)
        repo.recordReview("m1", true)
        repo.recordReview("m1", true)
        assertFalse(repo.getProgress("m1")!!.mastered)
        repo.recordReview("m1", true)
        val progress = repo.getProgress("m1")!!
        assertTrue(progress.mastered)
        assertEquals(3, progress.correctCount)
        assertEquals(1, progress.wrongCount)
        assertEquals(4, repo.getTodayRecord()!!.wordsLearned)
    }

    @Test
    fun threadsThatWaitForTheLockShareOneDatabase() {
        val built = arrayOfNulls<AppDatabase>(2)
        val threads = List(2) { i -> Thread { built[i] = AppDatabase.getDatabase(app) } }
        synchronized(AppDatabase.Companion) {
            threads.forEach { it.start() }
            while (threads.any { it.state != Thread.State.BLOCKED }) Thread.sleep(5)
        }
        threads.forEach { it.join() }
        assertSame(built[0], built[1])
    }

    @Test
    fun reviewIsDueByTheEbbinghausIntervals() = runBlocking {
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        val shared = AppDatabase.getDatabase(app)
        shared.wordDao().insertAll(listOf("r1", "r2", "r3", "r4", "r5", "r6").map { word(it) })
        val dao = shared.wordProgressDao()
        dao.insert(WordProgress("r2", correctCount = 0, lastReviewed = now - 2 * hour))
        dao.insert(WordProgress("r3", correctCount = 0, lastReviewed = now - hour / 2))
        dao.insert(WordProgress("r4", correctCount = 3, lastReviewed = now - 47 * hour))
        dao.insert(WordProgress("r5", correctCount = 3, lastReviewed = now - 49 * hour))
        dao.insert(WordProgress("r6", correctCount = 9, lastReviewed = now - 700 * hour))
        val model = WordViewModel(app)
        val due = model.getWordsForReview(100).map { it.id }.filter { it.startsWith("r") }
        assertEquals(setOf("r1", "r2", "r5"), due.toSet())
        assertEquals(2, model.getWordsForReview(2).size)
    }

    @Test
    fun txtLinesParseWithEachSeparatorAndSkipUnusableOnes() {
        val words = parseImportLines("abandon 放弃\nbenefit - 利益\nconsider: 考虑\ndetermine：决定\nefficient|高效的\n" +
            "fundamental\t基本的\nwell-known - 众所周知\ngenerous /ˈdʒenərəs/ adj. 慷慨的\nharvest [ˈhɑːvɪst] n. 收获\nx\n仅中文\n")
        assertEquals(listOf("abandon", "benefit", "consider", "determine", "efficient", "fundamental", "well-known", "generous", "harvest"),
            words.map { it.en })
        assertEquals(listOf("放弃", "利益", "考虑", "决定", "高效的", "基本的", "众所周知", "慷慨的", "收获"), words.map { it.cn })
        assertEquals(ImportWord("generous", "慷慨的", "/ˈdʒenərəs/", "adj."), words[7])
        assertEquals(ImportWord("harvest", "收获", "/ˈhɑːvɪst/", "n."), words[8])
    }

    @Test
    fun updateDownloadFailsOnSha256Mismatch() = runBlocking {
        val result = AppUpdateHelper.downloadApk(app, Stub.url("/update/app.apk"), "00".repeat(32)) { _, _ -> }
        assertTrue(result.exceptionOrNull()!!.message!!.contains("SHA-256"))
        assertFalse(File(app.cacheDir, "update.apk").exists())
    }

    @Test
    fun chatClientReturnsErrorsInsteadOfCrashing() = runBlocking {
        val prefs = app.getSharedPreferences("ym_prefs", Context.MODE_PRIVATE)
        val question = listOf(ChatMessage("user", "hi"))
        assertTrue(AiClient.chat(app, "", question).exceptionOrNull()!!.message!!.contains("401"))
        prefs.edit().putString("ai_server_url", serveOnce("/v1/chat/completions", "not json") + "/v1").commit()
        assertTrue(AiClient.chat(app, "key", question).isFailure)
        prefs.edit().putString("ai_server_url", "http://127.0.0.1:1/v1").commit()
        assertTrue(AiClient.chat(app, "key", question).isFailure)
    }
}
