package com.selvario.common.desktop

import androidx.compose.ui.awt.ComposeWindow
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.win32.StdCallLibrary

object ScreenshotManager {
    private interface User32Affinity : StdCallLibrary {
        fun SetWindowDisplayAffinity(hWnd: WinDef.HWND, dwAffinity: Int): Boolean
    }

    // Windows 10 2004 and later: the window is left out of screenshots and recordings.
    private const val WDA_EXCLUDEFROMCAPTURE = 0x11

    /**
     * Keeps the window out of screen captures on Windows; other systems offer no such call.
     */
    fun applyProtection(window: ComposeWindow) {
        if (!System.getProperty("os.name").lowercase().contains("win")) return
        val hwnd = WinDef.HWND(Pointer(Native.getComponentID(window)))
        Native.load("user32", User32Affinity::class.java).SetWindowDisplayAffinity(hwnd, WDA_EXCLUDEFROMCAPTURE)
    }
}
