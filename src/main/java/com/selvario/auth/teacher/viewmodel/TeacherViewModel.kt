/*
 * Holds the teacher sign-up form, checks it and submits it through AuthRepository. Each input is
 * Compose state that only onEvent changes. A HitTeacherRegister event runs the checks in order
 * and, if all pass, sends a TeacherFormRequest and collects the repository's response flow.
 * Loading and error go to commonUiState, and a successful submit emits NavigateUp on
 * responseEvent. An error stays set until clearError runs or a later failure replaces it.
 */
package com.selvario.auth.teacher.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.teacher.data.TeacherEvent
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TeacherViewModel(
    private val repository: AuthRepository
) : ViewModel() {

    /**
     * Validation and the network response both write this one state, so a form error and a server
     * error appear the same way.
     */
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    var fullName by mutableStateOf("")
        private set

    var phoneNumber by mutableStateOf("")
        private set

    var workingStatus by mutableStateOf("")
        private set

    var institutionName by mutableStateOf("")
        private set

    var experience by mutableStateOf("")
        private set

    var interest by mutableStateOf("")
        private set

    /**
     * Sent as dialcode with every request; phoneNumber is passed on as typed.
     */
    private val countryCode =  "+977"

    /**
     * This flow has no replay or buffer, so a NavigateUp emitted while no screen is collecting is
     * not delivered later.
     */
    private val _commonNavigationEvent: MutableSharedFlow<CommonNavigationEvent> =
        MutableSharedFlow()
    val responseEvent = _commonNavigationEvent.asSharedFlow()

    /**
     * The match ignores case, so "yes" counts as working, while "No" or an empty string does not.
     */
    val isCurrentlyWorking: Boolean
        get() = workingStatus.equals("Yes", ignoreCase = true)

    fun onEvent(event: TeacherEvent) {
        when (event) {
            is TeacherEvent.UpdateFullName -> {
                fullName = event.fullName
            }

            is TeacherEvent.UpdatePhoneNumber -> {
                phoneNumber = event.phoneNumber
            }

            is TeacherEvent.UpdateWorkingStatus -> {
                workingStatus = event.workingStatus
                // Clearing these means a non-working teacher sends null for institution and
                // experience, because the request maps empty strings to null.
                if (!workingStatus.equals("Yes", ignoreCase = true)) {
                    institutionName = ""
                    experience = ""
                }
            }

            is TeacherEvent.UpdateInstitutionName -> {
                institutionName = event.institutionName
            }

            is TeacherEvent.UpdateExperience -> {
                experience = event.experience
            }

            is TeacherEvent.UpdateInterest -> {
                interest = event.interest
            }

            is TeacherEvent.HitTeacherRegister -> {
                viewModelScope.launch {
                    checkValidationAndRegister()
                }
            }
        }
    }

    /**
     * The checks run top to bottom and only the first failure is reported. For example, if both
     * name and phone are empty, only the name message shows. Each failure turns loading back off.
     */
    private fun checkValidationAndRegister() {
        viewModelScope.launch {
            _commonUiState.update { it.copy(isLoading = true) }

            when {
                fullName.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, error = "Please enter full name") }
                    return@launch
                }

                phoneNumber.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, error = "Please enter phone number") }
                    return@launch
                }

                workingStatus.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, error = "Please select working status") }
                    return@launch
                }

                // This applies only when working, so with "No" selected, empty institution and
                // experience fields pass.
                isCurrentlyWorking && (institutionName.isEmpty() || experience.isEmpty()) -> {
                    _commonUiState.update { it.copy(isLoading = false, error = "Institution name and teaching experience are required") }
                    return@launch
                }

                interest.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, error = "Please provide interested subject") }
                    return@launch
                }

                else -> {
                    // Loading stays on here; the response flow clears it.
                    hitTeacherRegister()
                }
            }
        }
    }


    private fun hitTeacherRegister() {
        viewModelScope.launch {
            // The request reads the field values as they are when this coroutine runs.
            repository.teacherFormFill(
                TeacherFormRequest(
                    fullName = fullName,
                    dialcode = countryCode,
                    mobile = phoneNumber,
                    working = isCurrentlyWorking,
                    institutionName = institutionName.ifEmpty { null },
                    teachingExperience = experience.ifEmpty { null },
                    interestedIn = interest
                )
            ).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy(isLoading = true) }
                    }

                    is ResponseStatus.Error -> {
                        // The server's message replaces any earlier error.
                        _commonUiState.update { state -> state.copy(isLoading = false, error = response.errorMessage) }
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false) }
                        // Loading is cleared before navigation, so the screen does not keep a
                        // spinner if it stays visible.
                        _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                    }
                }
            }
        }
    }

    /**
     * Only the error is cleared; isLoading is left as it is.
     */
    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }

}
