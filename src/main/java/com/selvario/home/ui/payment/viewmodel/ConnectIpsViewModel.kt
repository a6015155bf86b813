/*
 * Reads the typed ConnectIpsPayment navigation route from the saved state once, at construction,
 * and exposes its url.
 */
package com.selvario.home.ui.payment.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.ConnectIpsPayment

class ConnectIpsViewModel(
    handle: SavedStateHandle
) : ViewModel() {

    private val route = handle.toRoute<ConnectIpsPayment>()
    val url: String = route.url
}
