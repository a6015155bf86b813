package com.midalio.home.payment.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.selvario.components.progress.CircularProgress

/**
 * A payment's status: a spinner while [isLoading], the text, and OK (once loading ends), which
 * reports [shouldGoBack]. Only OK closes it.
 */
@Composable
fun StatusDialog(text: String, isLoading: Boolean, shouldGoBack: Boolean, onDismiss: (Boolean) -> Unit) {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = { TextButton(onClick = { onDismiss(shouldGoBack) }, enabled = !isLoading) { Text("OK") } },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (isLoading) CircularProgress()
                Text(text)
            }
        },
    )
}
