package norderio.videoplayer.util

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.window.WindowState

/** The main window's state, provided by main(). */
val LocalWindowState = staticCompositionLocalOf<WindowState> { error("No window state provided") }

/** This build runs on the desktop only. */
fun isDesktop(): Boolean = true
