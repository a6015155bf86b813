/*
 * Shows a view model's description as rich text under a titled bar whose back action is supplied
 * by the caller.
 */
package com.midalio.home.description

import androidx.compose.runtime.Composable
import com.selvario.components.text.SRichText
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.description.viewmodel.FullDescriptionViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * When no argument is given, the view model comes from Koin. The back callback defaults to an
 * empty lambda and can be passed as null.
 */
@Composable
fun FullDescriptionScreen(viewModel: FullDescriptionViewModel =
    koinViewModel<FullDescriptionViewModel>(), goSystemBack: (() -> Unit)? = {  }) {
  STitleBar(
    title = "Full Description",
    onBack = goSystemBack,
    scrollable = false
  ) {
    SRichText(text = viewModel.description)
  }
}
