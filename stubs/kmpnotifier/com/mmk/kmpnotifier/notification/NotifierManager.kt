/*
 * Stand-in for the KMPNotifier library (not served for Maven): keeps the configuration the app
 * starts it with; this app shows no notifications through it.
 */
package com.mmk.kmpnotifier.notification

import com.mmk.kmpnotifier.notification.configuration.NotificationPlatformConfiguration

object NotifierManager {
    var configuration: NotificationPlatformConfiguration? = null
        private set

    fun initialize(configuration: NotificationPlatformConfiguration) {
        this.configuration = configuration
    }
}
