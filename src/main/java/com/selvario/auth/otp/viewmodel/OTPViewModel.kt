/*
 * Verifies the OTP typed into otp against the number and purpose carried by the OTPVerify route,
 * and resends the code on request.
 */
package com.selvario.auth.otp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.auth.OTPVerify
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.viewmodel.AuthFormViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.models.auth.OtpRequest
import com.selvario.models.auth.OtpVerifyRequest

/**
 * Verifies the OTP. A number that already has an account signing up is logged in
 * (NavigateUpDirect); otherwise [token] is kept for the register or reset step (NavigateUp).
 */
class OTPViewModel(private val repository: AuthRepository, handle: SavedStateHandle) : AuthFormViewModel() {
    val route = handle.toRoute<OTPVerify>()
    /**
     * isFromForgot selects "forgot"; any other arrival uses "register", for both verify and
     * resend.
     */
    private val purpose = if (route.isFromForgot) "forgot" else "register"

    var otp by mutableStateOf("")
        private set
    /**
     * A plain field, not Compose state, so changing it redraws nothing. It is set before
     * NavigateUp is emitted.
     */
    var token = ""
        private set

    fun updateOtp(value: String) { otp = value }

    fun verify() = collectCall(repository.verifyOtp(OtpVerifyRequest(route.phoneNumber, otp, purpose))) {
        if (route.isFromForgot || !it.isRegistered) {
            token = it.token
            _responseEvent.emit(CommonNavigationEvent.NavigateUp)
        } else {
            repository.saveToken(it.token)
            _responseEvent.emit(CommonNavigationEvent.NavigateUpDirect)
        }
    }

    /**
     * The empty success handler means a resend only shows loading and any error.
     */
    fun resend() = collectCall(repository.requestOtp(OtpRequest(phone = route.phoneNumber, fullName = route.fullName, purpose = purpose))) {}
}
