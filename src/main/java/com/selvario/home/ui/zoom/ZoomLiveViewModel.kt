/*
 * Exposes the url value of the ZOOMLive route, read from saved state once at creation.
 */
package com.selvario.home.ui.zoom

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.ZOOMLive

class ZoomLiveViewModel(handle: SavedStateHandle) : ViewModel() {
    val url: String = handle.toRoute<ZOOMLive>().url
}
