/*
 * Effect cleanup for a window. dispose detaches the given relayout component listener and
 * window-state listener, then stops each timer in the list, whether or not it has already fired.
 */
package com.midalio

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.awt.ComposeWindow
import java.awt.event.WindowStateListener
import javax.swing.Timer

private class WindowListenersDisposable(
    private val window: ComposeWindow,
    private val componentListener: WindowRelayoutListener,
    private val stateListener: WindowStateListener,
    private val timers: List<Timer>,
) : DisposableEffectResult {
    override fun dispose() {
        window.removeComponentListener(componentListener)
        window.removeWindowStateListener(stateListener)
        timers.forEach(Timer::stop)
    }
}
