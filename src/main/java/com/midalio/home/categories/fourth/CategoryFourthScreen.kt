/*
 * Deepest content level: every free entry goes straight to openLeaf, with the response id as the
 * parent id of a video.
 */
package com.midalio.home.categories.fourth

import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.midalio.home.categories.openLeaf
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model comes from Koin unless one is passed.
 */
@Composable
fun CategoryFourthScreen(
    onNavigateToPdf: (pdfName: String, pdfUrl: String) -> Unit,
    onNavigateToTestInstruction: (testId: String) -> Unit,
    onNavigateToDescription: (packageId: String) -> Unit,
    onNavigateToVideo: (id: String, video: String) -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // No trigger and no header; locked entries lead to onNavigateToDescription.
    ContentList(viewModel, onNavigateBack, onNavigateToDescription) { content, item ->
        item.openLeaf(content.id, onNavigateToPdf, onNavigateToTestInstruction, onNavigateToVideo)
    }
}
