/*
 * Takes the sign-in code shown on a desktop and sends it for approval through
 * DesktopLoginViewModel. Every edit is written back to viewModel.code, Approve calls approve, and
 * the common UI state drives the button's spinner and the error toast.
 */
package com.midalio.home.desktoplogin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.button.SButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import org.koin.compose.viewmodel.koinViewModel

/** Signs a desktop in as this user: the code the desktop shows is approved on the server. */
@Composable
fun DesktopLoginScreen(onBack: () -> Unit, viewModel: DesktopLoginViewModel = koinViewModel()) {
    val ui by viewModel.commonUiState.collectAsStateWithLifecycle()
    ui.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    STitleBar(title = "Desktop Login", onBack = onBack) {
        STextView("Enter the sign-in code shown on the desktop.")
        // The field has no local state: it shows viewModel.code, so the typed text is kept by the
        // view model.
        SEditText(viewModel.code, { viewModel.code = it }, hint = "Sign-in code")
        SButton("Approve", isLoading = ui.isLoading, onClick = viewModel::approve)
        // The message line is shown only while the view model's message is non-null.
        viewModel.message?.let { STextView(it) }
    }
}
