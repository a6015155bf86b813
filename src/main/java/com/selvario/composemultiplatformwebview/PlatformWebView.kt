package com.selvario.composemultiplatformwebview

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.WebViewState
import io.github.kdroidfilter.webview.web.rememberWebViewState

/**
 * The app's web view over the desktop WebView; a null url opens a blank page.
 */
@Composable
fun rememberPlatformWebViewState(
    url: String?,
    javaScriptEnabled: Boolean = true,
    allowFileAccess: Boolean = false,
): WebViewState = rememberWebViewState(url ?: "about:blank").apply {
    webSettings.javaScriptEnabled = javaScriptEnabled
    webSettings.allowFileAccessFromFileURLs = allowFileAccess
}

/**
 * Reports every address the page loads through [onPageStarted] and [onUrlChange].
 */
@Composable
fun PlatformWebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    onCreated: () -> Unit = {},
    onDispose: () -> Unit = {},
    onPageStarted: (String) -> Unit = {},
    onUrlChange: (String) -> Unit = {},
) {
    DisposableEffect(state) {
        onCreated()
        this.onDispose { onDispose() }
    }
    LaunchedEffect(state.lastLoadedUrl) {
        state.lastLoadedUrl?.let {
            onPageStarted(it)
            onUrlChange(it)
        }
    }
    WebView(state = state, modifier = modifier.background(backgroundColor))
}
