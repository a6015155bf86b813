/*
 * Verifies the code sent to the route's phone number, then picks the next step: back to login, on
 * to a new password when the route came from the forgot flow, or on to registration.
 */
package com.midalio.auth.otp

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.midalio.auth.components.AuthForm
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.button.STextButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.text.STextView
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun OTPScreen(
    onRegisterClick: (phone: String, token: String, fullName: String) -> Unit,
    onLoginClick: () -> Unit,
    onNavigateToCreatePassword: (dialCode: String, phone: String, token: String) -> Unit,
    onPopBack: () -> Unit,
    viewModel: OTPViewModel = koinViewModel(),
) {
    val route = viewModel.route
    // Events are matched in order: NavigateUpDirect first; any other event branches on
    // isFromForgot, and the token is read from the view model at event time.
    AuthForm("Verify Phone Number", viewModel, onPopBack, {
        when {
            it is CommonNavigationEvent.NavigateUpDirect -> onLoginClick()
            // The dial code is fixed to +977, matching the text shown above.
            route.isFromForgot -> onNavigateToCreatePassword("+977", route.phoneNumber, viewModel.token)
            else -> onRegisterClick(route.phoneNumber, viewModel.token, route.fullName)
        }
    }) { isLoading ->
        STextView("Enter the code sent to (+977) ${route.phoneNumber}")
        SEditText(viewModel.otp, viewModel::updateOtp, hint = "OTP", keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
        SButton("Verify", isLoading = isLoading, onClick = viewModel::verify)
        STextButton("Resend Code", onClick = viewModel::resend)
    }
}
