/*
 * Hosts the app's single Compose screen. The activity initializes AudioPlayer and sets MainScreen
 * as its content, and MainScreen keeps navigation state in remembered variables rather than using
 * a navigation library. On first composition it prompts for notification permission on Android 13+
 * and schedules review reminders once the permission is granted, or right away on older versions.
 * Overlay flags for user selection, AI chat and settings are checked in that order, and the first
 * one set returns early in place of the tabbed layout. Otherwise one of five tab screens is drawn
 * under a bottom TabBar, and all screens share one WordViewModel.
 */
package com.example.y_m

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.y_m.notification.NotificationHelper
import com.example.y_m.ui.components.TabBar
import com.example.y_m.ui.screens.AiChatScreen
import com.example.y_m.ui.screens.HomeScreen
import com.example.y_m.ui.screens.LearnScreen
import com.example.y_m.ui.screens.ReviewScreen
import com.example.y_m.ui.screens.SettingsScreen
import com.example.y_m.ui.screens.StatsScreen
import com.example.y_m.ui.screens.UserSelectScreen
import com.example.y_m.ui.screens.VocabScreen
import com.example.y_m.ui.theme.bgColor
import com.example.y_m.util.AudioPlayer
import com.example.y_m.viewmodel.WordViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialized with the application context before setContent, so it is ready before any
        // screen is composed.
        AudioPlayer.init(applicationContext)
        setContent { MaterialTheme { MainScreen() } }
    }
}

@Composable
fun MainScreen(model: WordViewModel = viewModel()) {
    var selectedTab by remember { mutableIntStateOf(0) }
    var showSettings by remember { mutableStateOf(false) }
    var showAiChat by remember { mutableStateOf(false) }
    var showUserSelect by remember { mutableStateOf(false) }
    // Set only by UserSelectScreen's callback and read by AiChatScreen. It stays empty until a
    // user is picked.
    var selectedUserId by remember { mutableStateOf("") }
    val context = LocalContext.current
    var showPermissionDialog by remember { mutableStateOf(false) }

    // The launcher must be created on every composition, not conditionally. Reminders are
    // scheduled only when the result reports a grant.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                NotificationHelper.scheduleNextReview(context)
                android.widget.Toast.makeText(context, "复习提醒已开启", android.widget.Toast.LENGTH_SHORT).show()
            } else {
                android.widget.Toast.makeText(context, "通知权限未授予，将无法接收复习提醒", android.widget.Toast.LENGTH_LONG).show()
            }
        }
    )

    // The Unit key runs this once when MainScreen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showPermissionDialog = true
            }
        } else {
            // Android 13 以前，通知权限默认授予
            NotificationHelper.scheduleNextReview(context)
        }
    }

    // Starts at 0, so the first back press is always far from it and shows the toast instead of
    // exiting.
    var lastBackPressTime by remember { mutableLongStateOf(0L) }

    // 首页连续点击返回退出
    BackHandler(enabled = !showSettings && selectedTab == 0) {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10000 ms stores the time. A press at 11500 ms gives 1500 < 2000 and
        // finishes. A press at 12500 ms instead gives 2500, which restarts the window and shows
        // the toast again.
        if (currentTime - lastBackPressTime < 2000) {
            (context as? ComponentActivity)?.finish()
        } else {
            lastBackPressTime = currentTime
            android.widget.Toast.makeText(context, "再按一次退出应用", android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    // 其他标签页返回首页
    BackHandler(enabled = !showSettings && selectedTab != 0) {
        selectedTab = 0
    }

    // Composed before the overlay early returns, so the dialog appears over whichever screen is
    // showing.
    if (showPermissionDialog) {
        AlertDialog(
            onDismissRequest = { showPermissionDialog = false },
            title = { Text("开启复习提醒") },
            text = { Text("我们需要通知权限来按时提醒您复习单词，以便更好地记忆。") },
            confirmButton = {
                TextButton(onClick = {
                    showPermissionDialog = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The version check repeats here because POST_NOTIFICATIONS can only be
                        // requested at runtime on API 33 and above.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }) {
                    Text("允许")
                }
            },
            dismissButton = {
                TextButton(onClick = { showPermissionDialog = false }) {
                    Text("暂不需要")
                }
            }
        )
    }

    if (showUserSelect) {
        // Registered after the tab-level handlers, so while it is enabled the back dispatcher
        // routes presses here first.
        BackHandler(enabled = true) { showUserSelect = false }
        UserSelectScreen(
            onSelected = { userId ->
                selectedUserId = userId; showUserSelect = false; showAiChat = true
            },
            onBack = { showUserSelect = false }
        )
        // Returning here skips the chat, settings and tab layout, including the TabBar.
        return
    }

    if (showAiChat) {
        BackHandler(enabled = true) { showAiChat = false }
        // Collected inside this branch, so the key is observed only while the chat is shown.
        val apiKey by model.apiKey.collectAsState()
        AiChatScreen(
            apiKey = apiKey,
            userId = selectedUserId,
            onBack = { showAiChat = false },
            onGoToSettings = { showAiChat = false; showSettings = true },
            onBackToUserSelect = { showAiChat = false; showUserSelect = true }
        )
        return
    }

    if (showSettings) {
        BackHandler(enabled = true) { showSettings = false }
        SettingsScreen(model = model, onBack = { showSettings = false })
        return
    }

    Box(modifier = Modifier.fillMaxSize().background(bgColor)) {
        // Only values 0 to 4 have a screen. Any other value leaves just the background and the
        // TabBar.
        when (selectedTab) {
            0 -> HomeScreen(model, onNavigateToLearn = { selectedTab = 1 },
                onNavigateToReview = { selectedTab = 2 }, onGoToSettings = { showSettings = true },
                onNavigateToChat = { showUserSelect = true })

            1 -> LearnScreen(model, onBack = { selectedTab = 0 })

            2 -> ReviewScreen(model)

            3 -> VocabScreen(model, onGoToSettings = { showSettings = true })

            4 -> StatsScreen(model, onGoToSettings = { showSettings = true })
        }
        // Placed last in the Box so that it draws on top of the tab screen at the bottom edge.
        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
            TabBar(selectedIndex = selectedTab, onTabSelected = { selectedTab = it })
        }
    }
}
