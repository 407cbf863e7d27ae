package com.example.y_m.ui.screens

import androidx.compose.runtime.Composable
import com.example.y_m.viewmodel.WordViewModel

@Composable
fun LearnScreen(model: WordViewModel, onBack: () -> Unit) {}
