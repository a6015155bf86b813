/*
 * Lists a category's law documents under the view model's title and opens a tapped document as a
 * PDF, passing its title and URL.
 */
package com.midalio.home.lawscategory

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.items
import com.midalio.home.categories.ItemList
import com.midalio.home.categories.ItemRow
import com.midalio.home.categories.LoadScreen
import com.selvario.home.ui.content.LawsViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The law documents of a category, each opened as a PDF. */
@Composable
fun CategoryWiseLawsScreen(
    onNavigateToPdf: (pdfName: String, pdfUrl: String) -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: LawsViewModel = koinViewModel(),
) {
    // A law with a null url is still listed, but tapping it does nothing, because onNavigateToPdf
    // runs only when url is present.
    LoadScreen(viewModel, viewModel.title, onNavigateBack) { laws ->
        ItemList { items(laws) { law -> ItemRow(law.title, onClick = { law.url?.let { onNavigateToPdf(law.title, it) } }) } }
    }
}
