package com.selvario.common.utils

import com.midalio.getUserDataPath
import java.awt.Desktop
import java.io.File

/**
 * Opens the app's data folder in the system's file browser.
 */
fun openFileExplorer() {
    val folder = File(getUserDataPath()).apply { mkdirs() }
    runCatching { Desktop.getDesktop().open(folder) }.onFailure {
        val command = if (System.getProperty("os.name").lowercase().contains("mac")) "open" else "xdg-open"
        runCatching { ProcessBuilder(command, folder.absolutePath).start() }
    }
}
