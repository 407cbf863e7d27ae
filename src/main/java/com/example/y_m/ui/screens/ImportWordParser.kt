package com.example.y_m.ui.screens

private val englishRegex = Regex("^[A-Za-z][A-Za-z' \\-]*")
private val posRegex = Regex("^(n|v|adj|adv|vt|vi|prep|conj|pron|int|num|art)\\.\\s*")
private val posWords = setOf("n", "v", "adj", "adv", "vt", "vi", "prep", "conj", "pron", "int", "num", "art")
private val separators = charArrayOf('-', ':', '：', '|', '\t')

/**
 * One word per line: English first, then an optional /phonetic/ or [phonetic] (stored as
 * /phonetic/), an optional part of speech such as "v.", then the meaning. Lines without English
 * or without a meaning are skipped.
 */
internal fun parseImportLines(text: String): List<ImportWord> =
    text.removePrefix("\uFEFF").lines().mapNotNull { parseImportLine(it.trim()) }

private fun parseImportLine(line: String): ImportWord? {
    if (line.isEmpty()) return null
    val match = englishRegex.find(line) ?: return null
    var en = match.value.trimEnd(' ', '-')
    var rest = line.substring(match.value.length)
    var pos = ""

    val tokens = en.split(' ')
    if (rest.startsWith(".") && tokens.size > 1 && tokens.last() in posWords) {
        pos = tokens.last() + "."
        en = en.dropLast(tokens.last().length).trimEnd(' ', '-')
        rest = rest.substring(1)
    }
    if (en.isEmpty()) return null

    rest = stripSeparator(rest)
    var phonetic = ""
    if (pos.isEmpty()) {
        val close = when {
            rest.startsWith("/") -> rest.indexOf('/', 1)
            rest.startsWith("[") -> rest.indexOf(']', 1)
            else -> -1
        }
        if (close > 0) {
            val inner = rest.substring(1, close).trim()
            if (inner.isNotEmpty()) phonetic = "/$inner/"
            rest = stripSeparator(rest.substring(close + 1))
        }
        posRegex.find(rest)?.let {
            pos = it.groupValues[1] + "."
            rest = rest.substring(it.value.length)
        }
    }

    val cn = rest.trim()
    if (cn.isEmpty()) return null
    return ImportWord(en, cn, phonetic, pos)
}

private fun stripSeparator(s: String): String {
    val t = s.trimStart()
    return if (t.isNotEmpty() && t[0] in separators) t.substring(1).trimStart() else t
}
