/*
 * Stand-in for the KDroidFilter WebView library (not served for Maven; a browser engine is a
 * renderer and is not rebuilt here). It fetches the page over HTTP, follows redirects one hop at
 * a time, exposing each address as lastLoadedUrl and the progress as loadingState, and shows the
 * page's text. No scripts run.
 */
package io.github.kdroidfilter.webview.web

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.kdroidfilter.webview.util.KLogSeverity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

sealed class LoadingState {
    data object Initializing : LoadingState()
    data object Loading : LoadingState()
    data object Finished : LoadingState()
}

class DesktopWebSettings {
    var dataDirectory: String? = null
}

/**
 * Only customUserAgentString is read here; the JavaScript, file access, log and data directory
 * settings change nothing in this stub, while the library applies them to its engine.
 */
class WebSettings {
    var javaScriptEnabled = true
    var customUserAgentString: String? = null
    var allowFileAccessFromFileURLs = false
    var allowUniversalAccessFromFileURLs = false
    var logSeverity = KLogSeverity.Info
    val desktopWebSettings = DesktopWebSettings()
}

class WebViewState(val initialUrl: String) {
    var lastLoadedUrl by mutableStateOf<String?>(null)
        internal set
    var loadingState by mutableStateOf<LoadingState>(LoadingState.Initializing)
        internal set
    var pageText by mutableStateOf("")
        internal set
    val webSettings = WebSettings()
}

/**
 * An empty class in this stub, and WebView ignores it, unlike the library's navigator, which
 * drives back, forward, reload and new loads.
 */
class WebViewNavigator

@Composable
fun rememberWebViewState(url: String): WebViewState = remember(url) { WebViewState(url) }

@Composable
fun rememberWebViewNavigator(): WebViewNavigator = remember { WebViewNavigator() }

private val http = HttpClient.newBuilder()
    .followRedirects(HttpClient.Redirect.NEVER)
    .connectTimeout(Duration.ofSeconds(10))
    .build()

private suspend fun WebViewState.load() = withContext(Dispatchers.IO) {
    var url = initialUrl
    loadingState = LoadingState.Loading
    repeat(10) {
        val response = runCatching {
            val request = HttpRequest.newBuilder(URI(url)).GET()
            webSettings.customUserAgentString?.let { request.header("User-Agent", it) }
            http.send(request.build(), HttpResponse.BodyHandlers.ofString())
        }
        lastLoadedUrl = url
        val location = response.getOrNull()?.takeIf { it.statusCode() in 300..399 }?.headers()?.firstValue("Location")?.orElse(null)
        if (location == null) {
            pageText = response.fold(
                { it.body().replace(Regex("(?s)<(script|style|title).*?</\\1>"), " ").replace(Regex("<[^>]*>"), " ")
                    .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                    .replace(Regex("\\s+"), " ").trim() },
                { "This page could not be loaded: ${it.message ?: it.javaClass.simpleName}" },
            )
            loadingState = LoadingState.Finished
            return@withContext
        }
        url = URI(url).resolve(location).toString()
    }
    loadingState = LoadingState.Finished
}

@Composable
fun WebView(state: WebViewState, modifier: Modifier = Modifier, navigator: WebViewNavigator = rememberWebViewNavigator()) {
    LaunchedEffect(state) { state.load() }
    Column(modifier.verticalScroll(rememberScrollState()).padding(8.dp)) {
        Text(state.lastLoadedUrl ?: state.initialUrl, style = MaterialTheme.typography.labelSmall)
        Text(state.pageText)
    }
}
