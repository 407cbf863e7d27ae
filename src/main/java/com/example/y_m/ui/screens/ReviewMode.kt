/*
 * Names the two review styles, card and dictation.
 */
package com.example.y_m.ui.screens

// 定义复习模式枚举
enum class ReviewMode {
    CARD,
    DICTATION

}
