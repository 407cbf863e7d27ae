package com.example.y_m.ui.screens

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.y_m.data.entity.Word
import com.example.y_m.ui.theme.bgColor
import com.example.y_m.ui.theme.borderColor
import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.lightGreen
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.textPrimary
import com.example.y_m.ui.theme.textSecondary
import com.example.y_m.ui.theme.textTertiary
import com.example.y_m.ui.theme.warmCoral
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun VocabScreen(model: WordViewModel, onGoToSettings: () -> Unit) {
    val context = LocalContext.current
    val searchQueryState = model.searchQuery.collectAsState()
    val selectedCategory = model.selectedCategory.collectAsState()
    val wordFilter = model.wordFilter.collectAsState()
    val filteredFlow = remember { model.filteredWords() }
    val filteredWords = filteredFlow.collectAsState()
    val allProgress = model.allProgress.collectAsState()
    val installedPacks = model.installedPacks.collectAsState()

    val showVocabTopMenu = remember { mutableStateOf(false) }
    val showPackManager = remember { mutableStateOf(false) }
    val multiSelectMode = remember { mutableStateOf(false) }
    val showImportDialog = remember { mutableStateOf(false) }
    val showFileHintDialog = remember { mutableStateOf(false) }
    val showFileImportDialog = remember { mutableStateOf(false) }
    val showBatchDeleteDialog = remember { mutableStateOf(false) }
    val selectedIds = remember { mutableStateOf(emptySet<String>()) }
    val expandedWordId = remember { mutableStateOf<String?>(null) }
    val wordToDelete = remember { mutableStateOf<Word?>(null) }
    val fileImportWords = remember { mutableStateOf(emptyList<ImportWord>()) }
    val fileImportCategory = remember { mutableStateOf("Daily") }

    val isInstallingState = remember { mutableStateOf(false) }
    val installingPackState = remember { mutableStateOf<String?>(null) }
    val totalBytesState = remember { mutableLongStateOf(-1L) }
    val downloadedBytesState = remember { mutableLongStateOf(0L) }
    val installStatusState = remember { mutableStateOf<String?>(null) }

    val importEn = remember { mutableStateOf("") }
    val importCn = remember { mutableStateOf("") }
    val importPhonetic = remember { mutableStateOf("") }
    val importExample = remember { mutableStateOf("") }
    val importCategory = remember { mutableStateOf("Daily") }

    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val text = runCatching {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
        }.getOrNull().orEmpty()
        val words = parseImportLines(text)
        if (words.isEmpty()) {
            Toast.makeText(context, "文件中没有可导入的单词", Toast.LENGTH_SHORT).show()
        } else {
            fileImportWords.value = words
            showFileImportDialog.value = true
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(bgColor)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 16.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("词库", modifier = Modifier.weight(1f), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = textPrimary)
            Box {
                IconButton(onClick = { showVocabTopMenu.value = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = "更多", tint = textPrimary)
                }
                DropdownMenu(
                    expanded = showVocabTopMenu.value,
                    onDismissRequest = { showVocabTopMenu.value = false },
                    containerColor = cardBg
                ) {
                    with(VocabScreenTopMenuContent(onGoToSettings, showVocabTopMenu, showPackManager, multiSelectMode, showImportDialog, showFileHintDialog)) { invoke() }
                }
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item(key = "search") {
                OutlinedTextField(
                    value = searchQueryState.value,
                    onValueChange = { model.setSearchQuery(it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("搜索单词或释义", color = textTertiary) },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = textTertiary) },
                    trailingIcon = { VocabScreenSearchClearButton(model, searchQueryState)() },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = primaryGreen,
                        unfocusedBorderColor = borderColor,
                        focusedContainerColor = cardBg,
                        unfocusedContainerColor = cardBg
                    )
                )
            }
            if (multiSelectMode.value) {
                item(key = "batch") {
                    Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = lightGreen)) {
                        FlowRow(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
                            IconButton(onClick = {
                                val ids = filteredWords.value.map { it.id }.toSet()
                                selectedIds.value = if (ids.isNotEmpty() && selectedIds.value.containsAll(ids)) emptySet() else ids
                            }) {
                                VocabScreenSelectAllIcon(selectedIds, filteredWords)()
                            }
                            BatchBarContent(selectedIds, showBatchDeleteDialog)
                            IconButton(onClick = { showBatchDeleteDialog.value = true }) {
                                VocabScreenDeleteIcon(selectedIds)()
                            }
                            TextButton(onClick = {
                                selectedIds.value = emptySet()
                                multiSelectMode.value = false
                            }) {
                                Text("退出多选", color = textSecondary)
                            }
                        }
                    }
                }
            }
            item(key = "categories") {
                ChipRow(listOf("全部" to "全部", "CET4" to "CET4", "CET6" to "CET6", "日常" to "日常"), selectedCategory.value) {
                    model.setCategory(it)
                }
            }
            item(key = "filters") {
                ChipRow(listOf("all" to "全部单词", "starred" to "收藏", "hard" to "困难"), wordFilter.value) {
                    model.setWordFilter(it)
                }
            }
            item(key = "count") { WordCountHeader(filteredWords) }
            items(filteredWords.value, key = { it.id }) { word ->
                SwipeableWordItem(
                    word = word,
                    progress = allProgress.value[word.id],
                    model = model,
                    expandedWordId = expandedWordId,
                    multiSelectMode = multiSelectMode.value,
                    selectedIds = selectedIds,
                    wordToDelete = wordToDelete
                )
            }
        }
    }

    wordToDelete.value?.let { word ->
        AlertDialog(
            onDismissRequest = { wordToDelete.value = null },
            title = { Text("删除单词") },
            text = { Text("确定删除「${word.en}」吗？") },
            confirmButton = {
                TextButton(onClick = {
                    model.deleteWord(word.id)
                    wordToDelete.value = null
                }) { Text("删除", color = warmCoral) }
            },
            dismissButton = { TextButton(onClick = { wordToDelete.value = null }) { Text("取消") } },
            containerColor = cardBg
        )
    }

    if (showBatchDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showBatchDeleteDialog.value = false },
            title = { Text("批量删除") },
            text = { Text("确定删除所选的 ${selectedIds.value.size} 个单词？") },
            confirmButton = {
                TextButton(onClick = {
                    selectedIds.value.forEach { model.deleteWord(it) }
                    selectedIds.value = emptySet()
                    multiSelectMode.value = false
                    showBatchDeleteDialog.value = false
                }) { Text("删除", color = warmCoral) }
            },
            dismissButton = { TextButton(onClick = { showBatchDeleteDialog.value = false }) { Text("取消") } },
            containerColor = cardBg
        )
    }

    if (showImportDialog.value) {
        AlertDialog(
            onDismissRequest = { showImportDialog.value = false },
            title = { Text("添加单词") },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    ImportField(importEn, "英文")
                    ImportField(importCn, "释义")
                    ImportField(importPhonetic, "音标")
                    ImportField(importExample, "例句")
                    ChipRow(listOf("CET4" to "CET4", "CET6" to "CET6", "Daily" to "日常"), importCategory.value) {
                        importCategory.value = it
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (importEn.value.isBlank() || importCn.value.isBlank()) {
                            Toast.makeText(context, "英文和释义不能为空", Toast.LENGTH_SHORT).show()
                        } else {
                            model.importWord(
                                importEn.value.trim(), importCn.value.trim(), importPhonetic.value.trim(),
                                importExample.value.trim(), importCategory.value
                            )
                            Toast.makeText(context, "已添加", Toast.LENGTH_SHORT).show()
                            showImportDialog.value = false
                            importEn.value = ""
                            importCn.value = ""
                            importPhonetic.value = ""
                            importExample.value = ""
                        }
                    },
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                ) { Text("添加") }
            },
            dismissButton = VocabScreenCloseImportButton(showImportDialog),
            containerColor = cardBg
        )
    }

    if (showFileHintDialog.value) {
        AlertDialog(
            onDismissRequest = { showFileHintDialog.value = false },
            title = { Text("支持的 TXT 格式") },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text("每行一个单词，支持以下写法：", color = textSecondary, fontSize = 13.sp)
                    listOf(
                        "abandon 放弃",
                        "abandon - 放弃",
                        "abandon: 放弃",
                        "abandon|放弃",
                        "abandon\\t放弃",
                        "abandon /əˈbændən/ v. 放弃"
                    ).forEach { Text(it, color = textPrimary, fontSize = 14.sp) }
                }
            },
            confirmButton = VocabScreenFileHintButton(filePicker, showFileHintDialog),
            dismissButton = VocabScreenCloseFileHintButton(showFileHintDialog),
            containerColor = cardBg
        )
    }

    if (showFileImportDialog.value) {
        AlertDialog(
            onDismissRequest = { showFileImportDialog.value = false },
            title = { Text("导入文件") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("共解析到 ${fileImportWords.value.size} 个单词", color = textPrimary, fontSize = 14.sp)
                    ChipRow(listOf("CET4" to "CET4", "CET6" to "CET6", "Daily" to "日常"), fileImportCategory.value) {
                        fileImportCategory.value = it
                    }
                }
            },
            confirmButton = VocabScreenFileImportButton(model, context, fileImportWords, fileImportCategory, showFileImportDialog),
            dismissButton = VocabScreenCancelFileImportButton(showFileImportDialog, fileImportWords),
            containerColor = cardBg
        )
    }

    if (showPackManager.value) {
        val packs = listOf(
            PackInfo("CET4", "约 4500 词", "大学英语四级核心词汇"),
            PackInfo("CET6", "约 6000 词", "大学英语六级核心词汇")
        )
        AlertDialog(
            onDismissRequest = { showPackManager.value = false },
            title = { Text("词库包管理") },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    packs.forEach { pack ->
                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = bgColor)
                        ) {
                            PackCardContent(
                                pack, pack.cat in installedPacks.value, model, context,
                                isInstallingState, installingPackState, totalBytesState,
                                downloadedBytesState, installStatusState
                            )
                        }
                    }
                }
            },
            confirmButton = { ClosePackManagerButton(showPackManager) },
            containerColor = cardBg
        )
    }
}

@Composable
private fun ChipRow(options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { (value, label) ->
            FilterChip(
                selected = selected == value,
                onClick = { onSelect(value) },
                label = { Text(label, fontSize = 13.sp) },
                shape = RoundedCornerShape(12.dp),
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = cardBg,
                    labelColor = textSecondary,
                    selectedContainerColor = primaryGreen,
                    selectedLabelColor = Color.White
                )
            )
        }
    }
}

@Composable
private fun ImportField(state: MutableState<String>, label: String) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = primaryGreen, focusedLabelColor = primaryGreen)
    )
}
