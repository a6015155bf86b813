/*
 * Shows a course's sub-course and test-list entries, and reports a tap as the view model's
 * courseId together with the entry's id and title.
 */
package com.midalio.home.testtopic

import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.midalio.home.topic.HOLDERS
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun TestTopicScreen(
    onSubCourseSelected: (courseId: String, subCourseId: String, subCourseName: String) -> Unit,
    onBack: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // Uses the same HOLDERS filter as TopicScreen, so only "subcourse" and "testlist" entries
    // show. The null slot is where NewVideoScreen passes its description callback, and the
    // callback's first argument is ignored.
    ContentList(viewModel, onBack, null, show = { it.kind in HOLDERS }) { _, item ->
        onSubCourseSelected(viewModel.courseId, item.id, item.title)
    }
}
