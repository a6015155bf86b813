/*
 * Clickable Material card whose content lays out as a Column, filled by default with the theme's
 * surfaceContainer color.
 */
package com.selvario.components.card

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun SCard(
    modifier: Modifier = Modifier.fillMaxWidth(),
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The default modifier fills the width; a caller's own modifier replaces that default rather
    // than adding to it.
    Card(onClick = onClick, modifier = modifier, colors = CardDefaults.cardColors(containerColor = containerColor), content = content)
}
