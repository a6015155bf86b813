/*
 * Holds one shared composable lambda that draws the auto-mirrored back arrow icon, with "Back" as
 * its content description.
 */
package com.midalio.home.payment.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsConnectIpsWebView_desktopKt {
    /**
     * Kept as a val in an object, so every caller gets this same lambda instance.
     */
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
            )
        }
}
