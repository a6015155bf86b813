/*
 * Picks a desktop sheet web view by operating system: on Windows it renders a KDroidFilter WebView
 * built from the URL, otherwise it passes the same arguments to SaralSheetWebView. The Windows
 * path calls onCreated once on entering composition and onPageLoaded when loading finishes,
 * printing each step.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.github.kdroidfilter.webview.web.LoadingState
import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.WebViewState
import io.github.kdroidfilter.webview.web.rememberWebViewState

/**
 * Read once when the file loads, so every call takes the same branch for the whole process.
 */
private val isWindows = System.getProperty("os.name").lowercase().contains("win")

@Composable
fun SheetWebView(
    url: String,
    modifier: Modifier,
    onCreated: () -> Unit,
    onPageLoaded: () -> Unit,
) {
    if (isWindows) {
        KdroidSheetWebView(url = url, modifier = modifier, onCreated = onCreated, onPageLoaded = onPageLoaded)
    } else {
        SaralSheetWebView(url = url, modifier = modifier, onCreated = onCreated, onPageLoaded = onPageLoaded)
    }
}

/** Windows path: KDroidFilter WebView. */
@Composable
private fun KdroidSheetWebView(
    url: String,
    modifier: Modifier,
    onCreated: () -> Unit,
    onPageLoaded: () -> Unit,
) {
    val state: WebViewState = rememberWebViewState(url)
    // Keyed on Unit, so it runs once each time the composable enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { println("WEBVIEW: composable entered"); println("WEBVIEW: URL = $url"); onCreated() }
    // Restarts on each loadingState change, so onPageLoaded can fire again if a later load also
    // reaches Finished.
    LaunchedEffect(state.loadingState) {
        println("WEBVIEW: loadingState = ${state.loadingState}")
        if (state.loadingState is LoadingState.Finished) { println("WEBVIEW: FINISHED"); onPageLoaded() }
    }
    WebView(state = state, modifier = modifier.background(Color.White))
}
