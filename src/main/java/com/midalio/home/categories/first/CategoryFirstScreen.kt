/*
 * Top level of a course's content. Entries come through ContentList, with locked ones leading to
 * the package description. A header with Performance and Description buttons appears only when the
 * response has a package id. Free entries branch by kind: sub-course and test-list entries take
 * the view model's course id, and the rest go to openLeaf.
 */
package com.midalio.home.categories.first

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.midalio.home.categories.openLeaf
import com.selvario.components.button.STextButton
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

/** A course's entries, with its package's performance and description on top. */
@Composable
fun CategoryFirstScreen(
    onChapterWithVideos: (courseId: String, subCourseId: String, subCourseName: String) -> Unit,
    onChapterWithNotes: (pdfName: String, pdfUrl: String) -> Unit,
    onTakeTestInstruction: (testId: String) -> Unit,
    onCoursePerformance: (packageId: String?) -> Unit,
    onCourseDescription: (packageId: String) -> Unit,
    onPlayVideo: (id: String, video: String) -> Unit,
    onTestList: (courseId: String, subCourseId: String, subCourseName: String) -> Unit,
    onBack: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // onCourseDescription serves both the header button and the Buy action on locked entries.
    ContentList(viewModel, onBack, onCourseDescription, header = { content ->
        content.packageId?.let { packageId ->
            Row {
                // packageId is non-null here, though onCoursePerformance also accepts null.
                STextButton("Performance") { onCoursePerformance(packageId) }
                STextButton("Description") { onCourseDescription(packageId) }
            }
        }
    }) { content, item ->
        when (item.kind) {
            "subcourse" -> onChapterWithVideos(viewModel.courseId, item.id, item.title)
            "testlist" -> onTestList(viewModel.courseId, item.id, item.title)
            else -> item.openLeaf(content.id, onChapterWithNotes, onTakeTestInstruction, onPlayVideo)
        }
    }
}
