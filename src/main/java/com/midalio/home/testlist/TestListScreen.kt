/*
 * Lists a test list's tests through LoadScreen, each row showing its question count and duration.
 * A tap goes to the test, or to its package when the test is locked.
 */
package com.midalio.home.testlist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.items
import com.midalio.home.categories.ItemList
import com.midalio.home.categories.ItemRow
import com.midalio.home.categories.LoadScreen
import com.selvario.home.ui.content.TestListViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The tests of a test list; a locked one leads to its package's description. */
@Composable
fun TestListScreen(
    onTestSelected: (testId: String) -> Unit,
    onAccessFullTestClicked: (packageId: String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: TestListViewModel = koinViewModel(),
) {
    LoadScreen(viewModel, viewModel.title, onBackClick) { tests ->
        ItemList { items(tests) {
            // For example, 50 questions and 60 minutes read "50 questions, 60 min".
            val subtitle = "${it.numberOfQuestions} questions, ${it.duration} min"
            // A locked test with a null packageId still fires onAccessFullTestClicked, passing an
            // empty string. The lock icon is the row's only trailing content and shows only for
            // locked tests.
            ItemRow(it.title.orEmpty(), subtitle, onClick = {
                if (it.isLocked) onAccessFullTestClicked(it.packageId.orEmpty()) else onTestSelected(it.testId)
            }) { if (it.isLocked) Icon(Icons.Default.Lock, contentDescription = "Locked") }
        } }
    }
}
