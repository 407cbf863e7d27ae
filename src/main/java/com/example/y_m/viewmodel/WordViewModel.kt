/*
 * Holds the vocabulary screen's state. Settings are read from shared preferences into state flows,
 * and each setter writes them back. Word, progress and count flows from WordRepository are shared
 * as StateFlows, and filteredWords combines them with search, filter and category into one list.
 * Writes such as stars, reviews, imports, deletions and pack installs launch coroutines that call
 * the repository. The repository is built in init, so every member that reads it must be declared
 * below that block.
 */
package com.example.y_m.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.y_m.data.database.AppDatabase
import com.example.y_m.data.entity.Word
import com.example.y_m.data.repository.WordRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WordViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: WordRepository

    private val prefs = application.getSharedPreferences("ym_prefs", Context.MODE_PRIVATE)

    /**
     * Falls back to 20 when no goal is saved; the value is read once, at construction.
     */
    private val _dailyGoal = MutableStateFlow(prefs.getInt("daily_goal", 20))
    val dailyGoal = _dailyGoal.asStateFlow()

    private val _apiKey = MutableStateFlow(prefs.getString("api_key", "YOUR_API_KEY") ?: "YOUR_API_KEY")
    val apiKey = _apiKey.asStateFlow()

    private val _selectedCategory = MutableStateFlow(prefs.getString("selected_category", "全部") ?: "全部")
    val selectedCategory = _selectedCategory.asStateFlow()

    /**
     * The search text is the only filter state that is not persisted, so it starts empty on each
     * launch.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    private val _wordFilter = MutableStateFlow(prefs.getString("word_filter", "all") ?: "all")
    val wordFilter = _wordFilter.asStateFlow()

    init {
        val db = AppDatabase.getDatabase(application)
        val packPrefs = application.getSharedPreferences("word_packs", Context.MODE_PRIVATE)
        repository = WordRepository(db.wordDao(), db.wordProgressDao(), db.dailyRecordDao(), packPrefs)

        viewModelScope.launch {
            // The flag is saved only after initializeData returns, so if that call throws, the
            // next launch asks for the full init again.
            val needFullInit = !prefs.getBoolean("data_initialized", false)
            repository.initializeData(needFullInit)
            if (needFullInit) {
                prefs.edit().putBoolean("data_initialized", true).apply()
            }
        }
    }

    /**
     * WhileSubscribed(5000) keeps the upstream running five seconds after the last collector
     * leaves; .value stays at the empty initial value until something collects.
     */
    val allWords = repository.allWords.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Keyed by wordId so filters can look up each word's progress; if two rows share a wordId, the
     * later one wins.
     */
    val allProgress = repository.allProgress
        .map { list -> list.associateBy { it.wordId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())
    val masteredCount = repository.masteredCount.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val learningCount = repository.learningCount.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Each setter updates the flow first, so collectors see the change at once, then saves with
     * apply, which writes in the background.
     */
    fun setCategory(category: String) {
        _selectedCategory.value = category
        prefs.edit().putString("selected_category", category).apply()
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setWordFilter(filter: String) {
        _wordFilter.value = filter
        prefs.edit().putString("word_filter", filter).apply()
    }

    fun setDailyGoal(goal: Int) {
        _dailyGoal.value = goal
        prefs.edit().putInt("daily_goal", goal).apply()
    }

    fun setApiKey(key: String) {
        _apiKey.value = key
        prefs.edit().putString("api_key", key).apply()
    }

    /**
     * Each call builds a new combined flow in viewModelScope, so callers should keep the returned
     * StateFlow rather than call this again on every read.
     */
    fun filteredWords(): StateFlow<List<Word>> {
        return combine(allWords, allProgress, _searchQuery, _wordFilter, _selectedCategory) { words, progress, query, filter, category ->
            var filtered = words
            if (category != "全部") {
                // The label 日常 is stored as Daily, so choosing it keeps words whose category is
                // Daily; other labels are matched as given.
                val catKey = if (category == "日常") "Daily" else category
                filtered = filtered.filter { it.category == catKey }
            }
            if (query.isNotBlank()) {
                val q = query.lowercase()
                // English matches case-insensitively, so query TEA finds Steam; the Chinese field
                // is searched with the lowercased query.
                filtered = filtered.filter { it.en.lowercase().contains(q) || it.cn.contains(q) }
            }
            // Only starred and hard narrow the list; any other value, such as all, keeps
            // everything, and words without a progress row fail both tests.
            when (filter) {
                "starred" -> filtered = filtered.filter { progress[it.id]?.starred == true }
                "hard" -> filtered = filtered.filter { progress[it.id]?.difficulty == "hard" }
            }
            filtered
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun toggleStar(wordId: String) {
        viewModelScope.launch {
            val progress = repository.getProgress(wordId)
            // A word without a progress row counts as unstarred, so the first toggle stars it.
            repository.setStarred(wordId, !(progress?.starred ?: false))
        }
    }

    fun recordReview(wordId: String, correct: Boolean) {
        viewModelScope.launch {
            repository.recordReview(wordId, correct)
        }
    }

    fun setDifficulty(wordId: String, difficulty: String) {
        viewModelScope.launch {
            repository.setDifficulty(wordId, difficulty)
        }
    }

    suspend fun getWordsForLearning(count: Int = 10): List<Word> {
        // Passes the current allWords snapshot, which is empty until allWords has a collector and
        // the database has emitted.
        return repository.getWordsForLearning(allWords.value, _selectedCategory.value, count)
    }

    suspend fun getTodayRecord() = repository.getTodayRecord()

    suspend fun getRecentRecords() = repository.getRecentDailyRecords()

    // 添加单词
    fun importWord(en: String, cn: String, phonetic: String, example: String, category: String) {
        viewModelScope.launch {
            // For en Good Morning this gives import_good_morning_ followed by the current
            // milliseconds, so repeat imports of one word get distinct ids.
            val id = "import_${en.lowercase().replace(" ", "_")}_${System.currentTimeMillis()}"
            val word = Word(
                id = id,
                en = en,
                cn = cn,
                phonetic = phonetic,
                example = example,
                category = category,
                difficulty = "medium"
            )
            repository.insertWord(word)
        }
    }

    // 删除单词
    fun deleteWord(wordId: String) {
        viewModelScope.launch {
            repository.deleteWord(wordId)
        }
    }

    // 艾宾浩斯复习间隔（小时）：1h, 12h, 24h, 48h, 96h, 168h(7天), 360h(15天), 720h(30天)
    private val reviewIntervals = listOf(1L, 12L, 24L, 48L, 96L, 168L, 360L, 720L)

    fun getNextReviewInterval(correctCount: Int): Long {
        // The count is clamped: a negative count gives 1 hour, 20 gives 720 hours, and 3 gives 48
        // h, which is 48*3600*1000 = 172,800,000 ms.
        val idx = correctCount.coerceIn(0, reviewIntervals.size - 1)
        return reviewIntervals[idx] * 3600 * 1000
    }

    suspend fun getWordsForReview(count: Int = 20): List<Word> {
        val currentTime = System.currentTimeMillis()
        val progressMap = repository.getAllProgressList().associateBy { it.wordId }
        val words = repository.allWordsList()
        val reviewWords = mutableListOf<Word>()
        for (word in words) {
            val p = progressMap[word.id]
            // A word never reviewed is always due; a word with correctCount 1 last reviewed at
            // time T becomes due at T plus 12 hours.
            if (p == null || p.lastReviewed == null) {
                reviewWords.add(word)
            } else {
                val interval = getNextReviewInterval(p.correctCount)
                if (currentTime >= p.lastReviewed + interval) {
                    reviewWords.add(word)
                }
            }
            // The scan stops as soon as the list reaches count, so the result keeps the order of
            // allWordsList.
            if (reviewWords.size >= count) break
        }
        return reviewWords
    }

    fun getReviewStats(): Triple<Int, Int, Int> {
        val learning = learningCount.value
        val mastered = masteredCount.value
        // Reads StateFlow snapshots, so these are zero until the flows are collected; rows with 3
        // correct and 1 wrong, and with 2 correct and 0 wrong, give a total of 6.
        val total = allProgress.value.values.sumOf { it.correctCount + it.wrongCount }
        return Triple(learning, mastered, total)
    }

    // 单词包
    private val _installedPacks = MutableStateFlow(setOf("CET4", "CET6").filter { repository.isPackInstalled(it) }.toSet())
    /**
     * Only CET4 and CET6 are checked at construction; any other pack enters this set only through
     * installPack.
     */
    val installedPacks = _installedPacks.asStateFlow()

    fun installPack(category: String, onProgress: (current: Long, total: Long) -> Unit = { _, _ -> }, onResult: (success: Boolean, message: String) -> Unit) {
        val lower = category.lowercase()
        // The pack server and its mirror are settings, so a run can point them at another host.
        val server = prefs.getString("pack_server_url", "https://wordpacks.example")
        val mirror = prefs.getString("pack_mirror_url", "https://www.wordpacks.example")
        // The category is lowercased into each path, so CET4 gives .../words/cet4.json; the four
        // candidates are passed to installWordPack in this order.
        val urls = listOf(
            "$server/api/words/$lower.json",
            "$server/words/$lower.json",
            "$mirror/words/$lower.json",
            "$server/api/words/$lower.txt",
        )
        viewModelScope.launch {
            // The install runs on the IO dispatcher, and each progress report is relaunched in
            // viewModelScope on the main thread, so onProgress can update the UI.
            val result = withContext(Dispatchers.IO) {
                repository.installWordPack(category, urls, onProgress = { current, total ->
                    viewModelScope.launch { onProgress(current, total) }
                })
            }
            // onResult runs back in viewModelScope; on success, category is added as passed, not
            // lowercased, and the message includes the installed count.
            result.fold(
                onSuccess = { count ->
                    _installedPacks.value = _installedPacks.value + category
                    onResult(true, "已安装 $count 个单词")
                },
                onFailure = { error -> onResult(false, "安装失败: ${error.message}") }
            )
        }
    }

    fun uninstallPack(category: String) {
        viewModelScope.launch {
            repository.uninstallWordPack(category)
            // The set changes only after the repository call finishes; if that call throws, the
            // pack stays listed.
            _installedPacks.value = _installedPacks.value - category
        }
    }

    /**
     * Asks the repository directly instead of reading installedPacks.
     */
    fun isPackInstalled(category: String): Boolean = repository.isPackInstalled(category)
}
