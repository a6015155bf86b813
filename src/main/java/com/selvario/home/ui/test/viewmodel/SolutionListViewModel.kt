/*
 * Fetches the solutions of the test whose id arrives as the route's topicId, once at creation, and
 * exposes them as Compose state. commonUiState is handed to collectInto, and clearError removes
 * its error.
 */
package com.selvario.home.ui.test.viewmodel

import com.selvario.common.handler.uistate.collectInto
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.SolutionList
import com.selvario.home.repository.HomeRepository
import com.selvario.models.content.StudyQuestionListResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The questions of the latest attempt; the SolutionList route's topicId holds the test id. */
class SolutionListViewModel(handle: SavedStateHandle, repository: HomeRepository) : ViewModel() {
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Starts empty, and a null result also becomes an empty list, so the screen never sees null.
     * Only the collect block in init writes it.
     */
    var solutions by mutableStateOf<List<StudyQuestionListResponse>>(emptyList())
        private set

    init {
        viewModelScope.launch {
            repository.solutions(handle.toRoute<SolutionList>().topicId).collectInto(_commonUiState) {
                solutions = it.orEmpty()
            }
        }
    }

    /**
     * Sets only the error to null; every other field of the UI state keeps its value through copy.
     */
    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }
}
