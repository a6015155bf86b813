/*
 * Material button fixed at 48 dp high that swaps its label for a 20 dp spinner while loading.
 */
package com.selvario.components.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Primary button; while loading it shows a spinner and takes no clicks.
 */
@Composable
fun SButton(
    text: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    color: Color = MaterialTheme.colorScheme.onPrimary,
    loaderColor: Color = MaterialTheme.colorScheme.onPrimary,
    onClick: () -> Unit,
) {
    // A caller's modifier replaces the default, so passing one drops fillMaxWidth unless it is
    // repeated; the 48 dp height is appended either way.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        enabled = isEnabled && !isLoading,
        colors = ButtonDefaults.buttonColors(contentColor = color),
    ) {
        // The button is enabled only when isEnabled is true and isLoading is false, so isEnabled
        // true with isLoading true gives a disabled spinner. color sets only the content color;
        // the container keeps the theme default.
        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), color = loaderColor, strokeWidth = 2.dp)
        else Text(text)
    }
}
