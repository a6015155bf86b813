/*
 * Shows a URL in a platform web view on a white background and reports progress through callbacks:
 * onCreated is passed straight through, while onPageLoaded is driven from the page-start event and
 * fires only for http or https addresses.
 */
package com.midalio.home.test.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.selvario.composemultiplatformwebview.PlatformWebView
import com.selvario.composemultiplatformwebview.rememberPlatformWebViewState

@Composable
fun SaralSheetWebView(
    url: String,
    modifier: Modifier,
    onCreated: () -> Unit,
    onPageLoaded: () -> Unit,
) {
    val state = rememberPlatformWebViewState(url, true, true)
    var sawBlank by remember { mutableStateOf(false) }

    PlatformWebView(
        state = state,
        modifier = modifier,
        Color.White,
        onCreated = onCreated,
        onDispose = {
        },
        onPageStarted = { loadingUrl ->
            println("EXCEL-TIMING macOS URL: $loadingUrl")
            val isWebUrl = loadingUrl.startsWith("http://") || loadingUrl.startsWith("https://")
            if (isWebUrl) {
                println("EXCEL-TIMING URL condition matched")
                // This runs when a page starts rather than when it finishes, and again for each
                // later http(s) navigation; other schemes are ignored.
                onPageLoaded()
            }
        },
    )
}
