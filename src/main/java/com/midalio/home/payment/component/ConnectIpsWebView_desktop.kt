/*
 * Two composables host the connectIPS payment page in a WebView and watch each completed page load
 * for a terminal redirect. Each load's URL goes to ConnectIpsRedirectResolver, and a non-null
 * result marks the flow as finished. The dialog variant only tells its caller whether the outcome
 * was SUCCESS. The screen variant stores the outcome's message in ConnectIpsPaymentError and hands
 * over the full result, guarded by a remembered flag.
 */
package com.midalio.home.payment.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selvario.components.text.STextView
import com.selvario.home.ui.payment.data.ConnectIpsResult

import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.WebViewNavigator
import io.github.kdroidfilter.webview.web.rememberWebViewNavigator
import io.github.kdroidfilter.webview.web.rememberWebViewState

/**
 * Desktop actual: a full-screen modal dialog that renders the hosted connectIPS
 * page in a WebView. Watches `lastLoadedUrl` for a terminal redirect and
 * tells the caller through [onTerminalRedirect] whether it resolved to a success.
 *
 * No back button / no action bar.
 */
@Composable
fun ConnectIpsWebViewDialog(
    url: String,
    onTerminalRedirect: (success: Boolean) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Both objects are remembered, so recomposition keeps the same page and history instead of
    // starting a new load.
    val state = rememberWebViewState(url)
    val navigator = rememberWebViewNavigator()

    // `lastLoadedUrl` updates after each completed navigation; watch for a
    // terminal redirect and notify the caller.
    LaunchedEffect(state.lastLoadedUrl) {
        // The URL is null until the first page finishes loading, so the effect returns without
        // doing anything.
        val current = state.lastLoadedUrl ?: return@LaunchedEffect
        // The resolver returns null for intermediate pages, so only terminal URLs reach the
        // callback.
        val outcome = ConnectIpsRedirectResolver.resolve(current) ?: return@LaunchedEffect
        // Every resolved result other than SUCCESS, whatever its kind, is reported as false.
        onTerminalRedirect(outcome.result == ConnectIpsResult.SUCCESS)
    }

    // Turning off the platform default width lets the full-size Surface cover the whole window
    // instead of a narrow dialog.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            WebView(
                state = state,
                navigator = navigator,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Page-level variant with a top bar and back handling. Reports the resolved
 * outcome through [onResult] at most once.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ConnectIpsWebViewScreen(
    url: String,
    onResult: (ConnectIpsResult) -> Unit,
    onBack: () -> Unit,
) {
    val state = rememberWebViewState(url)
    val navigator = rememberWebViewNavigator()
    // The flag lives in plain remember, so it survives recomposition but not removal of this
    // composable.
    var handled by remember { mutableStateOf(false) }
    // The system back gesture and the top-bar arrow both go to the same onBack.
    BackHandler(enabled = true) { onBack() }

    LaunchedEffect(state.lastLoadedUrl) {
        val current = state.lastLoadedUrl ?: return@LaunchedEffect
        // Once a terminal URL has been handled, later loads, such as a reload of that page, are
        // ignored.
        if (handled) return@LaunchedEffect
        ConnectIpsRedirectResolver.resolve(current)?.let {
            handled = true
            // The message is stored before onResult is called.
            ConnectIpsPaymentError.set(it.message)
            onResult(it.result)
        }
    }

    // The bar is a fixed 56dp high, and weight(1f) gives the WebView all the remaining height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The shared back-arrow lambda.
            IconButton(onClick = onBack, content = ComposableSingletonsConnectIpsWebView_desktopKt.backIcon)
            STextView("Connect IPS", style = MaterialTheme.typography.titleMedium)
        }
        WebView(
            state = state,
            navigator = navigator,
            modifier = Modifier.weight(1f).fillMaxWidth(),
        )
    }
}
