/*
 * Sets a new password after a forgot-password OTP check, using the dial code, phone and token
 * carried by the ChangePassword route.
 */
package com.selvario.auth.createpassword.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.auth.ChangePassword
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.viewmodel.PasswordPairViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.models.auth.ResetPasswordRequest

class CreatePasswordViewModel(private val repository: AuthRepository, handle: SavedStateHandle) : PasswordPairViewModel() {
    private val route = handle.toRoute<ChangePassword>()

    override fun save(password: String) =
        collectCall(repository.resetPassword(ResetPasswordRequest(route.dialCode, route.phone, route.token, password))) {
            // Unlike RegisterViewModel, no token is saved here; success only emits
            // NavigateUpDirect.
            _responseEvent.emit(CommonNavigationEvent.NavigateUpDirect)
        }
}
