/*
 * Lists every question of an attempt as a numbered card showing the question's text. A tap encodes
 * that whole solution item with kotlinx.serialization's default Json and hands the string to
 * onSolutionSelected. The list comes from the view model's solutions property, and loading and
 * errors come from the common UI state.
 */
package com.midalio.home.solutionlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.card.SCard
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.SolutionListViewModel
import kotlinx.serialization.json.Json
import org.koin.compose.viewmodel.koinViewModel

/** The attempt's questions; a tap hands the question on as JSON. */
@Composable
fun SolutionListScreen(
    onSolutionSelected: (questionJson: String) -> Unit,
    onBack: () -> Unit,
    viewModel: SolutionListViewModel = koinViewModel(),
) {
    val uiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    uiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // The title bar is told not to scroll, which leaves all scrolling to the LazyColumn inside it.
    STitleBar(title = "Solutions", isLoading = uiState.isLoading, scrollable = false, onBack = onBack) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // index is zero-based, so the first card reads "Question 1"; the whole item is
            // encoded, not just its question, so its type must be serializable.
            itemsIndexed(viewModel.solutions) { index, item ->
                SCard(onClick = { onSolutionSelected(Json.encodeToString(item)) }) {
                    STextView("Question ${index + 1}", Modifier.padding(start = 16.dp, top = 12.dp), MaterialTheme.typography.labelLarge)
                    // A null question, or a null question text, gives an empty body under the
                    // number.
                    SRichText(item.question?.question.orEmpty(), Modifier.padding(16.dp))
                }
            }
        }
    }
}
