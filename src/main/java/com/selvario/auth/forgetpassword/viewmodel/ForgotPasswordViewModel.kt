/*
 * Holds the typed phone number and requests an OTP with purpose "forgot", the same value
 * OTPViewModel sends when its route has isFromForgot.
 */
package com.selvario.auth.forgetpassword.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.viewmodel.AuthFormViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.models.auth.OtpRequest

/** Asks for a password-reset OTP; NavigateUp once it is sent. */
class ForgotPasswordViewModel(private val repository: AuthRepository) : AuthFormViewModel() {
    var phoneNumber by mutableStateOf("")
        private set

    fun updatePhoneNumber(value: String) { phoneNumber = value }

    /**
     * Loading and any error reach commonUiState through collectCall; NavigateUp is emitted only on
     * success.
     */
    fun requestOtp() = collectCall(repository.requestOtp(OtpRequest(phone = phoneNumber, purpose = "forgot"))) {
        _responseEvent.emit(CommonNavigationEvent.NavigateUp)
    }
}
