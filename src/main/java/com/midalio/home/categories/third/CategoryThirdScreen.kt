/*
 * Third content level: a chapter entry opens with the course, sub-course and subject ids from the
 * view model plus its own id and title. Other free entries go to openLeaf.
 */
package com.midalio.home.categories.third

import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.midalio.home.categories.openLeaf
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CategoryThirdScreen(
    onPdfClick: (pdfName: String, pdfUrl: String) -> Unit,
    onTestClick: (testId: String) -> Unit,
    onBuyNowClick: (packageId: String) -> Unit,
    onChapterClick: (courseId: String, subCourseId: String, subjectId: String, chapterId: String, chapterName: String) -> Unit,
    onVideoClick: (id: String, video: String) -> Unit,
    onBackPress: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // onBuyNowClick gets the package id for locked entries: the item's own first, else the
    // response's.
    ContentList(viewModel, onBackPress, onBuyNowClick) { content, item ->
        if (item.kind == "chapter") onChapterClick(viewModel.courseId, viewModel.subCourseId, viewModel.subjectId, item.id, item.title)
        else item.openLeaf(content.id, onPdfClick, onTestClick, onVideoClick)
    }
}
