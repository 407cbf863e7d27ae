package com.example.y_m.ui.screens

/**
 * 词库包展示信息。
 *
 * [cat] 类型标签。
 * [count] 词汇数量描述。
 * [desc] 词库简介。
 */
data class PackInfo(val cat: String, val count: String, val desc: String)
