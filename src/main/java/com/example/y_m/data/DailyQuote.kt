package com.example.y_m.data

/**
 * 每日一句数据
 */
data class DailyQuote(
    val en: String,  // 英文
    val cn: String   // 中文
)
