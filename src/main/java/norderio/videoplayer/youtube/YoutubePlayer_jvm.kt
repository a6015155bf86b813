/*
 * Shows a web page inside a desktop Compose WebView, either a URL passed in directly or a player
 * page built from a video id. The URL is computed first and keys the whole block. The WebView
 * state and its settings are created inside that block, before the WebView is composed.
 */
package norderio.videoplayer.youtube

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import com.midalio.getUserDataPath
import com.selvario.constant.NetworkConstant
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState
import io.github.kdroidfilter.webview.util.KLogSeverity
import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.rememberWebViewState
import java.io.File

fun executeCommand(navigator: WebViewNavigator, execCommand: PlayerCommand, webViewState: WebViewState) {}

@Composable
fun DesktopYoutubeComposable(modifier: Modifier, videoId: String, isSheet: Boolean = false) {

    // When isSheet is true, videoId is used as the full URL; otherwise it becomes the videoId
    // query parameter of a page under NetworkConstant.WEB_URL.
    val url = if (isSheet) videoId else "${NetworkConstant.WEB_URL}hjjggog/vvv/p11.html?videoId=${videoId}"

    // Keying on the URL discards and recreates the state and WebView whenever it changes, so a new
    // video loads a fresh page instead of keeping the old one.
    key(url) {
        val state = rememberWebViewState(url)

        state.webSettings.apply {
            javaScriptEnabled = true
            // Requests are sent with an Android Chrome mobile user agent rather than the default.
            customUserAgentString =
                "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/137.0.0.0 Mobile Safari/537.36"
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            logSeverity = KLogSeverity.Error
            desktopWebSettings.apply {
                // Browser data is kept in a webview2_data folder under the user data path.
                dataDirectory =
                    "${getUserDataPath()}${File.separator}webview2_data"
            }
        }

        WebView(
            state = state,
            modifier = modifier.fillMaxSize(),
        )
    }

}
