/*
 * Shows one solved question through DynamicSolutionCard and forwards its explanation and photo
 * requests to the caller. A separate button opens the explanation on its own screen.
 */
package com.midalio.home.solution

import androidx.compose.runtime.Composable
import com.midalio.home.solution.components.DynamicSolutionCard
import com.selvario.components.button.STextButton
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.test.viewmodel.SolutionViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SolutionScreen(
    onExplanation: (solution: String, media: String?) -> Unit,
    onPhoto: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: SolutionViewModel = koinViewModel(),
) {
    STitleBar(title = "Solution", onBack = onBack) {
        // The explanation lambda forwards the solution text and the optional media unchanged, and
        // photo taps go straight to onPhoto.
        DynamicSolutionCard(viewModel.question, goExplanationScreen = { solution, media -> onExplanation(solution, media) }, goFullScreenPhoto = onPhoto)
        // DynamicSolutionCard shows the explanation inline; this opens it on its own screen.
        viewModel.question.question?.takeIf { !it.solution.isNullOrEmpty() }?.let {
            // The button exists only when the question is non-null and its solution is non-empty;
            // media may be null and is passed as it is.
            STextButton("Open Explanation") { onExplanation(it.solution.orEmpty(), it.media) }
        }
    }
}
