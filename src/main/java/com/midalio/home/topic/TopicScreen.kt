package com.midalio.home.topic

import androidx.compose.runtime.Composable
import com.midalio.home.categories.ContentList
import com.selvario.home.ui.content.ContentViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The sub-courses (and test lists) of a bought package's course. */
@Composable
fun TopicScreen(
    onSubCourseSelected: (courseId: String, subCourseId: String, subCourseName: String, type: String) -> Unit,
    onBack: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    ContentList(viewModel, onBack, null, show = { it.kind in HOLDERS }) { _, item ->
        onSubCourseSelected(viewModel.courseId, item.id, item.title, "study")
    }
}

/** Entry kinds whose own entries NewCategorySecond lists. */
internal val HOLDERS = setOf("subcourse", "testlist")
