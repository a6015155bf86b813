package com.selvario.components.titlebar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Title row with a back arrow, a loading bar while [isLoading], and the screen's content below.
 * The content scrolls unless [scrollable] is false (pass false for content that scrolls itself,
 * such as a LazyColumn).
 */
@Composable
fun STitleBar(
    title: String = "",
    modifier: Modifier = Modifier.fillMaxSize(),
    titleAlign: Alignment.Horizontal = Alignment.Start,
    showBackButton: Boolean = true,
    isLoading: Boolean = false,
    scrollable: Boolean = true,
    onBack: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showBackButton && onBack != null) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            }
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp), horizontalAlignment = titleAlign) {
                Text(title, style = MaterialTheme.typography.titleLarge, maxLines = 1)
            }
        }
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        val body = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp)
        Column(
            modifier = if (scrollable) body.verticalScroll(rememberScrollState()) else body,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}
