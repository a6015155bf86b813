/*
 * Window key filter. A Ctrl+L key-down calls openFileExplorer and returns true, so the event is
 * consumed. Every other event, including the Ctrl+L key-up, returns false and passes on.
 */
package com.midalio

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.selvario.common.utils.openFileExplorer

internal object OpenFileExplorerKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (
            event.type == KeyEventType.KeyDown &&
            event.isCtrlPressed &&
            event.key == Key.L
        ) {
            openFileExplorer()
            return true
        }
        return false
    }
}
