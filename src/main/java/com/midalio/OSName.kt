package com.midalio

enum class OSName { Windows, Mac, Linux }

/** The running system, from os.name; anything neither Windows nor macOS counts as Linux. */
fun getOSName(): OSName {
    val os = System.getProperty("os.name").lowercase()
    return when {
        os.contains("win") -> OSName.Windows
        os.contains("mac") -> OSName.Mac
        else -> OSName.Linux
    }
}
