/*
 * Reads the Notice route once from saved state and exposes its title and image as plain values.
 */
package com.selvario.home.ui.notice

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.Notice

/** The Notice route's text and image URL. */
class NoticeViewModel(handle: SavedStateHandle) : ViewModel() {
    private val route = handle.toRoute<Notice>()
    val title = route.title
    val image = route.image
}
