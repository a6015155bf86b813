/*
 * Stand-in for the KMPNotifier library (not served for Maven).
 */
package com.mmk.kmpnotifier.extensions

import java.io.File

/**
 * The desktop app's resources folder: the compose.application.resources.dir setting, else the
 * folder on the class path that holds ic_notification.png.
 */
fun composeDesktopResourcesPath(): String =
    System.getProperty("compose.application.resources.dir")
        ?: Thread.currentThread().contextClassLoader.getResource("ic_notification.png")
            ?.takeIf { it.protocol == "file" }?.let { File(it.toURI()).parent }
        ?: ""
