package com.example.y_m.ui.screens

import androidx.compose.runtime.Composable
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun HomeScreen(model: WordViewModel, onNavigateToLearn: () -> Unit, onNavigateToReview: () -> Unit, onGoToSettings: () -> Unit, onNavigateToChat: () -> Unit) {}
