/*
 * Shows a finished test's result from TestScoreViewModel: the title, the score over full marks and
 * the counts of total, correct, wrong and unanswered questions. A button leads to that test's
 * solution list. The loading flag and errors come from the common UI state, and errors are toasted
 * and then cleared.
 */
package com.midalio.home.score

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.button.SButton
import com.selvario.components.text.STextView
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.TestScoreViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun TestScoreScreen(
    navigateToSolutionList: (testId: String) -> Unit,
    navUp: () -> Unit,
    viewModel: TestScoreViewModel = koinViewModel(),
) {
    val uiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    uiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    STitleBar(title = "Score", isLoading = uiState.isLoading, onBack = navUp) {
        // Only the title bar shows while score is null; a null title falls back to an empty
        // string.
        viewModel.score?.let { score ->
            SSubTitleText(title = score.title.orEmpty(), subtitle = "Score: ${score.score} / ${score.fullMarks}")
            // Each label and count pair becomes one line, e.g. "Correct" with 12 renders "Correct:
            // 12".
            listOf(
                "Total questions" to score.totalQuestions,
                "Correct" to score.correct,
                "Wrong" to score.wrong,
                "Unanswered" to score.unanswered,
            ).forEach { (label, count) -> STextView("$label: $count", style = MaterialTheme.typography.bodyLarge) }
            // The solution list is opened with the score's own testId.
            SButton(text = "View Solutions") { navigateToSolutionList(score.testId) }
        }
    }
}
