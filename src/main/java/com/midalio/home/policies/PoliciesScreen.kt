/*
 * Shows a policy page: a title bar bound to the view model's title and loading flag, holding the
 * terms title and rich-text description, with any held error shown as a toast.
 */
package com.midalio.home.policies

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.policies.PoliciesViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
 fun PoliciesScreen(viewModel: PoliciesViewModel = koinViewModel(), goSystemBack: () -> Unit = {}) {
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    // This runs during composition, so the toast is raised on every recomposition while an error
    // is held.
    commonUiState.value.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    STitleBar(
        title = viewModel.title.value,
        onBack = goSystemBack,
        isLoading = commonUiState.value.isLoading,
    ) {
        // A null terms response falls back to empty strings, so the body stays blank until data
        // arrives.
        STextView(text = viewModel.termsResponse.value?.title ?: "")
        SRichText(text = viewModel.termsResponse.value?.description ?: "")
    }
}
