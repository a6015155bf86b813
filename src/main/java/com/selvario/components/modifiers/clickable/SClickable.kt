package com.selvario.components.modifiers.clickable

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

fun Modifier.sClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
