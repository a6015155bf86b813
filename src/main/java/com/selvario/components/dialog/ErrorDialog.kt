/*
 * Modal alert showing an ErrorData's message under the title "Error".
 */
package com.selvario.components.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.selvario.models.ErrorData

/**
 * Shows an error; OK or a dismissal calls [onRetry].
 */
@Composable
fun ErrorDialog(errorData: ErrorData, onRetry: () -> Unit) {
    // The dialog stays up for as long as the caller keeps composing it, so onRetry is where the
    // caller must stop showing it.
    AlertDialog(
        onDismissRequest = onRetry,
        confirmButton = { TextButton(onClick = onRetry) { Text("OK") } },
        title = { Text("Error") },
        text = { Text(errorData.message) },
    )
}
