/*
 * Resize listener that defers relayout of its window through invokeLater, so it runs after the
 * current event-thread work.
 */
package com.midalio

import androidx.compose.ui.awt.ComposeWindow
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.SwingUtilities

internal class WindowRelayoutListener(
    private val window: ComposeWindow,
) : ComponentAdapter() {
    override fun componentResized(e: ComponentEvent) {
        SwingUtilities.invokeLater { relayout(window) }
    }
}
