/*
 * Second content level: a subject entry opens its topics, carrying the course and sub-course ids
 * held by the view model, and any other free entry goes to openLeaf.
 */
package com.midalio.home.categories.second

import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.midalio.home.categories.openLeaf
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CategorySecondScreen(
    onPdfClick: (pdfName: String, pdfUrl: String) -> Unit,
    onTestClick: (testId: String) -> Unit,
    onBuyNowClick: (packageId: String) -> Unit,
    onTopicClick: (courseId: String, subCourseId: String, subjectId: String, subCourseName: String) -> Unit,
    onVideoClick: (id: String, video: String) -> Unit,
    onBackPress: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // On locked entries, Buy and tap both call onBuyNowClick with the item's package id, or else
    // the response's.
    ContentList(viewModel, onBackPress, onBuyNowClick) { content, item ->
        if (item.kind == "subject") onTopicClick(viewModel.courseId, viewModel.subCourseId, item.id, item.title)
        else item.openLeaf(content.id, onPdfClick, onTestClick, onVideoClick)
    }
}
