package com.example.y_m.ui.screens

import androidx.compose.runtime.Composable

@Composable
fun UserSelectScreen(onSelected: (String) -> Unit, onBack: () -> Unit) {}
