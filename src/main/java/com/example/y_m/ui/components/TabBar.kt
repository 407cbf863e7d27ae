/*
 * Draws a bottom navigation bar that reads its selection from the caller and reports taps back
 * through a callback, keeping no state of its own. The entries in tabItems are laid out in list
 * order inside a grey, pill-shaped row. The entry whose index equals selectedIndex gets a green
 * highlight, white colouring and its filled icon. Tapping any entry passes that entry's list index
 * to onTabSelected. The bar shows the new selection only after the caller recomposes it with the
 * updated index.
 */
package com.example.y_m.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CollectionsBookmark
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.y_m.ui.theme.cardBg
import com.example.y_m.ui.theme.primaryGreen
import com.example.y_m.ui.theme.tabInactive

/**
 * The list position is the tab index used for both the comparison and the callback, so reordering
 * entries changes which index each screen receives. Each entry pairs a filled icon for its
 * selected state with an outlined icon for its unselected state.
 */
val tabItems = listOf(
    TabItem("首页", Icons.Filled.Home, Icons.Outlined.Home),
    TabItem("学习", Icons.Filled.MenuBook, Icons.Outlined.MenuBook),
    TabItem("复习", Icons.Filled.AutoStories, Icons.Outlined.AutoStories),
    TabItem("词库", Icons.Filled.CollectionsBookmark, Icons.Outlined.CollectionsBookmark),
    TabItem("统计", Icons.Filled.BarChart, Icons.Outlined.BarChart)
)

/**
 * If selectedIndex falls outside 0..4, no tab matches, so every tab renders unselected, yet taps
 * still report valid indices.
 */
@Composable
fun TabBar(
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit
) {
    // The background comes before both paddings, so the card colour also fills the navigation-bar
    // inset that navigationBarsPadding adds inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(cardBg)
            .padding(horizontal = 4.dp, vertical = 4.dp)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Clipping before the background makes the grey fill follow the 36dp rounded outline. The
        // inner 4dp padding keeps the highlighted tab inset from the pill's edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .clip(RoundedCornerShape(36.dp))
                .background(Color(0xFFE8E6E3))
                .padding(4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Each entry takes weight(1f), so the five tabs share the row's inner width equally,
            // each getting one fifth.
            tabItems.forEachIndexed { index, item ->
                val selected = index == selectedIndex
                // Clipping comes before the background and clickable, so both the green highlight
                // and the touch ripple are confined to the 26dp rounded shape.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(26.dp))
                        .background(if (selected) primaryGreen else Color.Transparent)
                        .clickable { onTabSelected(index) },
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.padding(vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The label serves as the icon's accessibility description even though the
                        // Text below also shows the same label.
                        Icon(
                            imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
                            contentDescription = item.label,
                            modifier = Modifier.size(20.dp),
                            tint = if (selected) Color.White else tabInactive
                        )
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = item.label,
                            color = if (selected) Color.White else tabInactive,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}
