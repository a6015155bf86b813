/*
 * Fetches the score of the route's testId once at creation into Compose state that stays null
 * until a result arrives. commonUiState is handed to collectInto, and clearError sets its error to
 * null without changing other fields.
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
import com.selvario.home.TestScore
import com.selvario.home.repository.HomeRepository
import com.selvario.models.test.ScoreResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The score of the user's latest attempt of the TestScore route's test. */
class TestScoreViewModel(handle: SavedStateHandle, repository: HomeRepository) : ViewModel() {
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Null both before the result and when the repository delivers null, so the screen must handle
     * both cases the same way.
     */
    var score by mutableStateOf<ScoreResponse?>(null)
        private set

    init {
        viewModelScope.launch {
            repository.score(handle.toRoute<TestScore>().testId).collectInto(_commonUiState) { score = it }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }
}
