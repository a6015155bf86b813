/*
 * Runs a subjective test. The test info is decoded from the route's JSON, the questions are
 * fetched once at creation, and typed answers live in a map keyed by question id that the screen
 * edits. submit sends one answer per loaded question, then puts the server's message into the
 * error field and emits NavigateUp. commonUiState is passed to every collectInto call, and
 * clearError empties its error.
 */
package com.selvario.home.ui.test.viewmodel

import com.selvario.common.handler.uistate.collectInto
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.SubjectiveTest
import com.selvario.home.repository.HomeRepository
import com.selvario.models.content.StudyQuestion
import com.selvario.models.test.AnswerItem
import com.selvario.models.test.SubmitTestRequest
import com.selvario.models.test.TestInformationData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** A subjective test: typed answers per question id, prefilled with the answers the server saved. */
class SubjectiveTestViewModel(handle: SavedStateHandle, private val repository: HomeRepository) : ViewModel() {
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    private val _responseEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent = _responseEvent.asSharedFlow()

    val testInformationData: TestInformationData =
        Json.decodeFromString(handle.toRoute<SubjectiveTest>().testInformationData)

    var questions by mutableStateOf<List<StudyQuestion>>(emptyList())
        private set
    /**
     * Answers keyed by question id. A question without an entry is sent as an empty string, and a
     * key that matches no loaded question is never sent.
     */
    val answers = mutableStateMapOf<String, String>()

    init {
        viewModelScope.launch {
            repository.questions(testInformationData.testId).collectInto(_commonUiState) { list ->
                questions = list.orEmpty()
                // Prefills only questions that already carry an answer, overwriting any entry for
                // that id. Other entries keep what was typed.
                questions.forEach { q -> q.userAnswer?.let { answers[q.id] = it } }
            }
        }
    }

    /** The server stores the answers; its message shows as a toast and the screen closes. */
    fun submit() {
        // Built from questions, not from the map, so the request holds exactly one item per loaded
        // question, in question order.
        val request = SubmitTestRequest(questions.map { AnswerItem(it.id, answers[it.id].orEmpty()) })
        viewModelScope.launch {
            repository.submitSubjective(testInformationData.testId, request).collectInto(_commonUiState) { response ->
                _commonUiState.update { it.copy(error = response?.message) }
                _responseEvent.emit(CommonNavigationEvent.NavigateUp)
            }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }
}
