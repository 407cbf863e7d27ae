/*
 * Manages a vocabulary store for a learning app by combining three DAOs with SharedPreferences.
 * Word and progress data flow out as DAO flows or one-shot snapshots. Each review updates a word's
 * counters and today's DailyRecord. Word packs are downloaded over HTTP by trying candidate URLs
 * in order, then parsed either as JSON or as delimited text lines into deduplicated Word objects.
 * Every insert path writes the word rows before their WordProgress rows, and a pack's
 * "pack_<category>" preference flag is set only after both writes finish.
 */
package com.example.y_m.data.repository

import android.content.SharedPreferences
import com.example.y_m.data.getDefaultWords
import com.example.y_m.data.dao.DailyRecordDao
import com.example.y_m.data.dao.WordDao
import com.example.y_m.data.dao.WordProgressDao
import com.example.y_m.data.entity.DailyRecord
import com.example.y_m.data.entity.Word
import com.example.y_m.data.entity.WordProgress
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient
import okhttp3.Request

class WordRepository(
    private val wordDao: WordDao,
    private val progressDao: WordProgressDao,
    private val recordDao: DailyRecordDao,
    private val prefs: SharedPreferences
) {
    /**
     * These flows come straight from the DAOs; allWordsList takes one emission of allWords rather
     * than observing it.
     */
    val allWords: Flow<List<Word>> = wordDao.getAllWords()
    val allProgress: Flow<List<WordProgress>> = progressDao.getAllProgress()
    val masteredCount: Flow<Int> = progressDao.getMasteredCount()
    val learningCount: Flow<Int> = progressDao.getLearningCount()

    /**
     * One client is shared by every pack download, with a 30 second connect timeout and a 60
     * second read timeout.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    fun getToday(): String {
        // The result is the key for DailyRecord rows in recordReview and getTodayRecord, so
        // "today" follows the device's default time zone. A fresh formatter is built on each call,
        // so no formatter state is shared.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    suspend fun initializeData(forceInit: Boolean = false) {
        // Seeding runs on an empty word table or when forced, and adds one progress row per
        // default word carrying that word's difficulty.
        if (forceInit || wordDao.getCount() == 0) {
            wordDao.insertAll(getDefaultWords())
            // 初始化进度记录
            getDefaultWords().forEach { word ->
                progressDao.insert(WordProgress(wordId = word.id, difficulty = word.difficulty))
            }
        }
    }

    suspend fun insertWord(word: Word) {
        wordDao.insertAll(listOf(word))
        // The matching progress row is created here so that progress-based queries such as starred
        // or mastered counts see the new word.
        progressDao.insert(WordProgress(wordId = word.id, difficulty = word.difficulty))
    }

    suspend fun deleteWord(wordId: String) {
        // Both deletes run as separate DAO calls, so an exception from the second leaves the word
        // gone but its progress row still present.
        wordDao.deleteById(wordId)
        progressDao.deleteById(wordId)
    }

    fun getWordsByCategory(category: String): Flow<List<Word>> {
        // Handle "All" and "全部" as equivalent - both map to getAllWords
        return when {
            // "All" and "全部" both return every word, and "日常" is mapped to the stored category
            // "Daily". Any other value, for example "IELTS", is passed through unchanged.
            category == "All" || category == "全部" -> wordDao.getAllWords()
            category == "日常" -> wordDao.getWordsByCategory("Daily")
            else -> wordDao.getWordsByCategory(category)
        }
    }

    fun searchWords(query: String): Flow<List<Word>> {
        return wordDao.searchWords(query)
    }

    suspend fun getProgress(wordId: String): WordProgress? {
        return progressDao.getProgress(wordId)
    }

    suspend fun setStarred(wordId: String, starred: Boolean) {
        progressDao.setStarred(wordId, starred)
    }

    suspend fun recordReview(wordId: String, correct: Boolean) {
        if (correct) {
            // Only one of the two counters moves per call, and checkMastered runs after it so that
            // it sees the updated count.
            progressDao.incrementCorrect(wordId)
        } else {
            progressDao.incrementWrong(wordId)
        }
        progressDao.checkMastered(wordId)
        // 更新今日记录
        val today = getToday()
        val record = recordDao.getRecord(today)
        // Today's row is created with zero counts first, so it exists before addWordsLearned runs.
        // Every call adds one, so reviewing the same word three times counts three.
        if (record == null) {
            recordDao.insert(DailyRecord(today, 0, 0))
        }
        recordDao.addWordsLearned(today, 1)
    }

    suspend fun setDifficulty(wordId: String, difficulty: String) {
        progressDao.setDifficulty(wordId, difficulty)
    }

    // 学习模式选词：新词优先，其次是答错过的词，其余按答对次数排序
    suspend fun getWordsForLearning(allWords: List<Word>, category: String, count: Int): List<Word> {
        // This uses the same category mapping as getWordsByCategory but filters the list passed
        // in, in memory, instead of querying the DAO.
        val filtered = if (category == "全部" || category == "All") allWords else {
            val cat = if (category == "日常") "Daily" else category
            allWords.filter { it.category == cat }
        }

        // Int.MAX_VALUE serves as the limit so that progress rows for all words can be looked up
        // by id.
        val progresses = progressDao.getRecentlyReviewed(Int.MAX_VALUE)
        val progressMap = progresses.associateBy { it.wordId }

        return filtered
            .sortedBy { word ->
                val p = progressMap[word.id]
                // Example keys: a word with no progress or never reviewed gets 0, a word with any
                // wrong answer gets 1, and a word with 3 correct and 0 wrong answers gets 5.
                // sortedBy is stable, so ties keep the input order. take returns everything when
                // count exceeds the list and throws on a negative count.
                when {
                    p == null || p.lastReviewed == null -> 0   // 新词优先
                    p.wrongCount > 0 -> 1                       // 错过的词优先
                    else -> p.correctCount + 2                  // 其余按答对次数排
                }
            }
            .take(count)
    }

    suspend fun getStarredWords(): List<String> {
        // This reads a single snapshot of the starred flow and keeps only the ids.
        return progressDao.getStarredWords().first().map { it.wordId }
    }

    fun getStarredProgress(): Flow<List<WordProgress>> {
        return progressDao.getStarredWords()
    }

    fun getHardProgress(): Flow<List<WordProgress>> {
        return progressDao.getHardWords()
    }

    suspend fun getTodayRecord(): DailyRecord? {
        return recordDao.getRecord(getToday())
    }

    suspend fun getRecentDailyRecords(): List<DailyRecord> {
        return recordDao.getRecentRecords()
    }

    suspend fun getAllProgressList(): List<WordProgress> {
        return progressDao.getAllProgress().first()
    }

    suspend fun allWordsList(): List<Word> {
        return allWords.first()
    }

    fun isPackInstalled(category: String): Boolean {
        // This reads the flag that installWordPack sets and uninstallWordPack clears; a category
        // never installed reads false.
        return prefs.getBoolean("pack_$category", false)
    }

    suspend fun getWordCountByCategory(category: String): Int {
        return wordDao.getCountByCategory(category)
    }

    suspend fun installWordPack(category: String, jsonUrl: String): Result<Int> {
        return installWordPack(category, listOf(jsonUrl))
    }

    suspend fun installWordPack(
        category: String,
        urls: List<String>,
        onProgress: (downloadedBytes: Long, totalBytes: Long) -> Unit = { _, _ -> }
    ): Result<Int> {
        // Blank URLs are dropped and duplicates are removed in their original order. The loop
        // below stops at the first URL that downloads and parses successfully.
        val candidateUrls = urls
            .filter { it.isNotBlank() }
            .distinct()

        if (candidateUrls.isEmpty()) {
            return Result.failure(Exception("词包地址为空"))
        }

        var lastError: Throwable? = null
        for (url in candidateUrls) {
            try {
                val request = Request.Builder().url(url).build()
                // execute is blocking OkHttp I/O, so the calling coroutine's thread is held for
                // the whole download.
                val parsedWords = client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IllegalStateException("下载失败 (${response.code})")
                    }
                    val body = response.body ?: throw IllegalStateException("响应为空")
                    // A zero or unknown Content-Length is reported to onProgress as -1, meaning
                    // the total is unknown.
                    val total = body.contentLength().takeIf { it > 0L } ?: -1L

                    val out = ByteArrayOutputStream()
                    var downloaded = 0L
                    body.byteStream().use { input ->
                        val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val read = input.read(buf)
                            // read returns -1 at end of stream. A read of 0 also ends the loop,
                            // and each chunk reports the cumulative byte count.
                            if (read <= 0) break
                            out.write(buf, 0, read)
                            downloaded += read
                            onProgress(downloaded, total)
                        }
                    }
                    // This final call guarantees at least one progress report, even when the body
                    // is empty.
                    onProgress(downloaded, total)
                    // The whole body is held in memory and decoded as UTF-8 before parsing.
                    val raw = out.toString(Charsets.UTF_8.name()).trim()
                    if (raw.isBlank()) throw IllegalArgumentException("响应为空")
                    val words = parseRemoteWords(raw, category)
                    if (words.isEmpty()) throw IllegalArgumentException("未解析到有效单词")
                    words
                }

                wordDao.insertAll(parsedWords)
                parsedWords.forEach { w ->
                    progressDao.insert(
                        WordProgress(
                            wordId = w.id,
                            difficulty = w.difficulty.ifBlank { "medium" }
                        )
                    )
                }

                // The flag is written with apply, which is asynchronous, and only after all
                // database inserts succeed.
                prefs.edit().putBoolean("pack_$category", true).apply()
                return Result.success(parsedWords.size)
            } catch (t: Throwable) {
                // Cancellation is rethrown so that it stops the coroutine instead of moving on to
                // the next URL. Any other error is remembered and the loop continues.
                if (t is CancellationException) throw t
                lastError = t
            }
        }

        // Only the message of the last failed URL is reported, with "下载失败" used when that message
        // is null.
        return Result.failure(Exception(lastError?.message ?: "下载失败"))
    }

    suspend fun uninstallWordPack(category: String) {
        progressDao.deleteByCategory(category)
        wordDao.deleteByCategory(category)
        // The flag is stored as false rather than removed, so isPackInstalled reads false
        // afterwards.
        prefs.edit().putBoolean("pack_$category", false).apply()
    }

    private fun parseRemoteWords(raw: String, category: String): List<Word> {
        val cat = category.trim()

        // Parse errors become null instead of throwing. Invalid input, a JSON primitive, or JSON
        // that yields no words all fall through to text-line parsing.
        val elem = runCatching { JsonParser.parseString(raw) }.getOrNull()
        val fromJson = when {
            elem == null -> emptyList()
            elem.isJsonArray -> parseJsonArray(elem.asJsonArray, cat)
            elem.isJsonObject -> parseJsonObject(elem.asJsonObject, cat)
            else -> emptyList()
        }

        if (fromJson.isNotEmpty()) return fromJson
        return parseTextLines(raw, cat)
    }

    private fun parseJsonObject(obj: JsonObject, category: String): List<Word> {
        // The first of these keys that holds an array is parsed and the rest are ignored. For
        // example, a non-array "words" value moves the search on to "data".
        val keys = listOf("words", "data", "list", "items")
        for (k in keys) {
            val v = obj.get(k)
            if (v != null && v.isJsonArray) return parseJsonArray(v.asJsonArray, category)
        }
        return emptyList()
    }

    private fun parseJsonArray(arr: JsonArray, category: String): List<Word> {
        val out = ArrayList<Word>()
        // The index is the entry's position in the array, counting skipped entries, and it feeds
        // into generated ids.
        for ((idx, el) in arr.withIndex()) {
            val word = parseJsonEntry(el, category, idx) ?: continue
            out.add(word)
        }
        return dedupeWords(out)
    }

    private fun parseJsonEntry(el: JsonElement, category: String, index: Int): Word? {
        when {
            el.isJsonObject -> {
                val obj = el.asJsonObject
                // Each field takes the first listed key that has a primitive value. An entry
                // without an English term is skipped.
                val en = obj.pickString("en", "word", "english", "term").trim()
                if (en.isBlank()) return null
                val cn = obj.pickString("cn", "meaning", "translation", "chinese", "zh").trim()
                val phonetic = obj.pickString("phonetic", "ipa", "pronunciation").trim()
                val example = obj.pickString("example", "sentence", "sample").trim()
                val difficulty = obj.pickString("difficulty", "level").ifBlank { "medium" }
                // A supplied "id" is used as-is; otherwise one is built from the category, both
                // texts and the position.
                val id = obj.pickString("id").ifBlank { buildWordId(category, en, cn, index) }
                return Word(
                    id = id,
                    en = en,
                    cn = cn,
                    phonetic = phonetic,
                    example = example,
                    category = category,
                    difficulty = difficulty
                )
            }
            el.isJsonPrimitive && el.asJsonPrimitive.isString -> {
                // Plain string entries are parsed exactly like text lines.
                return parseTextLine(el.asString, category, index)
            }
            else -> return null
        }
    }

    private fun parseTextLines(raw: String, category: String): List<Word> {
        // After blank lines are removed, the index counts only the remaining non-blank lines.
        val lines = raw.lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toList()
        val words = ArrayList<Word>(lines.size)
        for ((idx, line) in lines.withIndex()) {
            val word = parseTextLine(line, category, idx) ?: continue
            words.add(word)
        }
        return dedupeWords(words)
    }

    private fun parseTextLine(line: String, category: String, index: Int): Word? {
        // Order matters: the first delimiter present that yields two parts wins. "well-known - 著名"
        // splits on " - " into "well-known" and "著名", because " - " is tried before "-".
        val delimiters = listOf("|", "：", ":", " - ", "-", "—", "–", "\t")
        var en = ""
        var cn = ""

        for (d in delimiters) {
            if (line.contains(d)) {
                val parts = line.split(d, limit = 2).map { it.trim() }
                if (parts.size == 2) {
                    en = parts[0]
                    cn = parts[1]
                    break
                }
            }
        }

        if (en.isBlank()) {
            // If no delimiter produced an English part, the line splits at the first whitespace
            // run, so "apple 苹果" gives "apple" and "苹果".
            val parts = line.split(Regex("\\s+"), limit = 2)
            en = parts.getOrNull(0).orEmpty()
            cn = parts.getOrNull(1).orEmpty()
        }

        // Only ASCII letters, hyphen, apostrophe, dot and space are kept. Results shorter than 2
        // characters, such as "a" or a line that was entirely Chinese, are dropped.
        en = en.replace(Regex("[^a-zA-Z\\-'. ]"), "").trim()
        if (en.length < 2) return null

        val id = buildWordId(category, en, cn, index)
        return Word(
            id = id,
            en = en,
            cn = cn,
            phonetic = "",
            example = "",
            category = category,
            difficulty = "medium"
        )
    }

    private fun dedupeWords(words: List<Word>): List<Word> {
        if (words.isEmpty()) return words
        val seen = LinkedHashSet<String>()
        val out = ArrayList<Word>()
        for (w in words) {
            // The English part is lowercased but the Chinese part is compared exactly, so
            // "Apple|苹果" and "apple|苹果" collide. The first occurrence is kept.
            val key = w.en.lowercase(Locale.getDefault()) + "|" + w.cn
            if (seen.add(key)) out.add(w)
        }
        return out
    }

    private fun buildWordId(category: String, en: String, cn: String, index: Int): String {
        // Example slug: "Well-known" becomes "well_known". The id is then "pack_<category
        // lowercased>_well_known_<hex of cn hash>_<index>", and the index keeps entries at
        // different positions distinct.
        val slug = en.lowercase(Locale.getDefault())
            .replace(Regex("[^a-z0-9]+"), "_")
            .trim('_')
        val h = cn.hashCode().toUInt().toString(16)
        return "pack_${category.lowercase(Locale.getDefault())}_${slug}_${h}_$index"
    }

    private fun JsonObject.pickString(vararg keys: String): String {
        // Missing keys, JSON null, arrays and objects are skipped. Numbers and booleans are
        // returned as their JSON text, so level 3 becomes "3", and "" is returned when no key
        // matches.
        for (k in keys) {
            val v = get(k) ?: continue
            if (v.isJsonNull) continue
            if (!v.isJsonPrimitive) continue
            val prim = v.asJsonPrimitive
            when {
                prim.isString -> return prim.asString
                prim.isNumber || prim.isBoolean -> return prim.toString()
            }
        }
        return ""
    }
}
