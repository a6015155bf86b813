package com.selvario.home.ui.performance

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.home.Performance
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.home.PerformanceItem
import kotlinx.coroutines.flow.MutableStateFlow

/** The user's scores in the tests of the Performance route's package (all tests when it is null). */
class PerformanceViewModel(handle: SavedStateHandle, repository: HomeRepository) : LoadingViewModel() {
    val performance = MutableStateFlow<List<PerformanceItem>>(emptyList())

    init { load(repository.performance(handle.toRoute<Performance>().packageId)) { performance.value = it.orEmpty() } }
}
