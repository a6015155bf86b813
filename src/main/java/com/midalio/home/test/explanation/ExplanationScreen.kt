/*
 * Shows a question's explanation under a title bar titled "Explanation" whose back action runs
 * goSystemBack. Its content comes from ExplanationViewModel: an optional image from media, then
 * solution rendered as rich HTML text.
 */
package com.midalio.home.test.explanation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.SRichText
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Callers normally pass only goSystemBack, because the view model defaults to an instance resolved
 * through Koin.
 */
@Composable
fun ExplanationScreen(
    viewModel: ExplanationViewModel = koinViewModel<ExplanationViewModel>(),
    goSystemBack: () -> Unit
) {
    STitleBar(title = "Explanation", onBack = goSystemBack) {

        // The image and its spacing are shown only when the question has media
        if (viewModel.media.isNullOrEmpty().not()) {
            SImageViewAsync(imagePath = viewModel.media)
            Spacer(modifier = Modifier.height(24.dp))
        }
        SRichText(text = viewModel.solution)
    }
}
