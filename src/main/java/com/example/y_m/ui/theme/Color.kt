package com.example.y_m.ui.theme

import androidx.compose.ui.graphics.Color

val primaryGreen = Color(0xFF2E7D5B)
val lightGreen = Color(0xFFDCEFE4)
val warmCoral = Color(0xFFE76F51)
val bgColor = Color(0xFFF7F6F3)
val cardBg = Color(0xFFFFFFFF)
val borderColor = Color(0xFFE3E1DC)
val textPrimary = Color(0xFF1F2421)
val textSecondary = Color(0xFF5C625E)
val textTertiary = Color(0xFF8E938F)
val tabInactive = Color(0xFF77807A)
