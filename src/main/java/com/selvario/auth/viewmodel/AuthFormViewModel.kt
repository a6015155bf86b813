/*
 * Gives the sign-in view models one state flow for loading and errors, and one shared flow for
 * navigation events. collectCall launches a server flow in viewModelScope and maps it into that
 * state through collectInto, running the success block only on Success. PasswordPairViewModel adds
 * a two-field password check in front of an abstract save.
 */
package com.selvario.auth.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.handler.uistate.collectInto
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Screen state, navigation events and server-call handling shared by the sign-in view models.
 */
abstract class AuthFormViewModel : ViewModel() {
    protected val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Has no replay or buffer, so only collectors active when an event is emitted receive it.
     */
    protected val _responseEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent = _responseEvent.asSharedFlow()

    /**
     * Sets only error; isLoading and the other flags keep their values.
     */
    protected fun showError(message: String) = _commonUiState.update { it.copy(error = message) }

    fun clearError() = _commonUiState.update { it.copy(error = null) }

    /** Maps [call] onto commonUiState; a success hands the body to [onSuccess]. */
    protected fun <T> collectCall(call: Flow<ResponseStatus<T>>, onSuccess: suspend (T) -> Unit) {
        // A Success must carry data: the body is passed on with !!, so a null body throws instead
        // of reaching onSuccess.
        viewModelScope.launch { call.collectInto(_commonUiState) { onSuccess(it!!) } }
    }
}

/**
 * A password typed twice; [save] gets it once both match, and emits NavigateUpDirect when done.
 */
abstract class PasswordPairViewModel : AuthFormViewModel() {
    var password by mutableStateOf("")
        private set
    var confirmPassword by mutableStateOf("")
        private set

    fun updatePassword(value: String) { password = value }
    fun updateConfirmPassword(value: String) { confirmPassword = value }

    fun submit() = when {
        password.isEmpty() -> showError("Please enter a password")
        // Empty is checked first, then any difference fails. For example, "abc" against an empty
        // confirmation shows "Passwords do not match".
        password != confirmPassword -> showError("Passwords do not match")
        else -> save(password)
    }

    protected abstract fun save(password: String)
}
