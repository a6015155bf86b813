/*
 * Exposes the image value of the FullPhoto route, read from saved state once at creation.
 */
package com.selvario.home.ui.fullphoto

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.FullPhoto

class FullPhotoViewModel(handle: SavedStateHandle) : ViewModel() {
    val image: String = handle.toRoute<FullPhoto>().image
}
