package com.selvario.components.toast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * The toast on screen. Screens call SToast during composition and clear their error in the same
 * pass, so the message lives here rather than in the caller.
 */
object SToastHost {
    var message by mutableStateOf<String?>(null)
}

@Composable
fun SToast(message: String) {
    SideEffect { SToastHost.message = message }
}

/**
 * Shows the current toast over the app for three seconds.
 */
@Composable
fun SToastOverlay() {
    val message = SToastHost.message ?: return
    LaunchedEffect(message) {
        delay(3000)
        SToastHost.message = null
    }
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.BottomCenter) {
        Snackbar(containerColor = MaterialTheme.colorScheme.inverseSurface) { Text(message) }
    }
}
