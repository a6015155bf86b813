/*
 * Exposes the description text carried by the FullDescription route, read once from saved state at
 * creation.
 */
package com.selvario.home.ui.description.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.FullDescription

class FullDescriptionViewModel(handle: SavedStateHandle) : ViewModel() {
    val description: String = handle.toRoute<FullDescription>().description
}
