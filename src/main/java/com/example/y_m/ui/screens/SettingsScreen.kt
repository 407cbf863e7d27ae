package com.example.y_m.ui.screens

import androidx.compose.runtime.Composable
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun SettingsScreen(model: WordViewModel, onBack: () -> Unit) {}
