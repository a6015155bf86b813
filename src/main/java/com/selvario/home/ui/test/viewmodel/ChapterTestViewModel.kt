package com.selvario.home.ui.test.viewmodel

import com.selvario.common.handler.uistate.collectInto
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.repository.HomeRepository
import com.selvario.models.QuestionType
import com.selvario.models.content.StudyQuestion
import com.selvario.models.getQuestionType
import com.selvario.models.test.AnswerItem
import com.selvario.models.test.SubmitTestRequest
import com.selvario.models.test.TestInformationData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * A chapter or live test, one question at a time. Both routes carry the test as JSON under
 * "testInformationData"; currentQuestionNumber is the index of the question shown.
 */
class ChapterTestViewModel(handle: SavedStateHandle, private val repository: HomeRepository) : ViewModel() {
    // The button stays disabled until questions have arrived.
    private val _commonUiState = MutableStateFlow(CommonUiState(isPrimaryButtonDisabled = true))
    val commonUiState = _commonUiState.asStateFlow()

    private val _responseEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent = _responseEvent.asSharedFlow()

    val testInfo: String = handle.get<String>("testInformationData").orEmpty()
    val testInformationData: TestInformationData = Json.decodeFromString(testInfo)

    private val _questions = MutableStateFlow<List<StudyQuestion>?>(null)
    val chapterTestQuestionsBundle: StateFlow<List<StudyQuestion>?> = _questions.asStateFlow()

    val currentQuestionNumber: MutableState<Int> = mutableStateOf(0)
    val totalQuestions: Int get() = _questions.value?.size ?: 0
    val isNext: MutableState<Boolean> = mutableStateOf(false)

    init {
        viewModelScope.launch {
            repository.questions(testInformationData.testId).collectInto(_commonUiState) { list ->
                _questions.value = list
                isNext.value = totalQuestions > 1
                _commonUiState.update { it.copy(isPrimaryButtonDisabled = list.isNullOrEmpty()) }
            }
        }
    }

    /**
     * Keeps an answer by the question's type: STANDARD one selected option, MULTIPLE_ANSWER toggles
     * [userAnswerId], FILL_BLANK and DRAG_AND_DROP the text of blank [optionIndex], QUESTION_TEXT the
     * written answer, EXCEL_SHEET the sheet's id.
     */
    fun updateContent(index: Int, userAnswerId: String, optionIndex: Int) {
        fun List<String>.with(value: String) = List(maxOf(size, optionIndex + 1)) { if (it == optionIndex) value else getOrElse(it) { "" } }
        _questions.update { list ->
            list?.mapIndexed { i, q ->
                if (i != index) q else when (q.type.getQuestionType()) {
                    QuestionType.MULTIPLE_ANSWER -> q.copy(selectedOptionIds =
                        if (userAnswerId in q.selectedOptionIds) q.selectedOptionIds - userAnswerId else q.selectedOptionIds + userAnswerId)
                    QuestionType.FILL_BLANK -> q.copy(fillBlankAnswers = q.fillBlankAnswers.with(userAnswerId))
                    QuestionType.DRAG_AND_DROP -> q.copy(dropZoneAnswers = q.dropZoneAnswers.with(userAnswerId))
                    QuestionType.QUESTION_TEXT -> q.copy(textAnswerHtml = userAnswerId)
                    else -> q.copy(userAnswer = userAnswerId)
                }
            }
        }
    }

    fun incrementQuestionNumber() {
        if (currentQuestionNumber.value < totalQuestions - 1) currentQuestionNumber.value++
        isNext.value = currentQuestionNumber.value < totalQuestions - 1
    }

    /** Submits every answer; the server scores them, then NavigateUp leads to the score screen. */
    fun getTestScore() {
        val answers = _questions.value.orEmpty().map {
            // A written answer goes as the user's answer, as the subjective test sends it.
            AnswerItem(it.id, it.userAnswer ?: it.textAnswerHtml.ifEmpty { null }, it.selectedOptionIds, it.fillBlankAnswers, it.dropZoneAnswers)
        }
        viewModelScope.launch {
            repository.submitTest(testInformationData.testId, SubmitTestRequest(answers)).collectInto(_commonUiState) {
                _responseEvent.emit(CommonNavigationEvent.NavigateUp)
            }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }
}
