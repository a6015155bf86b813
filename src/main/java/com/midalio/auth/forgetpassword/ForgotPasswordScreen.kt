/*
 * Phone-number form that asks the view model for a code and hands the typed number on once it
 * answers.
 */
package com.midalio.auth.forgetpassword

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.midalio.auth.components.AuthForm
import com.selvario.auth.forgetpassword.viewmodel.ForgotPasswordViewModel
import com.selvario.components.button.SButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.text.STextView
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ForgotPasswordScreen(
    onPopBack: () -> Unit,
    onRequestOTP: (phone: String) -> Unit,
    viewModel: ForgotPasswordViewModel = koinViewModel(),
) = AuthForm("Forgot Password", viewModel, onPopBack, { onRequestOTP(viewModel.phoneNumber) }) { isLoading ->
    STextView("Enter your phone number to get a code for a new password.")
    // Number keyboard with a fixed (+977) prefix; Done ends input on this single field.
    SEditText(
        viewModel.phoneNumber, viewModel::updatePhoneNumber, hint = "Phone Number",
        keyboardType = KeyboardType.Number, imeAction = ImeAction.Done, prefix = "(+977)",
    )
    SButton("Send Code", isLoading = isLoading, onClick = viewModel::requestOtp)
}
