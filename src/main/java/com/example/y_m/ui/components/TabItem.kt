/*
 * Holds one navigation entry's label and its two icon variants.
 */
package com.example.y_m.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class TabItem(
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
