/*
 * Shared scaffolding for the auth screens. AuthForm turns a view model's common UI state into a
 * loading flag and an error dialog, and forwards its response events. PasswordPairForm builds the
 * two-password submit form on AuthForm and reacts only to the NavigateUpDirect event.
 */
package com.midalio.auth.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.auth.viewmodel.AuthFormViewModel
import com.selvario.auth.viewmodel.PasswordPairViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.edittext.SEditText
import com.selvario.components.titlebar.STitleBar
import com.selvario.models.ErrorData

/**
 * Title bar over [content]; the view model's error shows in a dialog and its events go to
 * [onEvent]. [content] gets the loading flag for its button.
 */
@Composable
fun AuthForm(
    title: String,
    viewModel: AuthFormViewModel,
    onBack: () -> Unit,
    onEvent: (CommonNavigationEvent) -> Unit,
    content: @Composable ColumnScope.(isLoading: Boolean) -> Unit,
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // The event flow is collected with null as its initial value, so nothing is forwarded until
    // the first emission.
    val responseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(null)

    // Keyed on the event itself, so onEvent runs once per new value; an event equal to the one
    // before it does not run it again.
    LaunchedEffect(responseEvent) { responseEvent?.let(onEvent) }

    // The dialog stays as long as the error is non-null; its retry action calls clearError.
    commonUiState.error?.let { ErrorDialog(errorData = ErrorData(it), onRetry = viewModel::clearError) }

    STitleBar(title = title, onBack = onBack) { content(commonUiState.isLoading) }
}

/** The password typed twice and a submit button; [onDone] runs once the view model is done. */
@Composable
fun PasswordPairForm(title: String, buttonText: String, viewModel: PasswordPairViewModel, onBack: () -> Unit, onDone: () -> Unit) =
    AuthForm(title, viewModel, onBack, { if (it is CommonNavigationEvent.NavigateUpDirect) onDone() }) { isLoading ->
        SEditText(viewModel.password, viewModel::updatePassword, hint = "Password", keyboardType = KeyboardType.Password)
        // Done on this second field ends input for the form.
        SEditText(
            viewModel.confirmPassword, viewModel::updateConfirmPassword, hint = "Confirm Password",
            keyboardType = KeyboardType.Password, imeAction = ImeAction.Done,
        )
        // The loading flag comes from AuthForm's content parameter.
        SButton(buttonText, isLoading = isLoading, onClick = viewModel::submit)
    }
