/*
 * Shows a page in a full-size platform web view and calls onShouldGoBack when the page's URL
 * contains "#about-us".
 */
package com.selvario.home.ui.zoom

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.selvario.composemultiplatformwebview.PlatformWebView
import com.selvario.composemultiplatformwebview.rememberPlatformWebViewState

@Composable
fun ZoomLiveWebView(
    url: String?,
    onShouldGoBack: () -> Unit
) {
    val webViewState = rememberPlatformWebViewState(url = url)

    // Kept across recompositions, so the back callback runs at most once while this composable
    // stays in the composition.
    var hasGoneBack by remember {
        mutableStateOf(false)
    }

    PlatformWebView(
        state = webViewState,
        modifier = Modifier.fillMaxSize(),
        onUrlChange = remember(onShouldGoBack) {
            { currentUrl ->
                val isLeaveUrl = currentUrl.contains("#about-us")

                // Only trigger the back navigation once
                if (!hasGoneBack && isLeaveUrl) {
                    // Set before calling back so a later URL change can't fire onShouldGoBack
                    // again.
                    hasGoneBack = true
                    onShouldGoBack()
                }
            }
        }
    )
}
