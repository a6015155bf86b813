/*
 * Stand-in for the KMPNotifier library (not served for Maven): only the members the app calls.
 */
package com.mmk.kmpnotifier.notification.configuration

sealed class NotificationPlatformConfiguration {
    data class Desktop(val showPushNotification: Boolean, val notificationIconPath: String?) : NotificationPlatformConfiguration()
}
