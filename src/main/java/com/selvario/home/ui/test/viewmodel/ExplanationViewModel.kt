/*
 * Reads the Explanation route once from saved state, exposing its solution text and its media,
 * which can be null.
 */
package com.selvario.home.ui.test.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.Explanation

class ExplanationViewModel(handle: SavedStateHandle) : ViewModel() {
    private val route = handle.toRoute<Explanation>()
    val solution: String = route.solution
    val media: String? = route.media
}
