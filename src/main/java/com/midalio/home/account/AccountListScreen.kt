/*
 * Title bar with a loading indicator over a lazy list the caller fills, driven by a view model's
 * common loading and error state.
 */
package com.midalio.home.account

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.account.LoadingViewModel

/** A title bar over a list the server fills; errors show as a toast. */
@Composable
fun AccountListScreen(title: String, viewModel: LoadingViewModel, onBack: () -> Unit, content: LazyListScope.() -> Unit) {
    val ui by viewModel.commonUiState.collectAsStateWithLifecycle()
    // The toast is shown and the error cleared in the same composition, so each error appears
    // once.
    ui.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // Scrolling is off here because the LazyColumn scrolls itself.
    STitleBar(title = title, isLoading = ui.isLoading, scrollable = false, onBack = onBack) {
        LazyColumn(content = content)
    }
}
