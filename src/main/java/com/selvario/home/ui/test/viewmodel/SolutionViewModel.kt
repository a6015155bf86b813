/*
 * Decodes the question string of the Solution route as JSON once at creation. A string that does
 * not decode as a StudyQuestionListResponse makes construction throw.
 */
package com.selvario.home.ui.test.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.Solution
import com.selvario.models.content.StudyQuestionListResponse
import kotlinx.serialization.json.Json

class SolutionViewModel(handle: SavedStateHandle) : ViewModel() {
    val question: StudyQuestionListResponse = Json.decodeFromString(handle.toRoute<Solution>().question)
}
