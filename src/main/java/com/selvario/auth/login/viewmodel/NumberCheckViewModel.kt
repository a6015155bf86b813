/*
 * Keeps the sign-up and login form fields as Compose state, updated through onEvent, and turns
 * HitRegister and HitLogin into server calls after local checks. Register asks for an OTP with
 * purpose "register" and the typed name. Login posts number and password, saves the returned
 * token, then emits its event. Both go through collectCall, so loading and errors show in
 * commonUiState.
 */
package com.selvario.auth.login.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.viewmodel.AuthFormViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.models.auth.LoginRequest
import com.selvario.models.auth.OtpRequest

/**
 * Sign-up (NavigateUp: the OTP was sent) and password login (NavigateUpDirect: token stored).
 */
class NumberCheckViewModel(handle: SavedStateHandle, private val repository: AuthRepository) : AuthFormViewModel() {
    var fullName by mutableStateOf("")
        private set
    // LoginOnly carries the number typed on the sign-up screen.
    var phoneNumber by mutableStateOf(handle.get<String>("phoneNumber").orEmpty())
        private set
    var password by mutableStateOf("")
        private set

    /** Read only by LoginScreen's unused QR item; nothing sets it. */
    val qrData: String? = null

    fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.UpdateFullName -> fullName = event.fullName
            is LoginEvent.UpdatePhoneNumber -> phoneNumber = event.phoneNumber
            is LoginEvent.UpdatePassword -> password = event.password
            // Checks run in order and stop at the first failure: with both name and number empty,
            // only "Please enter full name" shows.
            LoginEvent.HitRegister -> when {
                fullName.isBlank() -> showError("Please enter full name")
                phoneNumber.isBlank() -> showError("Please enter phone number")
                else -> collectCall(repository.requestOtp(OtpRequest(phone = phoneNumber, fullName = fullName, purpose = "register"))) {
                    _responseEvent.emit(CommonNavigationEvent.NavigateUp)
                }
            }
            LoginEvent.HitLogin -> when {
                phoneNumber.isBlank() -> showError("Please enter phone number")
                // The password check uses isEmpty, not isBlank, so a password of three spaces
                // passes here while a blank phone number does not.
                password.isEmpty() -> showError("Please enter password")
                else -> collectCall(repository.login(LoginRequest(phoneNumber, password))) {
                    // The token is saved before the event is emitted, so whatever handles
                    // NavigateUpDirect already finds it stored.
                    repository.saveToken(it.token)
                    _responseEvent.emit(CommonNavigationEvent.NavigateUpDirect)
                }
            }
        }
    }
}
