/*
 * Loads one package's details for the Description route, using the packageId read from saved
 * state, into a read-only flow that starts at null.
 */
package com.selvario.home.ui.description.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.home.Description
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.home.PackageItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The package of the Description route, with whether the user has bought it. */
class DescriptionViewModel(handle: SavedStateHandle, private val repository: HomeRepository) : LoadingViewModel() {
    private val packageId = handle.toRoute<Description>().packageId
    private val _packageDetail = MutableStateFlow<PackageItem?>(null)
    val packageDetail = _packageDetail.asStateFlow()

    init { load() }

    /**
     * Passes the repository's request for this package to the inherited load. The callback copies
     * the result into the flow. It runs once from init and again on each call.
     */
    fun load() = load(repository.packageDetail(packageId)) { _packageDetail.value = it }
}
