/*
 * Creates the account once both passwords match, sending the phone, name and OTP token from the
 * Register route. It then stores the returned token and emits NavigateUpDirect.
 */
package com.selvario.auth.register.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.auth.Register
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.viewmodel.PasswordPairViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.models.auth.RegisterRequest

class RegisterViewModel(private val repository: AuthRepository, handle: SavedStateHandle) : PasswordPairViewModel() {
    private val route = handle.toRoute<Register>()

    override fun save(password: String) =
        collectCall(repository.register(RegisterRequest(route.phoneNumber, route.fullName, password, route.token))) {
            // Saved before the event is emitted, as in NumberCheckViewModel's login.
            repository.saveToken(it.token)
            _responseEvent.emit(CommonNavigationEvent.NavigateUpDirect)
        }
}
