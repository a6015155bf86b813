/*
 * Renders every question of a subjective test with its optional image and a text field. Typed
 * answers are kept in the view model's answers map, keyed by question id, and submit sends them.
 * The screen navigates up when responseEvent becomes NavigateUp, and the common UI state drives
 * loading and the error toast.
 */
package com.midalio.home.test

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.SubjectiveTestViewModel
import org.koin.compose.viewmodel.koinViewModel

/** Typed answers to a subjective test; the saved ones show again on View Progress. */
@Composable
fun SubjectiveTestScreen(navUp: () -> Unit, viewModel: SubjectiveTestViewModel = koinViewModel()) {
    val uiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // Collected with null as the starting value, so nothing is handled before the first event
    // arrives.
    val responseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(null)
    // The effect is keyed on the event value, so a repeat of an equal value does not run it again.
    LaunchedEffect(responseEvent) {
        if (responseEvent == CommonNavigationEvent.NavigateUp) navUp()
    }
    uiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // A null test title gives an empty heading.
    STitleBar(title = viewModel.testInformationData.title.orEmpty(), isLoading = uiState.isLoading, onBack = navUp) {
        viewModel.questions.forEachIndexed { index, question ->
            STextView("Question ${index + 1}", style = MaterialTheme.typography.labelLarge)
            SRichText(question.question.orEmpty())
            // A null or empty image string shows no image; images are capped at 240 dp high.
            question.image?.takeIf { it.isNotEmpty() }?.let { SImageViewAsync(it, Modifier.fillMaxWidth().heightIn(max = 240.dp)) }
            // The field shows answers[question.id], or empty when there is none, and each edit
            // writes the whole new text back under that id.
            SEditText(
                value = viewModel.answers[question.id].orEmpty(),
                onValueChange = { viewModel.answers[question.id] = it },
                modifier = Modifier.fillMaxWidth(),
                hint = "Your answer",
            )
        }
        // Submit is hidden when there are no questions and shares the screen's loading flag.
        if (viewModel.questions.isNotEmpty()) SButton(text = "Submit", isLoading = uiState.isLoading) { viewModel.submit() }
    }
}
