/*
 * Outlined counterpart of SButton: 48 dp high, showing a 20 dp spinner in place of the title while
 * loading.
 */
package com.selvario.components.button.secondary

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SSecondaryButton(
    title: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // Disabled only while loading. There is no isEnabled parameter, and the spinner takes the
    // theme's default color.
    OutlinedButton(onClick = onClick, modifier = modifier.height(48.dp), enabled = !isLoading) {
        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(title)
    }
}
