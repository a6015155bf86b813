/*
 * Fetches the detail of the route's testId once at creation, keeping the test info and whether the
 * user has already attempted it. hitReattempt asks the server to clear that attempt, then sets
 * isReAttempt back to false inside the result block. showToast and clearError reuse the error
 * field of commonUiState to show and dismiss a message.
 */
package com.selvario.home.ui.test.viewmodel

import com.selvario.common.handler.uistate.collectInto
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.TestInstruction
import com.selvario.home.repository.HomeRepository
import com.selvario.models.test.TestInformationData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The test of the TestInstruction route, and whether the server has an attempt of this user.
 */
class TestInstructionViewModel(handle: SavedStateHandle, private val repository: HomeRepository) : ViewModel() {
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    private val testId = handle.toRoute<TestInstruction>().testId

    /**
     * Starts as a default TestInformationData and is replaced only when a non-null detail arrives.
     * A null detail leaves both this and isReAttempt unchanged.
     */
    var testInformationData by mutableStateOf(TestInformationData())
        private set

    val isReAttempt: MutableState<Boolean> = mutableStateOf(false)

    init {
        viewModelScope.launch {
            repository.testDetail(testId).collectInto(_commonUiState) { detail ->
                detail?.let {
                    testInformationData = it.test
                    isReAttempt.value = it.isAttempted
                }
            }
        }
    }

    /** The server clears the attempt; the test can then be started afresh. */
    fun hitReattempt() {
        viewModelScope.launch {
            // The flag is lowered only inside the block collectInto runs with the result, not
            // before the call is made.
            repository.reattempt(testId).collectInto(_commonUiState) { isReAttempt.value = false }
        }
    }

    fun showToast(message: String) {
        // Any text can be shown this way; clearError removes it again.
        _commonUiState.update { it.copy(error = message) }
    }

    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }
}
