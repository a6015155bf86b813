/*
 * Content screen where every free entry goes to openLeaf and the list reloads whenever
 * Trigger.shouldRefreshNewSecondCategory turns true.
 */
package com.midalio.home.categories.newsecond

import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.midalio.home.categories.openLeaf
import com.selvario.common.triggerer.Trigger
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NewCategorySecondScreen(
    onChapterWithNotes: (pdfName: String, pdfUrl: String) -> Unit,
    onTakeTestInstruction: (testId: String) -> Unit,
    onCourseDescription: (packageId: String) -> Unit,
    onPlayVideo: (id: String, video: String) -> Unit,
    onBack: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // Locked entries lead to onCourseDescription; videos open with the response id as their parent
    // id.
    ContentList(viewModel, onBack, onCourseDescription, Trigger.shouldRefreshNewSecondCategory) { content, item ->
        item.openLeaf(content.id, onChapterWithNotes, onTakeTestInstruction, onPlayVideo)
    }
}
